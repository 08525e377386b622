/*
 * Holds one page of history entries that Gson reads from the JSON keys "data" and
 * "historyPagination". Both fields start non-null, so the getters return usable empty values when
 * the JSON leaves a key out.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class History  implements Serializable {
    @SerializedName("data")
    @Expose
    private List<HistoryData> data = new ArrayList<>();
    /**
     * The JSON key differs from the field name, so renaming the field leaves the wire format
     * unchanged.
     */
    @SerializedName("historyPagination")
    @Expose
    private HistoryPagination pagination = new HistoryPagination();

    public List<HistoryData> getData() {
        return data;
    }

    public void setData(List<HistoryData> data) {
        this.data = data;
    }

    public HistoryPagination getPagination() {
        return pagination;
    }

    public void setPagination(HistoryPagination pagination) {
        this.pagination = pagination;
    }
}
