package app.net.api;

import com.iflytek.vassistant.model.MusicBody;
import com.iflytek.vassistant.model.PlayList;

import i.j0.e_2;
import i.j0.l;
import i.j0.q;

public interface MusicApi {

    @l("media_player/play")
    i.b_2<String> play(@i.j0.a_2 MusicBody body);

    @e_2("media_player/playlist")
    i.b_2<PlayList> getPlaylist(@q("media_type") String mediaType);
}
