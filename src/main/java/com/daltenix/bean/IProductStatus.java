/*
 * Contract that turns a record's string fields into three booleans and an int convert type.
 */
package com.daltenix.bean;

/**
 * 兑换券/商品的状态.
 */
public interface IProductStatus {

	boolean isCouponUsed();

	boolean isUserGiveAFeedback();

	boolean isCouponAvailable();

	int getConvertType();
}
