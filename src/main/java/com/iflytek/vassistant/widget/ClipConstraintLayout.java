/*
 * Clips this layout's own drawing to a rounded rectangle the size of the view. The corner radius
 * is read in pixels from the first attribute of its styleable and is 0 when unset.
 */
package com.iflytek.vassistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.iflytek.vassistant.R;

public class ClipConstraintLayout extends ConstraintLayout {
    public Path clipPath = new Path();
    public int cornerRadius;
    public RectF clipRect;

    public ClipConstraintLayout(Context context) {
        this(context, null);
    }

    public ClipConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClipConstraintLayout);
        cornerRadius = a.getDimensionPixelSize(0, 0);
        a.recycle();
        // ViewGroups skip onDraw by default; this turns it on so that the clip is applied.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The rectangle follows the view's current bounds on every frame.
        if (null == clipRect) {
            clipRect = new RectF();
        }
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip is set before super.onDraw, so that drawing is cut to the rounded shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
