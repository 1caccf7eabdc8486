package com.alipay.standin;

/**
 * Stand-in for the Alipay SDK, called by PayDemoActivity. There is no payment gateway here:
 * every payment answers unpaid, never success.
 */
public class AlipayStandIn {

	/** The only answer: the order was not paid. */
	public static final String UNPAID = "unpaid";

	/** The amount of the last payment asked for, as the gateway would receive it. */
	public static float lastPrice;

	public static String pay(String orderNo, float price) {
		lastPrice = price;
		return UNPAID;
	}
}
