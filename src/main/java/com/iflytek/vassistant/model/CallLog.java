/*
 * Gson record of one call-log entry: phone and call_date time.
 */
package com.iflytek.vassistant.model;

import com.google.gson.annotations.SerializedName;

public class CallLog {
	public String phone;
	@SerializedName("call_date")
	public long callDate;
}
