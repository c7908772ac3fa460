/*
 * Compound view that shows either an hourly or a daily temperature line chart, with six time
 * labels and six weather icons above it, all inflated from one layout. Callers hand data to
 * setWeatherHourData or setWeatherDayData; each stores the list, fills the labels and icons for
 * the first six entries, shows its own chart and hides the other, then plots up to six points.
 * Temperatures are plotted as given when PreferenceHelper.isTemMode is true and converted to
 * Celsius otherwise, and the vertical axis comes from calcHourAxisRange or calcDayAxisRange,
 * padded by 5% and snapped to multiples of 5.
 */
package com.zenbenor.weather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.model.Point;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.WeatherDataBean;

import java.util.ArrayList;
import java.util.List;

/* 显示折线图
 */
public class TempGraphView extends FrameLayout {

    /**
     * Slot i in both arrays shows entry i of the current list, so at most six entries get a label
     * and an icon.
     */
    private final int[] timeViewIds = new int[]{R.id.time_1, R.id.time_2, R.id.time_3, R.id.time_4, R.id.time_5, R.id.time_6};
    private final int[] iconViewIds = new int[]{R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4, R.id.icon_5, R.id.icon_6};

    private LineChartView hourlyChart;
    private LineChartView dailyChart;
    private Context context;
    private Paint gridPaint;
    private View contentView;

    public TempGraphView(Context context) {
        super(context);
        initChartView(context);
    }

