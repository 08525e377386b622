package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solrivex.inbestwallet.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Gson model of a payment system with id, name and commission percentage, plus a local logo
 * resource that is never serialized. getAvailableIds lists the ids the app supports, and addResId
 * maps a known id to its logo drawable.
 */
public class PaymentSystem implements Serializable {
    /**
     * Arrays.asList returns a fixed-size list, and getAvailableIds returns this same shared
     * instance, so callers cannot add or remove ids through it.
     */
    private static final List<Integer> AVAILABLE_IDS = Arrays.asList(1);

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("commissionPercent")
    @Expose
    private Double commissionPercent;

    /**
     * Transient, so Gson and Java serialization both skip it. It reads 0 until setResId or
     * addResId sets it, including after the object is deserialized.
     */
    private transient int resId;

    public static List<Integer> getAvailableIds() {
        return AVAILABLE_IDS;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getCommissionPercent() {
        return commissionPercent;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Only id 1 maps to a drawable; any other id leaves resId unchanged.
     */
    public void addResId() {
        if (id == 1) {
            resId = R.drawable.logo_qiwi;
        }
    }
}
