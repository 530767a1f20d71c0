/*
 * Builds a bottom sheet dialog that lists songs from the public songs list and lets the user start
 * one. The constructor inflates the song_sheet layout, sizes the sheet from the screen height,
 * wires a back button, a divider decoration and a vertical layout manager, and attaches a
 * SongAdapter. Each row checks the shared PlayerInfoStorage and marks as playing the song whose
 * stream token matches the current resource id. A tap sends that song to MusicApi.play, and
 * DismissOnSuccessCallback closes the sheet when the server accepts the request.
 */
package app.panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.VaApplication;
import com.iflytek.vassistant.model.MusicBody;
import com.iflytek.vassistant.model.PlayerInfo;
import com.iflytek.vassistant.model.PlayerInfoStorage;
import com.iflytek.vassistant.model.Song;
import com.iflytek.vassistant.widget.MaxHeightRecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.net.api.MusicApi;

import java.util.ArrayList;
import java.util.List;

public class SongListSheet {
    public BottomSheetDialog dialog;
    public MaxHeightRecyclerView recyclerView;
    public SongAdapter adapter;

    /**
     * The adapter and the scroll listener both read this list directly, so the adapter must be
     * notified after its contents are replaced.
     */
    public List<Song> songs = new ArrayList<>();

    public class SongAdapter extends RecyclerView.Adapter {
        public SongAdapter() {
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SongViewHolder svh = (SongViewHolder) holder;
            final Song song = songs.get(position);
            PlayerInfo playerInfo = PlayerInfoStorage.get().getPlayerInfo();
            svh.playingLabel.setText(song.metadata.title);
            svh.titleText.setText(song.metadata.title);
            // The playing row swaps the plain title for the playing label and shows the animation,
            // which runs only while music is playing. This is checked at bind time, so a change in
            // play state only shows after the row is rebound.
            if (TextUtils.equals(playerInfo.resourceId, song.stream.token)) {
                svh.playingLabel.setVisibility(View.VISIBLE);
                svh.animationView.setVisibility(View.VISIBLE);
                svh.titleText.setVisibility(View.GONE);
                if (PlayerInfoStorage.get().isMusicPlaying()) {
                    svh.animationView.playAnimation();
                } else {
                    svh.animationView.pauseAnimation();
                }
            } else {
                svh.playingLabel.setVisibility(View.GONE);
                svh.titleText.setVisibility(View.VISIBLE);
                svh.animationView.setVisibility(View.GONE);
                // Pausing here stops an animation left running from when this holder was last
                // bound to the playing row.
                svh.animationView.pauseAnimation();
            }
            // Only the last row shows its own divider; with three songs, position 2 shows it and
            // positions 0 and 1 hide it.
            if (position == songs.size() - 1) {
                svh.divider.setVisibility(View.VISIBLE);
            } else {
                svh.divider.setVisibility(View.GONE);
            }
            svh.container.setOnClickListener(v -> {
                // The play request runs asynchronously; the sheet stays open until
                // DismissOnSuccessCallback sees a successful response.
                VaApplication.getApp(dialog.getContext()).getService(MusicApi.class).play(new MusicBody(null, song.stream.token, song.stream)).enqueue(new DismissOnSuccessCallback(SongListSheet.this));
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = app.util.AppStringBuilder.inflate(parent, R.layout.item_song_sheet, parent, false);
            return new SongViewHolder(view);
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public LottieAnimationView animationView;
            public TextView titleText;
            public TextView playingLabel;
            public View divider;
            public RelativeLayout container;

            public SongViewHolder(@NonNull View itemView) {
                super(itemView);
                animationView = itemView.findViewById(R.id.song_animation);
                titleText = itemView.findViewById(R.id.song_title);
                playingLabel = itemView.findViewById(R.id.song_playing);
                divider = itemView.findViewById(R.id.song_item_divider);
                container = itemView.findViewById(R.id.song_item_container);
            }
        }
    }

    public SongListSheet(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.song_sheet, null);
        recyclerView = contentView.findViewById(R.id.song_list_view);
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        dialog = new BottomSheetDialog(context, R.style.BottomSheet);
        dialog.setContentView(contentView);
        // contentView only has a parent after setContentView, so this lookup must come after that
        // call.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        float screenHeight = point.y;
        // The peek height is 88% of the screen height in pixels, so on a display 2000 pixels tall
        // the sheet first opens 1760 pixels high.
        float height = screenHeight * 0.88f;
        behavior.setPeekHeight((int) height);
        contentView.findViewById(R.id.song_list_back).setOnClickListener(v -> dialog.dismiss());
        // The list itself is capped at 78% of the screen height, which is 1560 pixels on the same
        // display.
        recyclerView.setMaxHeight((int) (screenHeight * 0.78f));
        // This is half the display density; a density of 3.0 gives 1.5, which is truncated to a
        // divider 1 pixel thick below.
        float _1dp = Resources.getSystem().getDisplayMetrics().density * 0.5f;
        DividerItemDecoration2 decoration = new DividerItemDecoration2((int) _1dp, ContextCompat.getColor(context, R.color.divider), 1);
        decoration.setLeftMargin(app.base.common.util.ActionUtil.dpToPx(20));
        recyclerView.addItemDecoration(decoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The toolbar loses its elevation only when the last row is fully visible; while
                // more songs lie below, it is raised by 24dp converted to pixels. An empty list
                // gives -1 on both sides of the comparison, so the toolbar then has no elevation.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition == songs.size() - 1) {
                    toolbar.setElevation(0);
                } else {
                    toolbar.setElevation(app.base.common.util.ActionUtil.dpToPx(24));
                }
            }
        });
        adapter = new SongAdapter();
        recyclerView.setAdapter(adapter);
    }
}
