/*
 * Draws a single line of text itself, centred when it fits the view and otherwise scrolled left
 * one pixel every 15 ms in a repeating loop. updateLayout measures the text and sets the starting
 * x (scrollX) and the baseline. scrollTask runs on the handler, moves scrollX and redraws.
 * startScroll and stopScroll queue or cancel that task and set paused. The first global layout
 * with a width starts scrolling, and setMarqueeText replaces the text, stops scrolling and lays
 * the text out again.
 */
package com.iflytek.vassistant.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

	public TextPaint textPaint;
	public RectF textBounds;
	public String text;
	public String displayText = "";
	public float baselineY;
	public float textWidth;
	public int viewWidth;
	public boolean paused = true;
	public int scrollX = 0;

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MarqueeTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int textSize = getResources().getDimensionPixelSize(
				com.iflytek.vassistant.R.dimen.text_14sp);

		// paint
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(ContextCompat.getColor(getContext(), com.iflytek.vassistant.R.color.white));
		textPaint.setTextSize(textSize);

		// rect
		textBounds = new RectF(0, 0, 0, 0);

		// Runs once: the listener removes itself after the first layout even when the width is
		// still 0, and in that case scrolling is not started from here.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (getWidth() > 0) {
							viewWidth = getWidth();
							startScroll();
						}
						getViewTreeObserver().removeOnGlobalLayoutListener(
								this);
					}
				});
	}

	public final void updateLayout() {
		if (TextUtils.isEmpty(text))
			return;
		if (getWidth() > 0) {
			viewWidth = getWidth();
		}
		textBounds.right = viewWidth;
		textBounds.bottom = getHeight();
		textWidth = textPaint.measureText(text, 0, text.length());
		Rect textRect = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), textRect);
		// Text that fits is centred, e.g. viewWidth 400 and textWidth 100 give scrollX 150; wider
		// text starts at the left edge.
		if (viewWidth >= textWidth) {
			scrollX = (int) (viewWidth / 2 - textWidth / 2);
		} else {
			scrollX = 0;
		}
		// textRect.top and textRect.bottom are the glyph extents relative to the baseline, so this
		// places the middle of the glyphs on the vertical middle of the view.
		baselineY = getHeight() / 2f - (textRect.top + textRect.bottom) / 2f;
	}

	public void startScroll() {
		// Clearing the queue first keeps a repeated call from running two scroll loops at once.
		handler.removeCallbacksAndMessages(null);
		handler.post(scrollTask);
		paused = false;
	}

	public void stopScroll() {
		if (!paused)
			handler.removeCallbacksAndMessages(null);
		paused = true;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopScroll();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Does not call super, so the TextView's own text is never drawn; only displayText at
		// scrollX is.
		if (getVisibility() == View.VISIBLE && !TextUtils.isEmpty(displayText)) {
			canvas.drawText(displayText, 0, displayText.length(), scrollX,
					baselineY, textPaint);
		}
	}

	@Override
	public void onSizeChanged(int w, int h,
			int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0)
			viewWidth = w;
		updateLayout();
	}

	public void setMarqueeText(String marqueeText) {
		// Text already contained in displayText is ignored, including the same text or either copy
		// inside the doubled scrolling string; otherwise scrolling is left stopped after the
		// change.
		if (!displayText.contains(marqueeText)) {
			text = marqueeText;
			displayText = marqueeText;
			stopScroll();
			updateLayout();
			invalidate();
		}
	}
	
	
	public Handler handler = new Handler();
	public Runnable scrollTask = new Runnable() {
		   
		   
	     public void run() {
	       if (0 == viewWidth)
	         return; 
	       if (viewWidth >= textWidth) {
	    	   stopScroll();
	       } else {
	         // Two copies joined by an eight-space gap, so the second copy slides in behind the
	         // first.
	         displayText = text + "        " + text;
	         scrollX -= 1;
	         // At exactly 0 the task redraws and reposts at once, and the wrap and paused checks
	         // are not reached on this tick.
	         if (scrollX >= 0 && scrollX <= 0) {
	           handler.postDelayed((Runnable)this, 15L);
	           invalidate();
	           return;
	         } 
	         // Once the first copy and the gap have passed the left edge, x jumps to 1 and the
	         // next tick brings it to 0, where the second copy stood; e.g. with textWidth 300 and
	         // a gap of 40 the jump happens at scrollX -341.
	         if (scrollX < -1f * textWidth - textPaint.measureText("        ", 0, "        ".length())) 
	           scrollX = 1; 
	         invalidate();
	         // After stopScroll the loop ends here and x goes back to 0.
	         if (paused) {
	           scrollX = 0;
	           return;
	         } 
	         handler.postDelayed((Runnable)this, 15L);
	       } 
	     }
	   };
}
