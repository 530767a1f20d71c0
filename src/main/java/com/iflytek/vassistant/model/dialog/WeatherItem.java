/*
 * Weather card parsed from a JSON template: titles, a current-weather block and a forecast list.
 * getWeatherType picks one of three layouts from the current-weather block: ONE_WEEK when every
 * field is empty, FUTURE_DAY when the condition is empty but another field is set, and TODAY
 * otherwise. bindViewHolder fills the header views for that layout and loads the icon only when
 * the image view's tag differs from the URL. If the context is still alive, it then puts a
 * horizontal list of forecast days under the card, and each ForecastItem binds its own row in that
 * list.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter;
import app.dialog.adapter.WeatherAdapter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.vassistant.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class WeatherItem extends DialogItem {
    @JSONField(name = "main_title")
    public String mMainTitle;
    @JSONField(name = "template_id")
    public String mTemplateId;
    @JSONField(name = "type")
    public String mType;
    @JSONField(name = "sub_title")
    public String mSubTitle;

    @JSONField(name = "current_weather")
    public CurrentWeather mCurrentWeather;
    @JSONField(name = "weather_forecast")
    public List<ForecastItem> mForecastList;

    /**
     * The no-arg constructor leaves every field null; mCurrentWeather and the string fields must
     * be set before bindViewHolder or equals reads them.
     */
    public WeatherItem() {
        mItemType = ItemType.TEMPLATE_WEATHER;
    }

    public static DialogHistoryAdapter.BodyTemplate1ViewHolder createVH(ViewGroup parent) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_weather_template_1,
                parent,
                false
        );

        return new DialogHistoryAdapter.BodyTemplate1ViewHolder(view);
    }

    @Override
    public void bindViewHolder(DialogHistoryAdapter.DialogViewHolder vh) {
        final DialogHistoryAdapter.BodyTemplate1ViewHolder weatherVH =
                (DialogHistoryAdapter.BodyTemplate1ViewHolder) vh;
        // The title views are set before the switch, for every weather type.
        weatherVH.indexView.setText(mSubTitle);
        weatherVH.titleView.setText(mMainTitle);

        // Views are set per weather type. The ONE_WEEK branch hides the index and tag rows and
        // clears the views that the other types fill.
        switch (getWeatherType()) {
            case TODAY:
                weatherVH.indexView.setVisibility(View.VISIBLE);
                weatherVH.tagContainer.setVisibility(View.VISIBLE);
                // TODAY shows the condition in large text with its Celsius sign removed, the
                // description, and the low~high range in the footer.
                weatherVH.subtitleView.setTextSize(56F);
                weatherVH.subtitleView.setText(mCurrentWeather.getConditionNoUnit());
                weatherVH.primaryView.setVisibility(View.VISIBLE);
                weatherVH.secondaryView.setText(mCurrentWeather.mDes);
                weatherVH.footerView.setVisibility(View.VISIBLE);
                weatherVH.footerView.setText(mCurrentWeather.getTempRange());
                // In the TODAY layout the description marquee starts only after a tap, whereas
                // FUTURE_DAY selects it at once.
                weatherVH.secondaryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enable marquee
                        weatherVH.secondaryView.setSelected(true);
                    }
                });
                // Traced: with the tag null and the URL "a.png", equals is false, so the image
                // loads and the tag becomes "a.png". Rebinding the same item then finds a matching
                // tag and skips the reload.
                if (!mCurrentWeather.mIconUrl.equals(weatherVH.imageView.getTag())) {
                    ImageLoader.getInstance().displayImage(mCurrentWeather.mIconUrl, weatherVH.imageView);
                    weatherVH.imageView.setTag(mCurrentWeather.mIconUrl);
                }
                break;
            case FUTURE_DAY:
                weatherVH.indexView.setVisibility(View.VISIBLE);
                weatherVH.tagContainer.setVisibility(View.VISIBLE);
                weatherVH.subtitleView.setTextSize(32F);
                // FUTURE_DAY puts the temperature range in the subtitle and hides the primary view
                // and the footer.
                weatherVH.subtitleView.setText(mCurrentWeather.getTempRange());
                weatherVH.primaryView.setVisibility(View.GONE);
                weatherVH.secondaryView.setText(mCurrentWeather.mDes);
                weatherVH.secondaryView.setSelected(true);
                weatherVH.footerView.setVisibility(View.GONE);
                if (!mCurrentWeather.mIconUrl.equals(weatherVH.imageView.getTag())) {
                    ImageLoader.getInstance().displayImage(mCurrentWeather.mIconUrl, weatherVH.imageView);
                    weatherVH.imageView.setTag(mCurrentWeather.mIconUrl);
                }
                break;
            case ONE_WEEK:
                weatherVH.indexView.setVisibility(View.GONE);
                weatherVH.tagContainer.setVisibility(View.GONE);
                weatherVH.subtitleView.setText("");
                weatherVH.primaryView.setVisibility(View.GONE);
                weatherVH.secondaryView.setText("");
                weatherVH.footerView.setVisibility(View.GONE);
                // Cancels any pending load into the image view before clearing the image and its
                // tag. This stops a late load for an earlier item from filling the view, and makes
                // the next TODAY or FUTURE_DAY bind load the icon again.
                ImageLoader.getInstance().cancelDisplayTask(weatherVH.imageView);
                weatherVH.imageView.setImageDrawable(null);
                weatherVH.imageView.setTag(null);
                break;
        }

        // The forecast list is set up only when the soft reference still yields a context.
        // Otherwise the header stays bound and the list keeps whatever adapter it had.
        SoftReference<Context> contextRef = mContextRef;
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) return;
        // Each bind creates a new horizontal layout manager and a new WeatherAdapter, and the
        // adapter reads mForecastList directly.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        weatherVH.optionList.setLayoutManager(llm);
        weatherVH.optionList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WeatherAdapter adapter = new WeatherAdapter();
        adapter.forecasts = mForecastList;
        weatherVH.optionList.setAdapter(adapter);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) return true;

        if (!(obj instanceof WeatherItem)) return false;
        else {
            WeatherItem item = (WeatherItem) obj;

            // Compares all titles, the current block, and the forecast list element by element
            // through ForecastItem.equals. Timestamps within 1000 ms count as equal.
            return (mSubTitle.equals(item.mSubTitle)
                    && mType.equals(item.mType)
                    && mMainTitle.equals(item.mMainTitle)
                    && mCurrentWeather.equals(item.mCurrentWeather)
                    && mForecastList.equals(item.mForecastList)
                    && Math.abs(mTimeMillis - item.mTimeMillis) < 1000
            );
        }
    }

    /**
     * Decision trace: all five fields empty gives ONE_WEEK; an icon URL with an empty condition
     * gives FUTURE_DAY; any non-empty condition gives TODAY.
     */
    public WeatherType getWeatherType() {
        if (mCurrentWeather.isEmpty()) {
            return WeatherType.ONE_WEEK;
        } else if (TextUtils.isEmpty(mCurrentWeather.mCondition)) {
            return WeatherType.FUTURE_DAY;
        } else {
            return WeatherType.TODAY;
        }
    }

    /**
     * Each string field defaults to an empty string when absent. Each entry of weather_forecast
     * becomes a ForecastItem, kept in array order.
     */
    public WeatherItem(JSONObject jsonObject) {
        mItemType = ItemType.TEMPLATE_WEATHER;

        mSubTitle = jsonObject.getString("sub_title");
        if (mSubTitle == null) mSubTitle = "";
        mTemplateId = jsonObject.getString("template_id");
        if (mTemplateId == null) mTemplateId = "";
        mType = jsonObject.getString("type");
        if (mType == null) mType = "";
        mMainTitle = jsonObject.getString("main_title");
        if (mMainTitle == null) mMainTitle = "";
        JSONObject currentWeather = jsonObject.getJSONObject("current_weather");
        mCurrentWeather = new CurrentWeather(currentWeather);
        mForecastList = new ArrayList<>();
        JSONArray forecastArray = jsonObject.getJSONArray("weather_forecast");
        for (int i = 0; i < forecastArray.size(); i++) {
            JSONObject object = forecastArray.getJSONObject(i);
            mForecastList.add(new ForecastItem(object));
        }
    }

    /**
     * The current or single-day weather block; every field, temperatures included, is kept as the
     * string given in JSON.
     */
    public static class CurrentWeather {
        @JSONField(name = "icon_url")
        public String mIconUrl;
        @JSONField(name = "condition")
        public String mCondition;
        @JSONField(name = "low_temperature")
        public String mLowTemp;
        @JSONField(name = "high_temperature")
        public String mHighTemp;
        @JSONField(name = "description")
        public String mDes;

        public CurrentWeather() {
        }

        /**
         * True only when all five fields are null or empty; getWeatherType uses this to choose the
         * week layout.
         */
        public boolean isEmpty() {
            return (TextUtils.isEmpty(mIconUrl)
                    && TextUtils.isEmpty(mCondition)
                    && TextUtils.isEmpty(mLowTemp)
                    && TextUtils.isEmpty(mHighTemp)
                    && TextUtils.isEmpty(mDes));
        }

        /**
         * Removes every Celsius sign from the condition; for example, "26℃" becomes "26".
         */
        public String getConditionNoUnit() {
            return mCondition.replace("℃", "");
        }

        /**
         * Joins low and high with a tilde: "18" and "26" give "18~26", and an empty low gives
         * "~26".
         */
        public String getTempRange() {
            return mLowTemp + "~" + mHighTemp;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) return true;

            if (!(obj instanceof CurrentWeather)) return false;
            else {
                CurrentWeather item = (CurrentWeather) obj;

                return (mIconUrl.equals(item.mIconUrl)
                        && mCondition.equals(item.mCondition)
                        && mLowTemp.equals(item.mLowTemp)
                        && mHighTemp.equals(item.mHighTemp)
                        && mDes.equals(item.mDes)
                );
            }
        }

        public CurrentWeather(JSONObject jsonObject) {
            mIconUrl = jsonObject.getString("icon_url");
            if (mIconUrl == null) mIconUrl = "";
            mCondition = jsonObject.getString("condition");
            if (mCondition == null) mCondition = "";
            mLowTemp = jsonObject.getString("low_temperature");
            if (mLowTemp == null) mLowTemp = "";
            mHighTemp = jsonObject.getString("high_temperature");
            if (mHighTemp == null) mHighTemp = "";
            mDes = jsonObject.getString("description");
            if (mDes == null) mDes = "";
            if (TextUtils.isEmpty(mIconUrl)) {
                mIconUrl = "";
            }
        }
    }

    /**
     * One day in the forecast strip. Its bindViewHolder fills a WeatherAdapter row with the
     * weekday as title, low~high as description, and the day's icon.
     */
    public static class ForecastItem {
        @JSONField(name = "low_temperature")
        public String mLowTemp;
        @JSONField(name = "high_temperature")
        public String mHighTemp;
        @JSONField(name = "image_url")
        public String mImageUrl;
        @JSONField(name = "date")
        public String mDate;
        @JSONField(name = "weekday")
        public String mWeekDay;

        public ForecastItem() {
        }

        public void bindViewHolder(WeatherAdapter.WeatherViewHolder vh) {
            vh.title.setText(mWeekDay);
            vh.description.setText(getTempRange());
            // Uses the same tag check as the card icon: the URL is loaded only when the view's tag
            // holds a different value, so a row rebound with the same day skips the reload.
            if (!mImageUrl.equals(vh.icon.getTag())) {
                ImageLoader.getInstance().displayImage(mImageUrl, vh.icon);
                vh.icon.setTag(mImageUrl);
            }
        }

        public String getTempRange() {
            return mLowTemp + "~" + mHighTemp;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) return true;

            if (!(obj instanceof ForecastItem)) return false;
            else {
                ForecastItem item = (ForecastItem) obj;

                // The date takes part in equality even though bindViewHolder does not display it.
                return (mDate.equals(item.mDate)
                        && mLowTemp.equals(item.mLowTemp)
                        && mHighTemp.equals(item.mHighTemp)
                        && mWeekDay.equals(item.mWeekDay)
                        && mImageUrl.equals(item.mImageUrl)
                );
            }
        }

        /**
         * All five fields default to empty strings when absent, so equals and the tag check in
         * bindViewHolder can call equals on them directly.
         */
        public ForecastItem(JSONObject jsonObject) {
            mDate = jsonObject.getString("date");
            if (mDate == null) mDate = "";
            mLowTemp = jsonObject.getString("low_temperature");
            if (mLowTemp == null) mLowTemp = "";
            mImageUrl = jsonObject.getString("image_url");
            if (mImageUrl == null) mImageUrl = "";
            mHighTemp = jsonObject.getString("high_temperature");
            if (mHighTemp == null) mHighTemp = "";
            mWeekDay = jsonObject.getString("weekday");
            if (mWeekDay == null) mWeekDay = "";
        }
    }

    /**
     * Chosen by getWeatherType from the current-weather block and switched on in bindViewHolder to
     * pick which header views are shown.
     */
    public enum WeatherType {
        TODAY,
        FUTURE_DAY,
        ONE_WEEK
    }
}
