/*
 * Gson-mapped holder for the stored authorization state: token, its receive time in epoch
 * milliseconds, phone, password, the password-save flag and PIN. AuthPreferencesHelper serializes
 * the whole object to one JSON string and reads it back. The @SerializedName values fix the JSON
 * keys, so renaming a field does not change the stored format. Changing a key string would stop
 * older stored data from mapping onto that field.
 */
package com.solrivex.inbestwallet.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solrivex.inbestwallet.models.Token;

public class AuthPreferences {
    @Expose
    @SerializedName("token")
    private Token token;

    @Expose
    @SerializedName("tokenreceived")
    private Long tokenReceived;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("passwordsave")
    private Boolean passwordSave;

    @Expose
    @SerializedName("pin")
    private String pin;

    public static String DEFAULT_PHONE = "";
    public static String DEFAULT_PASSWORD = "";
    public static boolean PASSWORD_SAVE_NO = false;
    public static boolean PASSWORD_SAVE_YES = true;

    /**
     * Starting state, used when nothing usable is stored or after a reset. Strings are empty, the
     * receive time is zero and the save flag is off.
     */
    public AuthPreferences() {
        this.token = new Token();
        this.tokenReceived = 0L;
        this.phone = "";
        this.password = "";
        this.passwordSave = PASSWORD_SAVE_NO;
        this.pin = "";
    }

    /**
     * The pin is not assigned here, unlike the no-argument constructor.
     */
    public AuthPreferences(Token token, long tokenReceived, String phone, String password, boolean passwordSave) {
        this.token = token;
        this.tokenReceived = tokenReceived;
        this.phone = phone;
        this.password = password;
        this.passwordSave = passwordSave;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public Long getTokenReceived() {
        return tokenReceived;
    }

    public void setTokenReceived(Long tokenReceived) {
        this.tokenReceived = tokenReceived;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getPasswordSave() {
        return passwordSave;
    }

    /**
     * Package-private, so only classes in this package can change the flag.
     */
    void setPasswordSave(Boolean passwordSave) {
        this.passwordSave = passwordSave;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Calls length() on the pin, so it needs a non-null pin. For the default empty pin it returns
     * false.
     */
    public boolean isPinSet() {
        return getPin().length() > 0;
    }
}
