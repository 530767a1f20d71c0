/*
 * Gson model of what a player shows: resource id, popup flag, display content and the song's
 * provider.
 */
package com.iflytek.vassistant.model;

import com.google.gson.annotations.SerializedName;

public class PlayerInfo {

	@SerializedName("resource_id")
	public String resourceId;
	@SerializedName("should_popup")
	public boolean shouldPopup;

	public Content content;

	public Song.Provider provider;

}
