/*
 * Gson body of a media id, an audio id and a song stream; the constructor stores all three
 * unchanged.
 */
package com.iflytek.vassistant.model;

import com.google.gson.annotations.SerializedName;

public class MusicBody {

	@SerializedName("media_id")
	public Integer mediaId;
	@SerializedName("audio_id")
	public String audioId;
	public Song.Stream stream;

	public MusicBody(Integer mediaId, String audioId, Song.Stream stream){
		this.mediaId = mediaId;
		this.audioId = audioId;
		this.stream = stream;
	}
}
