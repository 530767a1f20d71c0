/*
 * Draws three white rounded bars over the image, their heights changing frame by frame while
 * recording. startRecording starts a background thread that requests a redraw every 250 ms and
 * advances frameIndex through the four rows of barFrames; onDraw reads the current row to pick
 * each bar's height. onLayout places the bars once, from the first laid-out size. Detaching from
 * the window stops the thread and remembers to restart it on the next attach.
 */
package com.iflytek.vassistant.widget;

import app.base.common.util.ActionUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 录音按钮动画类
 */
public class RecordButton extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * -1 means not yet computed; onLayout fills the center only once, so later size changes keep
     * the first values.
     */
    public int centerX = -1;
    public int centerY = -1;
    /**
     * These start in dp and are overwritten with pixel values by initDimens.
     */
    public int barWidth = 5;
    public int barGap = 7;
    public int barRadius = 4;

    public int barX[] = {0, 0, 0};
    public int barHeights[] = {12, 16, 24};

    /**
     * Each row is one frame giving, for bars 0 to 2, an index into barHeights; e.g. row {1, 2, 0}
     * draws heights 16, 24 and 12 dp.
     */
    public int barFrames[][] = {{0, 1, 2}, {1, 2, 0}, {2, 1, 0}, {2, 0, 2}};
    public int frameIndex = 0;
    /**
     * True from construction, so frame 0 is drawn as static bars even before startRecording.
     */
    public boolean animating = true;

    public AnimationThread animationThread;

    /**
     * Set when the view detaches while the thread runs, so the next attach restarts the animation.
     */
    private boolean resumeOnAttach = false;


    public RecordButton(Context context) {
        super(context);
        initDimens();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimens();
    }

    /**
     * Converts the fields in place; running it a second time would convert already-converted
     * values.
     */
    public final void initDimens() {
        barWidth = ActionUtil.dpToPx(barWidth);
        barGap = ActionUtil.dpToPx(barGap);
        barRadius = ActionUtil.dpToPx(barRadius);
        for (int i = 0; i < 3; i++) {
            barHeights[i] = ActionUtil.dpToPx(barHeights[i]);
        }
    }

    /**
     * 录音动画
     */
    public void startRecording() {
        // Each call restarts at frame 0; a call while running reuses the existing thread instead
        // of starting a second one.
        animating = true;
        frameIndex = 0;
        if (animationThread == null) {
            animationThread = new AnimationThread();
            animationThread.start();
        }
    }

    /**
     * 停止录音动画
     */
    public void stopRecording() {
        animating = false;
        if (animationThread != null) {
            // The flag ends the loop and interrupt cuts the sleep short, so the thread exits
            // quickly; clearing the reference lets startRecording create a new thread.
            animationThread.stopped = true;
            animationThread.interrupt();
            animationThread = null;
        }
    }

    public class AnimationThread extends Thread {
        /**
         * Volatile so the write from stopRecording on another thread is seen by this loop.
         */
        public volatile boolean stopped = false;

        @Override
        public void run() {
            super.run();
            while (!stopped) {
                try {
                    // postInvalidate is used because this runs off the UI thread.
                    postInvalidate();
                    Thread.sleep(250);
                    // Cycles 0, 1, 2, 3, 0 through the frames; an interrupted sleep skips this
                    // step and the loop rechecks stopped.
                    frameIndex = (frameIndex + 1) % 4;
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startRecording();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether the animation was running, which onAttachedToWindow reads to restart it.
        resumeOnAttach = animationThread != null;
        if (resumeOnAttach) {
            stopRecording();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);

            int[] heightIndex = barFrames[frameIndex];
            for (int i = 0; i < 3; i++) {
                int x = barX[i];
                int height = barHeights[heightIndex[i]];
                // Each bar is centered vertically on centerY, extending half its height above and
                // below.
                RectF rect = new RectF(x, centerY - height / 2, x + barWidth, centerY + height / 2);
                canvas.drawRoundRect(rect, barRadius, barRadius, paint);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (centerX == -1) {
            centerX = (right - left) / 2;
            centerY = (bottom - top) / 2;

            // Keeps the middle bar's center on centerX; e.g. width 5, gap 7 and centerX 50 give
            // startX 50 - 2 - 7 - 5 = 36, so the bars start at 36, 48 and 60.
            int startX = centerX - barWidth / 2 - barGap - barWidth;
            for (int i = 0; i < 3; i++) {
                barX[i] = startX + i * (barWidth + barGap);
            }
        }
    }
}
