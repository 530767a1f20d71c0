/*
 * Retrofit calls that post a MusicBody to start playback and fetch a PlayList for a media_type;
 * both relative paths resolve against the Retrofit base URL.
 */
package app.net.api;

import com.iflytek.vassistant.model.MusicBody;
import com.iflytek.vassistant.model.PlayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MusicApi {

    @POST("media_player/play")
    Call<String> play(@Body MusicBody body);

    @GET("media_player/playlist")
    Call<PlayList> getPlaylist(@Query("media_type") String mediaType);
}
