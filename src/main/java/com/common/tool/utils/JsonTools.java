/*
 * Parses two server responses that carry an "error" field and a "data" field, and reads data only
 * when error is "0". CountJson pulls a country string out of a data object; getHotWords copies a
 * data array into a string array.
 */
package com.common.tool.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTools {
	public static String CountJson(String json_str){
		String result =null;
		try {
			JSONObject obj = new JSONObject(json_str);
			String isReault = obj.get("error").toString();
			JSONObject objs = null;
			if ("0".equals(isReault)) {
				//判断json中是否有data字段
				String objString = obj.get("data").toString();
				if (objString!=null) {
					objs = new JSONObject(objString);
					if (objs.has("country")) {
						result = objs.getString("country");
					} else {
						result = "";
					}
					// "IANA" counts as having no country.
					if (result.equals("IANA")) {
						result = "";
					}
				}
			}
		}catch (Exception e) {
			// A parse failure or missing key yields an empty string, while a nonzero error leaves
			// null.
			result ="";
		}
		return result;
	}


	public static String[] getHotWords(String json_str){
		String[] result =null;

		try {
			JSONObject obj = new JSONObject(json_str);
			String isReault = obj.get("error").toString();

			if ("0".equals(isReault)) {
				//判断json中是否有data字段
				JSONArray data = obj.getJSONArray("data");

				// An empty array returns null, as do a nonzero error and a parse failure.
				if (data!=null && data.length()>0) {
					String[] temp = new String[data.length()];

					for (int i = 0; i < data.length(); i++) {
						temp[i] = data.getString(i);
					}
					result = temp;
				}
			}
		}catch (Exception e) {
			result =null;
		}
		return result;
	}
}
