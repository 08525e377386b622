/*
 * Gson request body for a payment: phone, amount, commission and comment.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentRequest {
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("amount")
    @Expose
    private Double amount;
    @SerializedName("commission")
    @Expose
    private Double commission;
    @SerializedName("comment")
    @Expose
    private String comment;

    /**
     * Leaves phone and comment null. Gson omits null fields by default, so a body built here
     * carries only amount and commission.
     */
    public PaymentRequest(Double amount, Double commission) {
        this.amount = amount;
        this.commission = commission;
    }

    public PaymentRequest(String phone, Double amount, Double commission, String comment) {
        this.phone = phone;
        this.amount = amount;
        this.commission = commission;
        this.comment = comment;
    }
}
