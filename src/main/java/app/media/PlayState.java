package app.media;

/**
 * 播放器状态
 */
public enum PlayState {

    /** 空闲态 */
    IDLE,
    /** 播放(播放、暂停切换)态 */
    PLAY,
    /** 暂停态 */
    PAUSE
}
