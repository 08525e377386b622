/*
 * Gson request body with one phone field, set through the constructor.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    @SerializedName("phone")
    @Expose
    private String phone;

    public RegisterRequest(String phone) {
        this.phone = phone;
    }
}
