/*
 * Prints a hard-coded version string to standard output when run.
 */
package com.obsalin.bobiS;

public class GetVersionCode {
	public static void main(String[] args) {
		System.out.println("1.2.11");
	}
}
