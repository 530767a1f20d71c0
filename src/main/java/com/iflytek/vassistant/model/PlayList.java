/*
 * Gson model of a song list, with a flag read from list_loop.
 */
package com.iflytek.vassistant.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayList {
	public List<Song> playlist;
	@SerializedName("list_loop")
	public boolean listLoop;
}
