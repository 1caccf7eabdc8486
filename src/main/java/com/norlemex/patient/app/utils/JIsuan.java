// Exact sums of money amounts (50.0 + 20.5 = 70.5).
package com.norlemex.patient.app.utils;

import java.math.BigDecimal;

public class JIsuan {

	public static String add(String a, String b) {
		// Throws NumberFormatException for text that is not a number.
		return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
	}

	public static String add(float a, float b) {
		// Float.toString gives the shortest decimal form, so 0.1f is added as exactly 0.1.
		return add(Float.toString(a), Float.toString(b));
	}

	public static float addReturnFloat(float a, float b) {
		return Float.parseFloat(add(a, b));
	}
}
