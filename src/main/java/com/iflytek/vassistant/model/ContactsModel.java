/*
 * Gson model of one contact: family and given names from snake_case keys, plus a list of labeled
 * phone numbers.
 */
package com.iflytek.vassistant.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactsModel {
	@SerializedName("family_name")
	public String familyName;
	@SerializedName("given_name")
	public String givenName;
	public List<Phone> phones;

	public static class Phone {
		public String phone;
		public String label;
	}
}
