/*
 * Gson model of a video command: resource id, behavior, control, URL and offset.
 */
package com.iflytek.vassistant.model;

import com.google.gson.annotations.SerializedName;

public class Video {
	@SerializedName("resource_id")
	public String resourceId;
	public String behavior;
	public String control;
	public String url;
	public long offset;

}
