/*
 * Shows the about screen: a title bar with a back button and a version text. Both the bar button
 * and system back go through onBackPressed, which plays a slide-out-to-the-right transition.
 */
package com.iflytek.vassistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.vassistant.R;

public class AboutActivity extends ParentActivity {

    public void initViews() {
        View backButton = findViewById(R.id.button_back);
        TextView barTitle = findViewById(R.id.tv_title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        barTitle.setText(R.string.about);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initViews();

        TextView versionName = findViewById(R.id.version_name);
        versionName.setText("Version 1.3");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed finishes the activity, so it applies to
        // this exit.
        overridePendingTransition(R.anim.pull_in_left,
                R.anim.push_out_right);
    }
}
