/*
 * Shows an option template in a full-screen list, choosing the layout by the type of the
 * "item_obj" extra. An OptionTemplate1Item gets a one-column vertical list with an
 * OptionTemplate1ElementAdapter. An OptionTemplate3Item gets a two-column grid with an expanded
 * OptionTemplate3Adapter. Each branch sets the title from the item's main title. Any other or
 * missing extra leaves the list with no layout manager or adapter.
 */
package com.iflytek.vassistant.ui;

import app.dialog.adapter.OptionTemplate1ElementAdapter;
import app.dialog.adapter.OptionTemplate3Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.OptionTemplate1Item;
import com.iflytek.vassistant.model.dialog.OptionTemplate3Item;

import java.io.Serializable;

public class OptionTemplateActivity extends TemplateActivity {

    public TextView titleView;

    public RecyclerView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_template);

        setupBackButton();

        titleView = findViewById(R.id.tvTitle);

        listView = findViewById(R.id.rv_content);

        Intent intent = getIntent();
        if (intent != null) {
            Serializable item = intent.getSerializableExtra("item_obj");

            if (item != null) {
                // The layout manager depends on the item type, so it is set inside each branch
                // rather than once before the check.
                if (item instanceof OptionTemplate1Item) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    listView.setLayoutManager(layoutManager);
                    OptionTemplate1Item optionTemplate1Item = (OptionTemplate1Item) item;
                    titleView.setText(optionTemplate1Item.mMainTitle);
                    OptionTemplate1ElementAdapter adapter = new OptionTemplate1ElementAdapter();
                    adapter.setData(optionTemplate1Item.mOptionElements, 0, "");
                    listView.setAdapter(adapter);
                } else if (item instanceof OptionTemplate3Item) {
                    // Span count 2 places options in pairs; for example, five options fill three
                    // rows with one cell left empty in the last.
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                    // GridLayoutManager extends LinearLayoutManager, so the vertical constant sets
                    // the grid's scroll direction.
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    listView.setLayoutManager(layoutManager);
                    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    OptionTemplate3Item optionTemplate3Item = (OptionTemplate3Item) item;
                    titleView.setText(optionTemplate3Item.mMainTitle);
                    OptionTemplate3Adapter adapter = new OptionTemplate3Adapter();
                    adapter.setOptions(optionTemplate3Item.mOptionElements);
                    adapter.expanded = true;
                    listView.setAdapter(adapter);
                }
            }
        }
    }
}
