/*
 * Shows weather forecasts in a RecyclerView. Each ForecastItem fills its own row through
 * bindViewHolder, so the adapter only supplies the count and the view holder; a null forecasts
 * list displays as empty.
 */
package app.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.WeatherItem;

import java.util.List;

import app.util.AppStringBuilder;

public class WeatherAdapter extends RecyclerView.Adapter {

    /**
     * Assigned by the caller; the adapter does not notify itself when it changes.
     */
    public List<WeatherItem.ForecastItem> forecasts;

    public WeatherAdapter() {}

    @Override
    public int getItemCount() {
        return this.forecasts == null ? 0 : this.forecasts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WeatherViewHolder viewHolder = (WeatherViewHolder) holder;
        this.forecasts.get(position).bindViewHolder(viewHolder);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = AppStringBuilder.inflate(parent, R.layout.layout_weather_item, parent, false);
        return new WeatherViewHolder(view);
    }

    /**
     * Holds the icon, title and description views of one layout_weather_item row, found once when
     * the row is created so binding does not search for them again.
     */
    public static class WeatherViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView title;
        public final TextView description;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            this.icon = this.itemView.findViewById(R.id.weather_icon);
            this.title = this.itemView.findViewById(R.id.weather_title);
            this.description = this.itemView.findViewById(R.id.weather_description);
        }
    }
}
