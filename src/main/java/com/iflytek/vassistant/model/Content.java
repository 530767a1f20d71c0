/*
 * Gson display content: an image URL plus primary and secondary text, stored as title and artist.
 */
package com.iflytek.vassistant.model;

import com.google.gson.annotations.SerializedName;

public class Content {
	@SerializedName("image_url")
	public String imageUrl;
	@SerializedName("primary_text")
	public String musicTitle;
	@SerializedName("secondary_text")
	public String musicArtist;
}
