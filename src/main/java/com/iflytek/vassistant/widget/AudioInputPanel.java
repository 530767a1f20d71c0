/*
 * Shows a recording panel with fade-in and fade-out animations, and draws two expanding rings
 * centred on the mic icon while recording is true. show resets the ring radii. When its animation
 * ends, it sets recording, starts a WaveThread and starts recording through the activity behind
 * boardListener. WaveThread grows the radii off the UI thread and requests redraws, and onDraw
 * reads them; both sides lock on the panel, so a frame never sees a half-updated array. hide
 * clears recording and waveThread, which ends the thread's loop, then fades the panel out.
 */
package com.iflytek.vassistant.widget;

import app.base.common.util.ActionUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.ui.InteractActivity;

public class AudioInputPanel extends RelativeLayout {
    public BoardListener boardListener = null;

    // 是否正在动画中
    public boolean animating = false;

    // 是否正在录音
    public volatile boolean recording = false;

    // 是否显示出来
    public boolean shown = false;

    // 最小波动半径dp
    public int minRadius = 40;

    // 最大波动半径dp
    public int maxRadius = 88;

    // 波步长度
    public int radiusStep = 24;

    // 波动中心点
    public int centerX = -1;
    public int centerY = -1;

    // 波浪环半径
    public int[] radii = new int[2];

    public Paint wavePaint;
    /**
     * Volatile because hide clears it on the UI thread while the running thread compares itself
     * against it.
     */
    public volatile WaveThread waveThread;
    /**
     * Pixels added per frame once initPaint has converted it; frameDelay is the thread's sleep in
     * milliseconds between frames.
     */
    public int waveSpeed = 2;
    public int frameDelay = 100;

    public ImageView micIcon;
    public TextView hintText;

    public AudioInputPanel(Context context) {
        super(context);
        initPaint();
    }

    public AudioInputPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initPaint();
    }

    /**
     * Advances the rings off the UI thread, so it redraws through postInvalidate. The loop ends
     * once recording is false or this is no longer the panel's waveThread. An interrupt only cuts
     * the sleep short, and the loop then rechecks recording.
     */
    public class WaveThread extends Thread {
        public int delayMs = 40;

        public WaveThread(int frameDelay) {
            delayMs = frameDelay;
        }

        @Override
        public void run() {
            super.run();
            while (recording && waveThread == this) {
                advanceWaves();
                postInvalidate();

                try {
                    Thread.sleep(delayMs);
                } catch (Exception e) {
                }
            }
        }
    }

    public final void drawWaves(Canvas canvas) {
        synchronized (this) {
            for (int i = 0; i < radii.length; i++) {
                // Rings at or below minRadius stay hidden, so a ring that starts below it appears
                // only after it has grown past it.
                if (radii[i] > minRadius) {
                    canvas.drawCircle(centerX, centerY, radii[i], wavePaint);
                }
            }
        }
    }

    public void show() {
        hintText.setText("");
        for (int i = 0; i < radii.length; i++) {
            // With a density of 1 the radii start at 40 and 16; at 2 px per frame the second ring
            // first shows on the 13th frame, at 42.
            radii[i] = minRadius - i * radiusStep;
        }
        animating = false;
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_audio_panel_fadein);
        setVisibility(INVISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(VISIBLE);
                hintText.setText(R.string.audio_panel_normal_text);
                hintText.setVisibility(VISIBLE);
                recording = true;
                animating = false;
                shown = true;
                // A thread is created only when none is set, so a repeated show does not start a
                // second loop.
                if (null == waveThread) {
                    waveThread = new WaveThread(frameDelay);
                    waveThread.start();
                }
                if (null != boardListener) {
                    // boardListener is cast, so it must be an
                    // InteractActivity.InteractBoardListener; any other implementation throws
                    // here.
                    InteractActivity activity = ((InteractActivity.InteractBoardListener) boardListener).activity;
                    activity.devicePanelContainer.setVisibility(View.VISIBLE);
                    activity.recordIndicator.setVisibility(View.INVISIBLE);
                    activity.recordButton.startRecording();
                }
            }
        });
        startAnimation(animation);
    }

    public final void advanceWaves() {
        synchronized (this) {
            for (int i = 0; i < radii.length; i++) {
                radii[i] += waveSpeed;
                // A ring passing maxRadius restarts just above minRadius, e.g. 88 then 90 becomes
                // 42 at a density of 1, which keeps the rings cycling.
                if (radii[i] > maxRadius) {
                    radii[i] = minRadius + waveSpeed;
                }
            }
        }
    }

    public final void initPaint() {
        // Converts the dp defaults to pixels in place, so this must run only once per instance, as
        // the constructors do.
        minRadius = ActionUtil.dpToPx(minRadius);
        maxRadius = ActionUtil.dpToPx(maxRadius);
        radiusStep = ActionUtil.dpToPx(radiusStep);
        waveSpeed = ActionUtil.dpToPx(waveSpeed);

        wavePaint = new Paint();
        wavePaint.setColor(getResources().getColor(R.color.audio_panel_wave));
        wavePaint.setStrokeWidth(ActionUtil.dpToPx(2));
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setAntiAlias(true);
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // centerX stays -1 until onLayout finds the icon, so no rings are drawn before then.
        if (recording && -1 != centerX) {
            drawWaves(canvas);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        hintText = findViewById(R.id.text_audio_hint);
        micIcon = findViewById(R.id.icon_mic);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The centre is worked out only once; if the icon's left is still 0, this retries on the
        // next layout.
        if (-1 == centerX) {
            int l = micIcon.getLeft();
            int t = micIcon.getTop();
            if (0 != l) {
                centerX = (l + micIcon.getWidth() / 2);
                centerY = (t + micIcon.getHeight() / 2);
            }
        }
    }

    public void setAudioText(String text) {
        hintText.setText(text);
    }

    public void setBoardListener(BoardListener listener) {
        boardListener = listener;
    }

    public void hide() {
        // Cleared before the thread is touched so that its loop condition fails; the interrupt
        // only wakes it from its sleep early.
        recording = false;
        postInvalidate();
        if (null != waveThread) {
            waveThread.interrupt();
            waveThread = null;
        }
        animating = false;
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_audio_panel_fadeout);
        hintText.setVisibility(INVISIBLE);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE, so the panel stops taking layout space once it has
                // faded out.
                setVisibility(GONE);
                animating = false;
                shown = false;
                if (null != boardListener) {
                    // only the listener type is checked here, nothing is notified on hide
                    InteractActivity.InteractBoardListener boardImpl = (InteractActivity.InteractBoardListener) boardListener;
                }
            }
        });
        startAnimation(fadeInAnimation);
    }

    public interface BoardListener {
    }
}
