/*
 * Fills a body template screen from the "item_obj" extra, and the extra's runtime type picks the
 * layout. BodyTemplate1Item shows titles and body text with the image hidden. BodyTemplate2Item
 * shows the same fields and also loads its image URL through ImageLoader. An empty title hides its
 * view, while an empty body text leaves its view as laid out.
 */
package com.iflytek.vassistant.ui;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.BodyTemplate1Item;
import com.iflytek.vassistant.model.dialog.BodyTemplate2Item;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;

public class BodyTemplateActivity extends TemplateActivity {
    public TextView mainTitleView;
    public TextView subTitleView;
    public TextView bodyTextView;
    public RoundedImageView imageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_body);
        setupBackButton();

        mainTitleView = findViewById(R.id.tv_main_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        bodyTextView = findViewById(R.id.tv_body_text);
        imageView = findViewById(R.id.iv_image);

        // A missing intent or extra returns early. The back button is already set up, and every
        // view stays as the layout defines it.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Serializable serializableExtra = intent.getSerializableExtra("item_obj");
        if (serializableExtra == null) {
            return;
        }
        // A Serializable of any other type matches neither branch and also leaves the views
        // untouched.
        if (serializableExtra instanceof BodyTemplate1Item) {
            BodyTemplate1Item item = (BodyTemplate1Item)serializableExtra;
            if(!TextUtils.isEmpty(item.mMainTitle)) {
                mainTitleView.setText(item.mMainTitle);
            } else {
                mainTitleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.mSubTitle)) {
                subTitleView.setText(item.mSubTitle);
            } else {
                subTitleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.mBodyText)) {
                bodyTextView.setText(item.mBodyText);
            }
            // Template 1 carries no image, so the image view is hidden whenever this branch runs.
            imageView.setVisibility(View.GONE);
        }
        else if (serializableExtra instanceof BodyTemplate2Item) {
            BodyTemplate2Item item = (BodyTemplate2Item)serializableExtra;
            if(!TextUtils.isEmpty(item.mMainTitle)) {
                mainTitleView.setText(item.mMainTitle);
            } else {
                mainTitleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.mSubTitle)) {
                subTitleView.setText(item.mSubTitle);
            } else {
                subTitleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.mBodyText)) {
                bodyTextView.setText(item.mBodyText);
            }
            // The image view stays visible while ImageLoader loads into it; an empty URL hides it
            // instead.
            if (!TextUtils.isEmpty(item.mImageUrl)) {
                ImageLoader.getInstance().displayImage(item.mImageUrl, imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
