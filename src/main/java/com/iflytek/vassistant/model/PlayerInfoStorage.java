/*
 * Process-wide holder of the current player info, the current video and a music-playing flag.
 * get() creates the single instance on its first call and returns that same instance afterward.
 */
package com.iflytek.vassistant.model;

public class PlayerInfoStorage {
    public static volatile PlayerInfoStorage storage;

    public PlayerInfo playerInfo;
    public Video video;
    /**
     * Stays false until setMusicPlaying is called.
     */
    public boolean isMusicPlaying = false;

    public static PlayerInfoStorage get(){
        if(null == storage) {
            storage = new PlayerInfoStorage();
        }
        return storage;
    }

    public PlayerInfo getPlayerInfo(){
        return playerInfo;
    }

    public void setPlayerInfo(PlayerInfo playerInfo){
        this.playerInfo = playerInfo;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public boolean isMusicPlaying() {
        return isMusicPlaying;
    }

    public void setMusicPlaying(boolean musicPlaying) {
        isMusicPlaying = musicPlaying;
    }
}
