/*
 * Holders filled from the forecast JSON and only read through getters: a location, one block of
 * current conditions, and hourly and daily blocks that each hold a list of points. Nothing is
 * computed or converted here. The class creates no nested block or list itself, so callers get
 * whatever the filler set and should check for null.
 */
package com.zenbenor.icon.bean;

import java.util.List;

/**
 * The forecast JSON: location, current conditions, and hourly and daily series. Times are in
 * seconds.
 */
public class WeatherDataBean {
    private double latitude;
    private double longitude;
    private CurrentlyBean currently;
    private HourlyBean hourly;
    private DailyBean daily;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public CurrentlyBean getCurrently() {
        return currently;
    }

    public HourlyBean getHourly() {
        return hourly;
    }

    public DailyBean getDaily() {
        return daily;
    }

    /**
     * Values are returned exactly as the service sent them; no unit conversion happens anywhere in
     * this class.
     */
    public static class CurrentlyBean {
        private String summary;
        private String icon;
        private double temperature;
        private double apparentTemperature;
        private double humidity;
        private double pressure;
        private double visibility;
        private double windSpeed;

        public String getSummary() {
            return summary;
        }

        public String getIcon() {
            return icon;
        }

        public double getTemperature() {
            return temperature;
        }

        public double getApparentTemperature() {
            return apparentTemperature;
        }

        public double getHumidity() {
            return humidity;
        }

        public double getPressure() {
            return pressure;
        }

        public double getVisibility() {
            return visibility;
        }

        public double getWindSpeed() {
            return windSpeed;
        }
    }

    public static class HourlyBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Shares its simple name with the daily point class, so code that uses both must write
         * HourlyBean.DataBean or DailyBean.DataBean.
         */
        public static class DataBean {
            /**
             * Seconds since the epoch, so Java time APIs need it multiplied by 1000: a value of
             * 3600 becomes 3600000 ms. The field is already a long, so the product does not
             * overflow an int.
             */
            private long time;
            private String icon;
            private double temperature;

            public long getTime() {
                return time;
            }

            public String getIcon() {
                return icon;
            }

            public double getTemperature() {
                return temperature;
            }
        }
    }

    public static class DailyBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Unlike an hourly point, a daily point has a temperature range and sunrise and sunset
         * times instead of a single temperature.
         */
        public static class DataBean {
            private long time;
            private String icon;
            /**
             * Uses the same seconds scale as time. Sunset minus sunrise gives the day length in
             * seconds, for example 43200 for twelve hours.
             */
            private long sunriseTime;
            private long sunsetTime;
            private double temperatureMin;
            private double temperatureMax;

            public long getTime() {
                return time;
            }

            public String getIcon() {
                return icon;
            }

            public long getSunriseTime() {
                return sunriseTime;
            }

            public long getSunsetTime() {
                return sunsetTime;
            }

            public double getTemperatureMin() {
                return temperatureMin;
            }

            public double getTemperatureMax() {
                return temperatureMax;
            }
        }
    }
}
