/*
 * Base activity that draws content behind transparent status and navigation bars with dark bar
 * icons. onCreate sets window flags by API level and applies fitsSystemWindows to the content's
 * direct child view groups. It then tries two reflection-based vendor flags for dark status icons,
 * sets the system UI visibility, and finally calls onWindowReady. onContentChanged repeats the
 * fitting, so layouts set after super.onCreate also get it.
 */
package com.iflytek.vassistant.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ParentActivity extends AppCompatActivity {

    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Views already in the content frame get fitsSystemWindows and clip-to-padding here, a
        // layout set later gets them in onContentChanged.
        fitContentToSystemWindows();

        //修改miui状态栏字色为黑色
        try {
            // Each reflection block has its own catch, so a device without the field or method
            // skips that step and the next one still runs.
            Class<?> miuiWindowClass = getWindow().getClass();
            Class<?> miuiLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(miuiLayoutParams);
            Method extraFlagsMethod = miuiWindowClass.getMethod("setExtraFlags", int.class, int.class);
            extraFlagsMethod.invoke(getWindow(), darkModeFlag, darkModeFlag);
        } catch (Exception e) {
        }

        //修改魅族状态栏字色为黑色
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // The dark-icon bit is OR-ed into the existing vendor flags, leaving their other bits
            // set.
            value |= bit;
            meizuFlags.setInt(lp, value);
            getWindow().setAttributes(lp);
        } catch (Exception e) {
        }

        //Android6.0以上设置状态栏字色为黑色
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and up this value is replaced below, since the later call sets the
            // visibility again without OR-ing.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        //Android5.0以上设置导航栏和状态栏通透
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clears the translucent navigation flag added earlier, so the transparent navigation
            // color set below applies.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Light navigation icons need API 26 and light status icons API 23, so the flag
                // set grows with the API level.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().setNavigationBarDividerColor(Color.TRANSPARENT);
            }
        }

        onWindowReady();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after each setContentView, so views added later also fit the system windows.
        fitContentToSystemWindows();
    }

    private void fitContentToSystemWindows() {
        ViewGroup contentView = findViewById(android.R.id.content);

        int children = contentView.getChildCount();

        // Only direct children that are ViewGroups are changed; a plain View child keeps its
        // settings, and an empty content frame is left as it is.
        for (int i = 0; i < children; i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }

    /**
     * Empty hook run at the end of onCreate after all window flags are set; subclasses override
     * it.
     */
    public void onWindowReady() {
    }
}
