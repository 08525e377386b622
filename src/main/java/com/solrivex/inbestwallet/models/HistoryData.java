/*
 * Gson model of one history record: its type, payment system, service provider, phone, amounts,
 * timestamp, external id and comment. It is Serializable, and so are its nested RecordType,
 * PaymentSystem and ServiceProvider, so a list of records can travel in a fragment's argument
 * Bundle.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HistoryData implements Serializable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("recordType")
    @Expose
    private RecordType recordType;
    @SerializedName("paymentSystem")
    @Expose
    private PaymentSystem paymentSystem;
    @SerializedName("serviceProvider")
    @Expose
    private ServiceProvider serviceProvider;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * The amount, commission and balance fields are boxed Doubles and stay null when the JSON
     * leaves them out, so callers must check them before unboxing.
     */
    @SerializedName("amount")
    @Expose
    private Double amount;
    @SerializedName("commission")
    @Expose
    private Double commission;
    @SerializedName("balance")
    @Expose
    private Double balance;
    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    @SerializedName("performedAt")
    @Expose
    private String performedAt;
    @SerializedName("externalTransactionId")
    @Expose
    private String externalTransactionId;
    @SerializedName("comment")
    @Expose
    private String comment;

    public RecordType getRecordType() {
        return recordType;
    }

    public PaymentSystem getPaymentSystem() {
        return paymentSystem;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public String getPhone() {
        return phone;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getCommission() {
        return commission;
    }

    public Double getBalance() {
        return balance;
    }

    public String getPerformedAt() {
        return performedAt;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public String getComment() {
        return comment;
    }
}
