/*
 * Dialog card for a media item that reuses the parent's body-template binding and adds a tap
 * action. The JSON constructor takes the title, body text and image from the nested content
 * object, and also maps the whole JSON into a PlayerInfo. A tap resumes playback and opens the
 * player screen only when the stored player info matches this card's title and artist and the
 * player is not idle.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter;
import app.evs.VoiceEvsClient;
import app.base.common.util.ActionUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iflytek.cyber.evs.sdk.EvsClient;
import com.iflytek.cyber.evs.sdk.agent.AudioPlayer;
import com.iflytek.vassistant.model.Content;
import com.iflytek.vassistant.model.PlayerInfo;
import com.iflytek.vassistant.model.PlayerInfoStorage;
import com.iflytek.vassistant.ui.PlayerActivity;

import java.lang.ref.SoftReference;

/**
 * Player info item.
 */
public class PlayerInfoItem extends BodyTemplate2Item {
    public PlayerInfo mPlayerInfo;

    public PlayerInfoItem() {
        mItemType = ItemType.PLAY_INFO;
    }

    @Override
    public void bindViewHolder(DialogHistoryAdapter.DialogViewHolder vh) {
        super.bindViewHolder(vh);

        // The parent binding has already run; the holder passed in must be a
        // BodyTemplate3ViewHolder, or this cast throws.
        DialogHistoryAdapter.BodyTemplate3ViewHolder playerInfoVH =
                (DialogHistoryAdapter.BodyTemplate3ViewHolder) vh;
        playerInfoVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerInfo info = PlayerInfoStorage.get().getPlayerInfo();
                if (info != null) {
                    Content content = info.content;
                    if (content != null) {
                        // The card counts as the current track when its title equals the stored
                        // music title and its body text equals the stored artist; a tap on a card
                        // for any other track does nothing.
                        if (mMainTitle.equals(content.musicTitle)
                                && mBodyText.equals(content.musicArtist)) {
                            SoftReference<Context> contextRef = mContextRef;
                            Context context = contextRef == null ? null : contextRef.get();
                            if (context != null) {
                                EvsClient client = VoiceEvsClient.instance;
                                if (client != null) {
                                    AudioPlayer player = client.getAudioPlayer();
                                    // In the IDLE state nothing happens; in any other state
                                    // playback resumes and the player activity starts from the
                                    // softly held context.
                                    if (!player.getPlaybackState().equals("IDLE")) {
                                        player.resume("PLAYBACK");
                                        context.startActivity(
                                                new Intent(context, PlayerActivity.class));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public PlayerInfoItem(JSONObject jsonObject) {
        this();
        // secondary_text and image_url fall back to empty strings. Gson then re-parses the full
        // JSON text into PlayerInfo.
        JSONObject citeTemplate = jsonObject.getJSONObject("content");
        mMainTitle = ActionUtil.optString(citeTemplate, "primary_text", "");
        mBodyText = citeTemplate.getString("secondary_text");
        if (mBodyText == null) mBodyText = "";
        mImageUrl = citeTemplate.getString("image_url");
        if (mImageUrl == null) mImageUrl = "";
        mPlayerInfo = new Gson().fromJson(jsonObject.toJSONString(), PlayerInfo.class);
    }
}
