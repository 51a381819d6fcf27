/*
 * Registers the ad extension with the runtime and hands out a single shared NativeContext. Other
 * Java classes, such as the ad listeners, send status events through the static
 * dispatchStatusEventAsync without holding a context themselves.
 */
package com.obsalin.ad;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class NativeExtension implements FREExtension
{
	/**
	 * One context, built when the class loads, is returned for every contextType, so the ad
	 * callbacks reach it through the static dispatch below.
	 */
	public static FREContext sContext = new NativeContext();

	@Override
	public FREContext createContext(String contextType)
	{
		return sContext;
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public void initialize()
	{
	}

	public static void dispatchStatusEventAsync(String code, String level)
	{
		// With no context, the event is dropped without error.
		if (sContext != null)
		{
			sContext.dispatchStatusEventAsync(code, level);
		}
	}
}
