/*
 * Entry point of the native extension; createContext ignores the requested type and returns a new
 * AndroidFREContext on every call.
 */
package com.torvovan.adanelibrary;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AndroidFREExtension implements FREExtension {
	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		return new AndroidFREContext();
	}

	@Override
	public void dispose() {
	}
}
