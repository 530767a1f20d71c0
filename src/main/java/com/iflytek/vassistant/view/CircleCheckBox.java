package com.iflytek.vassistant.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.iflytek.vassistant.R;

/**
 * A check box drawn as a circle: filled when checked, a ring when not.
 */
public class CircleCheckBox extends AppCompatCheckBox {

    public CircleCheckBox(Context context) {
        this(context, null);
    }

    public CircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(R.drawable.selector_circle_check);
    }
}
