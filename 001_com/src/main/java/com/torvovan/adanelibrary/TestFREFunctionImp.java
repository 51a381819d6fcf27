/*
 * Extension function that prefixes the string value of its first argument with "test result:" and
 * returns that as a new FREObject.
 */
package com.torvovan.adanelibrary;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * 扩展接口实现类
 *
 */
public class TestFREFunctionImp implements FREFunction {

	
	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		FREObject resObject = null;
		// A missing first argument or any exception from the FRE calls is caught below and
		// printed, and the function then returns null.
		try {
			FREObject object = freObjects[0];
			String str = object.getAsString();
			
			
			
			String result = "test result:" + str;
			resObject = FREObject.newObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resObject;
	}

}
