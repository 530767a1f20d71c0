// Stand-in for IndicatorSeekBar's SeekParams (com.warkiz.widget): what IndicatorSeekBar hands to
// OnSeekChangeListener.onSeeking.
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
