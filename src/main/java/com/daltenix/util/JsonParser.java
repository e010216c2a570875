/*
 * Joins the first candidate word of every segment into one string.
 */
package com.daltenix.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 解析讯飞听写结果：{"sn":1,"ls":false,"ws":[{"cw":[{"w":"词"}]}, ...]}，取每个词的第一个候选
 */
public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = JSON.parseObject(json).getJSONArray("ws");
			for (int i = 0; i < words.size(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// An empty candidate list or a missing key throws, and the catch then returns the
				// words gathered so far, which may be none.
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
