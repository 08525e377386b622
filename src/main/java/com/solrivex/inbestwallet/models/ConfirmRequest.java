/*
 * Gson request body that pairs a phone number with a code under the keys phone and code; both are
 * set only through the constructor.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmRequest {
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("code")
    @Expose
    private String code;

    public ConfirmRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
