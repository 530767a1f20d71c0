/*
 * Draws a shadowed rectangle, rounded rectangle or circle behind the children of a RelativeLayout.
 * The constructor reads styled attributes, including insets that keep the shape inside the view,
 * and onMeasure turns the measured size and insets into shapeRect. onDraw rebuilds shadowPaint
 * from the current fields on every draw and paints the shape; the children are drawn after onDraw,
 * so they appear on top.
 */
package com.iflytek.vassistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iflytek.vassistant.R;

/**
 * 带有阴影效果的布局
 */
public class ShadowLayout extends RelativeLayout {
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF shapeRect = new RectF();

    public int shadowColor = 0;
    /**
     * When false the body is transparent and only the shadow shows; when true the body is filled
     * with shadowColor.
     */
    public boolean filled = false;

    //显示区域的间隔
    public float insetTop = 0, insetLeft = 0, insetRight = 0, insetBottom = 0;
    //阴影半径
    public float shadowRadius = 0;
    //圆角半径
    public float cornerRadius = 0;
    //阴影的偏移
    public float shadowDx = 0, shadowDy = 0;

    //边框的形状
    public static final int SHAPE_RECT = 1;
    /**
     * shape is compared with ==, so any value other than these two constants draws nothing.
     */
    public static final int SHAPE_OVAL = 0x1 << 4;

    public int shape = SHAPE_RECT;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view is rendered in software, where setShadowLayer takes effect on shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default; this turns it on so the shape is painted.
        setWillNotDraw(false);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        if (a != null) {
            shadowColor = a.getColor(0, Color.BLACK);
            // shadowRadius is read before the insets because their defaults are built from it.
            shadowRadius = a.getDimension(8, dpToPx(0));
            cornerRadius = a.getDimension(1, dpToPx(0));
            // The default inset is the shadow radius plus 5 dp; e.g. radius 10 px at density 2
            // gives 10 + 10.5 = 20.5 px.
            insetLeft = a.getDimension(5, shadowRadius + dpToPx(5));
            insetRight = a.getDimension(6, shadowRadius + dpToPx(5));
            insetTop = a.getDimension(7, shadowRadius + dpToPx(5));
            insetBottom = a.getDimension(4, shadowRadius + dpToPx(5));
            shadowDx = a.getDimension(2, dpToPx(0));
            shadowDy = a.getDimension(3, dpToPx(0));

            a.getInt(10, 0x1111);
            shape = a.getInt(9, SHAPE_RECT);
            filled = a.getBoolean(11, false);
            a.recycle();
        }
        updatePaint();
    }

    public final void updatePaint() {
        // reset clears the previous color and shadow layer, so repeated calls start from the same
        // state.
        shadowPaint.reset();
        shadowPaint.setAntiAlias(true);
        if (filled) {
            shadowPaint.setColor(shadowColor);
        } else {
            shadowPaint.setColor(Color.TRANSPARENT);
        }

        // A negative radius is clamped to 0, and a radius of 0 removes the shadow layer.
        float radius = shadowRadius >= 0.0f ? shadowRadius : 0;
        shadowPaint.setShadowLayer(radius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilding here lets changes made through the setters or the public fields show on the
        // next draw.
        updatePaint();

        if (shape == SHAPE_RECT) {
            // A corner radius of 0 or less gives square corners.
            if (cornerRadius <= 0) {
                canvas.drawRect(shapeRect, shadowPaint);
            } else {
                canvas.drawRoundRect(shapeRect, cornerRadius, cornerRadius, shadowPaint);
            }
        } else if (shape == SHAPE_OVAL) {
            // The shorter side of shapeRect is the diameter; e.g. a 200 by 100 rect gives a circle
            // of radius 50 at its center.
            canvas.drawCircle(shapeRect.centerX(), shapeRect.centerY(), Math.min(shapeRect.width(), shapeRect.height()) / 2.0f, shadowPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredWidth();
        getMeasuredHeight();
        getWidth();
        float left = this.insetLeft;
        float top = this.insetTop;
        // Insets are taken from the measured size, and the offset is taken off only the right and
        // bottom; e.g. width 300, insets 20 and shadowDx 4 give left 20 and right 276.
        float right = getMeasuredWidth() - this.insetRight;
        float bottom = this.getMeasuredHeight() - this.insetBottom;
        if (shadowDy != 0) {
            bottom -= shadowDy;
        }

        if (shadowDx != 0) {
            right -= shadowDx;
        }

        shapeRect.left = left;
        shapeRect.top = top;
        shapeRect.right = right;
        shapeRect.bottom = bottom;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // postInvalidate redraws with the new color and may be called from any thread.
        requestLayout();
        postInvalidate();
    }

    public void setShadowRadius(float shadowRadius) {
        // The insets were derived from the radius only in the constructor, so a new radius here
        // leaves shapeRect unchanged.
        this.shadowRadius = shadowRadius;
        requestLayout();
        postInvalidate();
    }

    public final float dpToPx(float dpValue) {
        // The 0.5 is added and the result is not truncated, so dpToPx(0) gives 0.5 and defaults
        // built from it are half a pixel above zero.
        return dpValue * this.getContext().getResources().getDisplayMetrics().density + 0.5f;
    }


}
