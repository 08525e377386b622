/*
 * Gson model of an account that carries only a balance, which stays 0.0 when the JSON omits that
 * field.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Account {
    @SerializedName("balance")
    @Expose
    private Double balance = 0.0;

    public Double getBalance() {
        return balance;
    }
}
