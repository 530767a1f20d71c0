/*
 * Base screen whose back_tv tap runs onBackPressed, which finishes with a right-slide exit.
 */
package com.iflytek.vassistant.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.vassistant.R;

public class TemplateActivity extends ParentActivity {

    public void setupBackButton() {
        final RelativeLayout top_layout = findViewById(R.id.device_top_layout);
        this.findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TemplateActivity.this.onBackPressed();
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the exit uses these animations.
        overridePendingTransition(R.anim.holdstill,
                R.anim.push_right_out);
    }
}
