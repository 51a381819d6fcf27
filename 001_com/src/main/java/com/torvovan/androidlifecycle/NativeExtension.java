package com.torvovan.androidlifecycle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class NativeExtension implements FREExtension
{
	/**
	 * The context last created; the runtime disposes a context before it asks for a new one.
	 */
	public static FREContext sContext;

	@Override
	public FREContext createContext(String contextType)
	{
		sContext = new NativeContext();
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
