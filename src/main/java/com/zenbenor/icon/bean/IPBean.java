package com.zenbenor.icon.bean;

/** The IP lookup answer: the caller's address and its coordinates. */
public class IPBean {
    private String query;
    private double lat;
    private double lon;

    public String getQuery() {
        return query;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
