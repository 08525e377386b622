/*
 * Wraps a Profile under the key profile, so the request body is an object with a single profile
 * member.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileRequest {
    @SerializedName("profile")
    @Expose
    private Profile profile;

    public ProfileRequest(Profile profile) {
        this.profile = profile;
    }
}
