/*
 * Native extension context whose function map exposes one function, testFunc, handled by
 * TestFREFunctionImp.
 */
package com.torvovan.adanelibrary;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class AndroidFREContext extends FREContext {

	HashMap<String, FREFunction> hashMap = new HashMap<String, FREFunction>();

	/**
	 * 返回接口函数转换的对应函数名，对应name为andriod系统调用实现的函数
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		// This method only ever adds this one key, so repeated calls overwrite the same entry in
		// the shared field.
		hashMap.put("testFunc",new TestFREFunctionImp());
		return hashMap;
	}

	@Override
	public void dispose() {
	}

}
