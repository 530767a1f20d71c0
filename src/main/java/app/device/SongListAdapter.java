/*
 * RecyclerView adapter that shows a list of Song items in rows with an optional cover, a title and
 * a subtitle. onCreateViewHolder inflates item_song_vertical_list and wraps it in a
 * SongViewHolder. onBindViewHolder fills the holder from the song at that position and colours the
 * title blue when the song's stream token equals the stored player video's resourceId. It also
 * routes the row click to the optional listener. Both songs and listener are public fields read at
 * bind time, so after changing songs a notify call is needed to redraw visible rows.
 */
package app.device;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.PlayerInfoStorage;
import com.iflytek.vassistant.model.Song;

import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter {

    /**
     * Must not be null, because getItemCount calls size() on it.
     */
    public List<Song> songs;

    public interface OnSongClickListener {

        void onItemClick(Song song);
    }

    /**
     * May be null; clicks on rows are then ignored.
     */
    public OnSongClickListener listener;

    public SongListAdapter(List<Song> songs) {
        this.songs = songs;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SongViewHolder instances.
        SongViewHolder songViewHolder = (SongViewHolder) holder;

        Song song = songs.get(position);

        songViewHolder.title.setText(song.metadata.title);

        // Art counts as present only when art, its sources list and at least one source all exist,
        // and only the first source's url is used.
        if (song.metadata.art != null && song.metadata.art.sources != null && song.metadata.art.sources.size() > 0) {
            // Recycled holders may have had the title hidden by the no-art branch
            songViewHolder.title.setVisibility(View.VISIBLE);
            songViewHolder.cover.setVisibility(View.VISIBLE);
            songViewHolder.subtitle.setVisibility(View.GONE);

            // ImageLoader fetches the image in the background and sets it on the cover view when
            // it arrives.
            ImageLoader.getInstance().displayImage(song.metadata.art.sources.get(0).url,
                    songViewHolder.cover);
        } else {
            // Without cover art the title is shown in the subtitle view instead
            songViewHolder.title.setVisibility(View.GONE);
            songViewHolder.cover.setVisibility(View.GONE);
            songViewHolder.subtitle.setVisibility(View.VISIBLE);
            songViewHolder.subtitle.setText(song.metadata.title);
        }

        // Highlight the song that is currently playing
        if (TextUtils.equals(PlayerInfoStorage.get().getVideo().resourceId, song.stream.token)) {
            // TextUtils.equals treats two nulls as equal, so a song with a null token also matches
            // a stored video whose resourceId is null.
            songViewHolder.title.setTextColor(ContextCompat.getColor(songViewHolder.title.getContext(), R.color.blue));
        } else {
            // Resetting to black is needed because a recycled holder may still have the blue
            // colour from an earlier bind.
            songViewHolder.title.setTextColor(ContextCompat.getColor(songViewHolder.title.getContext(), R.color.black));
        }

        // The lambda captures this song, so a click reports the song bound at bind time. The
        // listener is read at click time, so a listener set after binding still receives the
        // click.
        songViewHolder.container.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(song);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_vertical_list,
                parent, false);
        return new SongViewHolder(view);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView subtitle;
        public TextView title;
        public LinearLayout container;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            // The views are looked up once here and reused on every later bind of this holder.
            cover = itemView.findViewById(R.id.preview);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            container = itemView.findViewById(R.id.item_container);
        }
    }
}
