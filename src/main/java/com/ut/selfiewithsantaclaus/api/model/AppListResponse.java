/*
 * Holds the app-list reply as Gson maps it from the JSON keys status and data; either field stays
 * null when its key is missing.
 */
package com.ut.selfiewithsantaclaus.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppListResponse {

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("data")
    private List<Object> data = null;

    public List<Object> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }
}
