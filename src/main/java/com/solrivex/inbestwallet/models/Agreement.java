/*
 * Gson model with a single text field, filled from JSON and read through getText.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Agreement {
    @SerializedName("text")
    @Expose
    private String text;

    public String getText() {
        return text;
    }
}
