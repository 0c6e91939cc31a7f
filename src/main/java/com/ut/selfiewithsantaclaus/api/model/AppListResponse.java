package com.ut.selfiewithsantaclaus.api.model;

import d.b.d.v.c_2;

import java.util.List;

public class AppListResponse {

    /**
     * Boxed, so it stays null when never set, and comparing it to an int then throws on unboxing.
     */
    @d.b.d.v.a
    @c_2("status")
    private Integer status;

    @d.b.d.v.a
    @c_2("data")
    private List<Object> data = null;

    public List<Object> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }
}
