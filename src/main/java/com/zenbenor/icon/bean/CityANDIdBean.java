package com.zenbenor.icon.bean;

/** The city lookup answer: the city's name and id. */
public class CityANDIdBean {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
