// Text checks and formatting.
package com.norlemex.patient.app.utils;

public class StringUtils {

	/** A mainland China mobile number: 11 digits, starting 13 to 19. */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * Masks the rear of an address: the first half stays, every later character becomes '*'.
	 * An arranged address is shown this way until the order is paid.
	 */
	public static String replaceRar(String address) {
		int keep = address.length() / 2;
		StringBuilder sb = new StringBuilder(address.substring(0, keep));
		for (int i = keep; i < address.length(); i++) {
			sb.append('*');
		}
		return sb.toString();
	}
}
