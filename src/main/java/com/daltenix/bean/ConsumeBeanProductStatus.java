/*
 * Wraps one ConsumeBean and answers IProductStatus questions by reading its string fields. "Used"
 * and "feedback given" are exact matches against "1". Availability requires both expiry dates to
 * be not past. The convert type is parsed with -1 as the fallback.
 */
package com.daltenix.bean;

import com.daltenix.util.ToolUtil;

/**
 * ConsumeBean 的状态: status "1" 已使用, issingle "1" 已评价, 过期时间为空表示长期有效.
 */
public class ConsumeBeanProductStatus implements IProductStatus {

	/**
	 * The wrapped record is read on every call and never copied, so later changes to the bean show
	 * up in the answers.
	 */
	private ConsumeBean product;

	public ConsumeBeanProductStatus(ConsumeBean product) {
		this.product = product;
	}

	public ConsumeBean getProduct() {
		return product;
	}

	@Override
	public boolean isCouponUsed() {
		return "1".equals(product.getStatus());
	}

	@Override
	public boolean isUserGiveAFeedback() {
		return "1".equals(product.getIssingle());
	}

	@Override
	public boolean isCouponAvailable() {
		// Both checks must pass; an empty or null date is skipped rather than treated as expired.
		return !isPast(product.getOutTime()) && !isPast(product.getFastestOutDate());
	}

	/**
	 * Null or empty dates return false, so a missing date never blocks availability.
	 */
	private boolean isPast(String date) {
		if (date == null || date.equals(""))
			return false;
		// Uses the bean's currentTime when the reply carried one, otherwise the device date, and
		// returns whatever ToolUtil.DateCompare gives for (now, date).
		return ToolUtil.DateCompare(product.currentTime == null ? ToolUtil.getCurrentDate() : product.currentTime, date);
	}

	@Override
	public int getConvertType() {
		// Integer.parseInt throws on null, empty or non-numeric text, for example "abc", and every
		// such case returns -1.
		try {
			return Integer.parseInt(product.getConvertType());
		} catch (Exception e) {
			return -1;
		}
	}
}
