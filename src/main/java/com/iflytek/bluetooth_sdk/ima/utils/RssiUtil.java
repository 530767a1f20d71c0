/*
 * Turns a Bluetooth signal strength into an estimated distance string using a log-distance model.
 * A_Value is the strength magnitude at distance 1, and n_Value is the path-loss exponent.
 */
package com.iflytek.bluetooth_sdk.ima.utils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

public class RssiUtil{
	public static final double A_Value=50.0;
	public static final double n_Value=2.5;

	/**
	 * 根据信号强度计算距离
	 * @param rssi 信号强度
	 * 公式：10^((abs(rssi)-A_Value)/(10*n_Value))
	 */

	public static String getDistance(int rssi) {
		// For rssi -75: (75 - 50) / 25 = 1, so the distance is 10^1 = 10 and the result is "10".
		// For rssi -50, the result is 10^0 = "1".
		double distance = Math.pow(10, ((Math.abs(rssi) - A_Value) / (10 * n_Value)));
		return formatDouble(distance);
	}

	/**
	 * Drops one instance each of the largest and smallest value, changing the caller's list, then
	 * averages the rest with integer division. For [-60,-70,-80,-65] this leaves [-70,-65], and
	 * -135 / 2 gives -67.
	 */
	private int caculateDistanceByFrame(List<Integer> rssis) {
		if (rssis == null)
			return -1;

		int min = Collections.min(rssis);
		int max = Collections.max(rssis);
		rssis.remove((Integer) max);
		rssis.remove((Integer) min);
		int total = 0;
		int disc_times = rssis.size();
		for (int rssi : rssis) {
			total += rssi;
		}
		int avg = total / disc_times;
		return avg;
	}

	public static String formatDouble(double d) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		// Rounding is away from zero at two decimals, so 1.231 becomes "1.24". The default-locale
		// format may add grouping and a local decimal mark.
		nf.setRoundingMode(RoundingMode.UP);
		String s = nf.format(d);
		return s;
	}
}
