/*
 * Gson model of an error response that holds a list of RestApiError entries.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RestApiErrors {
    @SerializedName("errors")
    @Expose
    private List<RestApiError> errors = new ArrayList<>();

    public List<RestApiError> getErrors() {
        return errors;
    }
}
