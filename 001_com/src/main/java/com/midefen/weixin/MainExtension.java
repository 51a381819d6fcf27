/*
 * Entry point that ignores contextType and returns a new MainContext on every createContext call.
 */
package com.midefen.weixin;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MainExtension implements FREExtension {

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		return new MainContext();
	}

	@Override
	public void dispose() {
	}
}