    public TempGraphView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initChartView(context);
    }

    private void initChartView(Context context) {
        this.context = context;
        // Inflated without a parent, then added with MATCH_PARENT in both directions.
        contentView = LayoutInflater.from(context).inflate(R.layout.temp_graph_layout, null);
        dailyChart = (LineChartView) contentView.findViewById(R.id.extendedChartView);
        hourlyChart = (LineChartView) contentView.findViewById(R.id.hourChartView9);
        addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gridPaint = new Paint();
        gridPaint.setColor(Color.BLACK);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(Tools.fromDpToPx(.5f));
    }


    /**
     * Both lists are replaced by the setters before their null and empty checks, so the getters
     * may return null or an empty list.
     */
    private List<WeatherDataBean.HourlyBean.DataBean> hourData = new ArrayList<WeatherDataBean.HourlyBean.DataBean>();
    private List<WeatherDataBean.DailyBean.DataBean> dayData = new ArrayList<>();

    public List<WeatherDataBean.HourlyBean.DataBean> getHourData() {
        return hourData;
    }

    public void setWeatherHourData(List<WeatherDataBean.HourlyBean.DataBean> hourlyData) {
        this.hourData = hourlyData;
        if (hourlyData == null || hourlyData.size() == 0) return;

        for (int i = 0; i < 6; i++) {
            // With fewer than six entries the remaining slots are skipped and keep whatever they
            // showed before; getTime is multiplied by 1000 for the formatter, while the chart
            // labels pass it unchanged to buildHourSpan.
            if (i >= hourlyData.size()) continue;
            ((TextView) contentView.findViewById(timeViewIds[i])).setText(TimeFormatter.formatHourMinute(hourlyData.get(i).getTime() * 1000L));
            ((ImageView) contentView.findViewById(iconViewIds[i])).setImageBitmap(WeatherUtils.getWeatherIcon(context, hourlyData.get(i).getIcon()));
        }
        // Only one chart is visible at a time; setWeatherDayData makes the opposite choice.
        dailyChart.setVisibility(View.GONE);
        hourlyChart.setVisibility(View.VISIBLE);
        setHourData(hourlyData);
    }

    private void setHourData(List<WeatherDataBean.HourlyBean.DataBean> weatherHourData) {
        if (weatherHourData == null || weatherHourData.size() == 0) return;
        // reset and clearAnimation run on every update, before the new set is added.
        hourlyChart.reset();
        hourlyChart.clearAnimation();
        LineSet dataset = new LineSet();

        // Up to six points; in the non-isTemMode branch the value is (t - 32) / 1.8 truncated
        // toward zero, so 60.0 gives 15.55 and plots 15.
        for (int i = 0; weatherHourData != null && i < 6 && i < weatherHourData.size(); i++) {
            Point point;
            if (PreferenceHelper.isTemMode(context)) {
                point = new Point("" + TimeFormatter.buildHourSpan(weatherHourData.get(i).getTime(), context), (int) weatherHourData.get(i).getTemperature());
            } else {
                point = new Point("" + TimeFormatter.buildHourSpan(weatherHourData.get(i).getTime(), context), (int) ((weatherHourData.get(i).getTemperature() - 32.0) / 1.8));
            }
            // Hourly points pass false to setShowTop, as the daily minimum points do; only the
            // daily maximum points pass true.
            point.setShowTop(false);
            dataset.addPoint(point);
        }

        dataset.setColor(Color.WHITE)
                .setFill(Color.TRANSPARENT)
                .setDotsColor(Color.WHITE)
                .setSmooth(false)
                .setDotsRadius(Tools.fromDpToPx(4))
                .setThickness(2);

        hourlyChart.addData(dataset);
        hourlyChart.setSymbol(WeatherUtils.getTemIconText(context));
        // The axis bounds come from calcHourAxisRange over the whole list, not just the six
        // plotted points, with a step of 5.
        hourlyChart.setXAxis(false)
                .setYAxis(false)
                .setBorderSpacing(5)
                .setAxisBorderValues(calcHourAxisRange(weatherHourData)[0], calcHourAxisRange(weatherHourData)[1], 5)
                .setGrid(ChartView.GridType.NONE, gridPaint)
                .setXYvisible(false);
        hourlyChart.show();
    }

    /**
     * Returns {lower, upper} axis bounds. Without isTemMode each value is cast to int and passed
     * to WeatherUtils.convertToCelsius before taking min and max; with it the raw values are
     * compared and the extremes truncated to int.
     */
    private int[] calcHourAxisRange(List<WeatherDataBean.HourlyBean.DataBean> weatherHourData) {
        int minTemp, maxTemp;
        int[] range = new int[2];
        int[] temp = new int[weatherHourData.size()];
        if (!PreferenceHelper.isTemMode(context) && weatherHourData != null && weatherHourData.size() > 0) {
            for (int i = 0; i < weatherHourData.size(); i++) {
                temp[i] = WeatherUtils.convertToCelsius((int) weatherHourData.get(i).getTemperature());
            }
            minTemp = temp[0];
            maxTemp = temp[0];
            for (int i = 0; i < temp.length; i++) {
                if (temp[i] < minTemp) minTemp = temp[i];
                if (temp[i] > maxTemp) maxTemp = temp[i];
            }

            range[0] = minTemp;
            range[1] = maxTemp;
        } else {
            if (weatherHourData != null && weatherHourData.size() >= 0) {
                range[0] = (int) weatherHourData.get(0).getTemperature();
                range[1] = (int) weatherHourData.get(0).getTemperature();
            }
            for (int i = 0; weatherHourData != null && i < weatherHourData.size(); i++) {
                if (weatherHourData.get(i).getTemperature() < range[0]) range[0] = (int) weatherHourData.get(i).getTemperature();
                if (weatherHourData.get(i).getTemperature() > range[1]) range[1] = (int) weatherHourData.get(i).getTemperature();
            }
        }

        // Positive bounds are widened by about 5% and truncated, then stepped outward to a
        // multiple of 5: min 22 and max 31 give 22 / 1.05 = 20.95, so 20, and 31 * 1.05 = 32.55,
        // so 32 and then 35, making the axis run 20 to 35.
        if (range[0] > 0) {
            range[0] = (int) (range[0] / 1.05f);
        }

        if (range[1] > 0) {
            range[1] = (int) (range[1] * 1.05f);
        }

        // Bounds at or below zero skip the 5% step; Java's % keeps the sign, so -3 counts down to
        // -5.
        while (range[0] % 5 != 0) {
            range[0]--;
        }

        while (range[1] % 5 != 0) {
            range[1]++;
        }
        return range;
    }

    public List<WeatherDataBean.DailyBean.DataBean> getDayData() {
        return dayData;
    }

    /**
     * Same flow as setWeatherHourData, except that labels show weekdays and the daily chart is the
     * visible one.
     */
    public void setWeatherDayData(List<WeatherDataBean.DailyBean.DataBean> weatherDayData) {
        this.dayData = weatherDayData;
        if (weatherDayData == null || weatherDayData.size() == 0) return;

        for (int i = 0; i < 6; i++) {
            if (i >= weatherDayData.size()) continue;
            ((TextView) contentView.findViewById(timeViewIds[i])).setText(TimeFormatter.formatWeekday(weatherDayData.get(i).getTime() * 1000L));
            ((ImageView) contentView.findViewById(iconViewIds[i])).setImageBitmap(WeatherUtils.getWeatherIcon(context, weatherDayData.get(i).getIcon()));
        }
        dailyChart.setVisibility(View.VISIBLE);
        hourlyChart.setVisibility(View.GONE);
        setDayData(weatherDayData);
    }

    private void setDayData(List<WeatherDataBean.DailyBean.DataBean> weatherDayData) {
        if (weatherDayData == null || weatherDayData.size() == 0) return;
        dailyChart.clearAnimation();
        dailyChart.reset();
        // The lower line plots each day's minimum and the upper line each day's maximum, both
        // following the isTemMode conversion rule and capped at six points; labels still come from
        // buildHourSpan.
        LineSet lowerLineSet = new LineSet();
        for (int i = 0; weatherDayData != null && i < 6 && i < weatherDayData.size(); i++) {
            Point lowerPoint;
            if (PreferenceHelper.isTemMode(context)) {
                lowerPoint = new Point("" + TimeFormatter.buildHourSpan(weatherDayData.get(i).getTime(), context), (int) weatherDayData.get(i).getTemperatureMin());
            } else {
                lowerPoint = new Point("" + TimeFormatter.buildHourSpan(weatherDayData.get(i).getTime(), context), WeatherUtils.convertToCelsius((int) weatherDayData.get(i).getTemperatureMin()));
            }
            lowerPoint.setShowTop(false);
            lowerLineSet.addPoint(lowerPoint);
        }

        lowerLineSet.setColor(Color.WHITE)
                .setFill(Color.TRANSPARENT)
                .setDotsColor(Color.WHITE)
                .setSmooth(false)
                .setDotsRadius(Tools.fromDpToPx(4))
                .setThickness(2);

        LineSet upperLineSet = new LineSet();

        for (int i = 0; weatherDayData != null && i < 6 && i < weatherDayData.size(); i++) {
            Point upperPoint;
            if (PreferenceHelper.isTemMode(context)) {
                upperPoint = new Point("" + TimeFormatter.buildHourSpan(weatherDayData.get(i).getTime(), context), (int) weatherDayData.get(i).getTemperatureMax());
            } else {
                upperPoint = new Point("" + TimeFormatter.buildHourSpan(weatherDayData.get(i).getTime(), context), WeatherUtils.convertToCelsius((int) weatherDayData.get(i).getTemperatureMax()));
            }
            upperPoint.setShowTop(true);
            upperLineSet.addPoint(upperPoint);
        }
        upperLineSet.setColor(Color.WHITE)
                .setFill(Color.TRANSPARENT)
                .setDotsColor(Color.WHITE)
                .setSmooth(false)
                .setDotsRadius(Tools.fromDpToPx(4))
                .setThickness(2);

        // The lower set is added before the upper; both share the axis from calcDayAxisRange.
        dailyChart.addData(lowerLineSet);
        dailyChart.addData(upperLineSet);
        dailyChart.setSymbol(WeatherUtils.getTemIconText(context));
        dailyChart.setXAxis(false)
                .setYAxis(false)
                .setBorderSpacing(5)
                .setAxisBorderValues(calcDayAxisRange(weatherDayData)[0], calcDayAxisRange(weatherDayData)[1], 5)
                .setGrid(ChartView.GridType.NONE, gridPaint)
                .setXYvisible(false);
        dailyChart.show();
    }

    /**
     * Returns {lower, upper} over all days: lower from daily minimums and upper from daily
     * maximums, each converted through WeatherUtils.convertToCelsius when isTemMode is false.
     */
    private int[] calcDayAxisRange(List<WeatherDataBean.DailyBean.DataBean> weatherDayData) {
        int[] returnValue = new int[2];
        if (!PreferenceHelper.isTemMode(context) && weatherDayData != null && weatherDayData.size() > 0) {
            int[] minTemp = new int[weatherDayData.size()];
            int[] maxTemp = new int[weatherDayData.size()];

            for (int i = 0; i < weatherDayData.size(); i++) {
                minTemp[i] = WeatherUtils.convertToCelsius((int) weatherDayData.get(i).getTemperatureMin());
                maxTemp[i] = WeatherUtils.convertToCelsius((int) weatherDayData.get(i).getTemperatureMax());
            }
            returnValue[0] = minTemp[0];
            returnValue[1] = maxTemp[0];
            for (int i = 0; i < minTemp.length; i++) {
                if (minTemp[i] < returnValue[0]) returnValue[0] = minTemp[i];
                if (maxTemp[i] > returnValue[1]) returnValue[1] = maxTemp[i];
            }
        } else {
            // The raw branch seeds lower with day 0's maximum and upper with day 0's minimum;
            // since the loop also checks day 0, afterwards lower is at most every minimum and
            // upper at least every maximum.
            if (weatherDayData != null && weatherDayData.size() >= 0) {
                returnValue[0] = (int) weatherDayData.get(0).getTemperatureMax();
                returnValue[1] = (int) weatherDayData.get(0).getTemperatureMin();
            }
            for (int i = 0; weatherDayData != null && i < weatherDayData.size(); i++) {
                if (weatherDayData.get(i).getTemperatureMin() < returnValue[0])
                    returnValue[0] = (int) weatherDayData.get(i).getTemperatureMin();
                if (weatherDayData.get(i).getTemperatureMax() > returnValue[1])
                    returnValue[1] = (int) weatherDayData.get(i).getTemperatureMax();
            }
        }

        // Same 5% padding and snapping to 5 as the hourly axis: minimums reaching 12 and maximums
        // reaching 27 give 12 / 1.05 = 11.43, so 11 and then 10, and 27 * 1.05 = 28.35, so 28 and
        // then 30.
        if (returnValue[0] > 0) {
            returnValue[0] = (int) (returnValue[0] / 1.05f);
        }

        if (returnValue[1] > 0) {
            returnValue[1] = (int) (returnValue[1] * 1.05f);
        }

        while (returnValue[0] % 5 != 0) {
            returnValue[0]--;
        }

        while (returnValue[1] % 5 != 0) {
            returnValue[1]++;
        }
        return returnValue;
    }
}
