/*
 * Reduces the values array of a seven-day JSON reply to two integer totals inside its constructor;
 * a null json or a missing values array leaves both at 0.
 */
package com.daltenix.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 七日收支合计, 取自 score7list 的 values: [收入[], 支出[]].
 */
public class LastSevendayCosumeBean {

	private int gainCoins;
	private int consumeCoins;

	public LastSevendayCosumeBean(JSONObject json) {
		if (json == null || json.getJSONArray("values") == null)
			return;
		JSONArray values = json.getJSONArray("values");
		if (values.size() > 0)
			gainCoins = sum(values.getJSONArray(0));
		if (values.size() > 1)
			consumeCoins = Math.abs(sum(values.getJSONArray(1)));
	}

	private int sum(JSONArray row) {
		int total = 0;
		// A null row stops the loop immediately and adds nothing, so the total stays 0.
		for (int i = 0; row != null && i < row.size(); i++)
			total += row.getIntValue(i);
		return total;
	}

	public int getConsumeCoins() {
		return consumeCoins;
	}

	public int getGainCoins() {
		return gainCoins;
	}
}
