/*
 * Gson payload pairing a contact list with call-log entries read from call_logs.
 */
package com.iflytek.vassistant.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactsBody {
	public List<ContactsModel> contacts;
	@SerializedName("call_logs")
	public List<CallLog> callLogs;
}
