/*
 * Shows a full-screen list template. It reads the ListTemplate1Item passed under the "item_obj"
 * extra, fills the title and subtitle or hides each one that is empty, and hands the item's list
 * entries to a ListTemplate1Adapter in expanded mode on a vertical RecyclerView.
 */
package com.iflytek.vassistant.ui;

import app.dialog.adapter.ListTemplate1Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.ListTemplate1Item;

import java.util.List;

public class ListTemplate1Activity extends TemplateActivity {

    public TextView titleView;
    public TextView subtitleView;

    public RecyclerView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_template);

        setupBackButton();

        titleView = findViewById(R.id.tvTitle);
        subtitleView = findViewById(R.id.tvSubTitle);

        listView = findViewById(R.id.rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Intent intent = getIntent();
        if (intent != null) {
            ListTemplate1Item item = (ListTemplate1Item) intent.getSerializableExtra("item_obj");

            // Without the extra nothing is bound, and the screen keeps only its layout and back
            // button.
            if (item != null) {
                if (!TextUtils.isEmpty(item.mMainTitle)) {
                    titleView.setText(item.mMainTitle);
                } else {
                    // GONE rather than blank text, so an empty title also takes no space in the
                    // layout.
                    titleView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.mSubTitle)) {
                    subtitleView.setText(item.mSubTitle);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }

                List<ListTemplate1Item.ListItem> items = item.mListItems;
                ListTemplate1Adapter adapter = new ListTemplate1Adapter();
                adapter.setItems(items);
                // Set before the adapter is attached, so the first layout pass already sees
                // expanded mode.
                adapter.expanded = true;
                listView.setAdapter(adapter);
            }
        }
    }
}
