/*
 * Gson model of a playable song. The stream holds a token, a type, a URL and a start offset in
 * milliseconds. The provider carries a name and logos, and the metadata carries the title,
 * subtitle, source and artwork URLs.
 */
package com.iflytek.vassistant.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Song {
	public Stream stream;
	public Provider provider;
	public Metadata metadata;

	public static class Stream {
		public String token;
		public String type;
		public String url;
		public long offsetInMilliseconds;
	}

	public static class Provider {
		public String name;
		public String logo;
		@SerializedName("logo_url")
		public String logoUrl;
	}

	public static class Metadata {
		public String title;
		public String subTitle;
		public String source;
		public Art art;

		public static class Art {
			public String contentDescription;
			public List<Source> sources;

			public static class Source {
				public String url;
			}
		}
	}

}
