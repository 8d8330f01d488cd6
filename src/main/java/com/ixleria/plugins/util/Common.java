/*
 * Holds shared constants and two helpers for building request parameters. The service URLs are
 * built once, when the class loads, from the test flag. convertNamaValueParistoMap turns
 * name/value pairs into a map. generateNormalizedString flattens such a map into one sorted string
 * that leaves out the signature key.
 */
package com.ixleria.plugins.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;

public class Common 
{
	public static final int UITIMEOUT = 1;
	public final static ReentrantLock GAMELISTELOCKS = new ReentrantLock();
	
	public static boolean isTest = false;
	/**
	 * TEST_ADD and the URLs below are computed only once, when the class initializes, so setting
	 * isTest at runtime does not change any URL built from it.
	 */
	public static String TEST_ADD =isTest?"test":"";
	public static String APP_ID = "91";
	public static String ADS_URL = "http://donutmanager"+TEST_ADD+".eduapp.example/goods/goodsinfo?";//获取广告信息
	public static String PRODUCT_URL = "http://donutmanager"+TEST_ADD+".eduapp.example/goods/goodsinfo?";//商品信息获取
	public static String EXCHANGECODE_URL = "http://donutmanager"+TEST_ADD+".eduapp.example/goods/use_exchange_code?";//使用兑换码
	public static String GENERAL_EXCHANGECODE_URL = "http://donutmanager"+TEST_ADD+".eduapp.example/goods/use_general_code?";//使用兑换码
	public static String CONUT_ITEM_URL = "http://donutmanager"+TEST_ADD+".eduapp.example/goods/countItem/?";//使用汇率
	
	
	
	
	public static final String generateNormalizedString(Map<String, String> paramMap, String sigParamKey) 
	{
		Set<String> params = paramMap.keySet();
		List<String> sortedParams = new ArrayList<String>(params);
		// Keys are sorted so the same parameters give the same string whatever order the map
		// returns them in.
		Collections.sort(sortedParams);
		StringBuilder sb = new StringBuilder();
		for (String paramKey : sortedParams) 
		{
			if (!paramKey.equals(sigParamKey)) 
			{
				// Pairs are joined with no separator between them, and each value is cut to 50
				// characters. For example, {b=2, a=1, sig=x} with sigParamKey "sig" gives
				// "a=1b=2".
				sb.append(paramKey).append('=')
				.append(StringUtils.substring(paramMap.get(paramKey), 0, 50));
			}
		}
		return sb.toString();
	}
	
	public static final Map<String, String> convertNamaValueParistoMap(NameValuePair... nameValuePairs) 
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		for (int i = 0; i < nameValuePairs.length; i++) 
		{
			// If two pairs share a name, the later pair's value replaces the earlier one.
			paramMap.put(nameValuePairs[i].getName(), nameValuePairs[i].getValue());
		}
		return paramMap;
	}
	
}
