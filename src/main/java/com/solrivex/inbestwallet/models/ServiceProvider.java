/*
 * Gson model of a service provider with id and name, plus a local logo resource that is never
 * serialized. getAvailableIds lists the provider ids the app supports, and addResId picks a logo
 * drawable for those ids.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solrivex.inbestwallet.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ServiceProvider implements Serializable {
    /**
     * A fixed-size list that getAvailableIds shares with every caller, so no ids can be added or
     * removed through it.
     */
    private static final List<Integer> AVAILABLE_IDS = Arrays.asList(1, 2);

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Transient, so neither Gson nor Java serialization writes it. It is 0 until setResId or
     * addResId assigns it, including after deserialization.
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

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void addResId() {
        // Ids 1 and 2 each get their own logo drawable; any other id leaves resId as it was.
        if (id == 1) {
            resId = R.drawable.logo_prestige;
        } else if (id == 2) {
            resId = R.drawable.logo_inbest;
        }
    }
}
