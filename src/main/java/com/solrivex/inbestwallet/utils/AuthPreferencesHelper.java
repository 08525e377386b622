/*
 * Wraps one AuthPreferences object kept in private SharedPreferences as Base64-encoded JSON under
 * a single key. The constructor loads any stored state. Each setter then changes the in-memory
 * object and writes the whole object back with apply(), so the file always mirrors the latest
 * state. Token-setting methods also stamp the current time, which isTokenExpired later compares
 * against the token's lifetime. resetAuthorization swaps in fresh defaults and wipes the file.
 */
package com.solrivex.inbestwallet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.solrivex.inbestwallet.models.Token;

import java.util.Calendar;

public class AuthPreferencesHelper {

    protected String TAG = this.getClass().getSimpleName();

    private final String AUTH_PREFERENCE_FILE_KEY = "zxcmplakeflqmwl";
    private final String PREFERENCE_KEY = "auvsgxuyzcgquiwd";
    private final String DEFAULT_PREFERENCE = "";

    private SharedPreferences mSharedPreferences;
    private Gson mGson;
    private AuthPreferences mAuthPreferences;

    private Context mContext;

    public AuthPreferencesHelper(Context context) {
        mAuthPreferences = new AuthPreferences();
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(AUTH_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        mGson = new Gson();
        // Must run after mAuthPreferences holds defaults, so that a missing or rejected stored
        // value still leaves a usable object.
        getPreferences();
    }

    public String getToken() {
        return mAuthPreferences.getToken().getAccessToken();
    }

    public String getFullToken() {
        Token token = mAuthPreferences.getToken();
        // Joins type and access token with one space, e.g. "Bearer abc".
        return token.getTokenType() + " " + token.getAccessToken();
    }

    public boolean isTokenExpired() {
        boolean expired = true;
        if (mAuthPreferences.getToken().getAccessToken() != null) {
            // Elapsed whole seconds since the token was stored, with division truncating. Received
            // at 1,000,000 ms and now 1,360,000 ms gives 360 s, which is not expired if expiresIn
            // is 3600.
            long tokenInterval = (Calendar.getInstance().getTimeInMillis() - mAuthPreferences.getTokenReceived()) / 1000L;
            // Equality counts as valid, so a token exactly expiresIn seconds old is not expired.
            if (tokenInterval <= mAuthPreferences.getToken().getExpiresIn()) {
                expired = false;
            }
        }

        return expired;
    }

    public String getPhone() {
        return mAuthPreferences.getPhone();
    }

    public String getPassword() {
        return mAuthPreferences.getPassword();
    }

    public boolean isPasswordSaved() {
        // Comparing with a boolean unboxes the Boolean field. The result is true only when the
        // save flag is on and a non-empty PIN exists.
        return (mAuthPreferences.getPasswordSave() == AuthPreferences.PASSWORD_SAVE_YES) && mAuthPreferences.isPinSet();
    }

    public void setPin(String pin) {
        mAuthPreferences.setPin(pin);
        putPreferences();
    }

    public String getPin() {
        return mAuthPreferences.getPin();
    }

    public void setToken(Token token) {
        mAuthPreferences.setToken(token);
        mAuthPreferences.setTokenReceived(Calendar.getInstance().getTimeInMillis());
        putPreferences();
    }

    /**
     * Storing only a phone also clears any saved password and turns the save flag off.
     */
    public void setCredentials(String phone) {
        mAuthPreferences.setPhone(phone);
        mAuthPreferences.setPassword(AuthPreferences.DEFAULT_PASSWORD);
        mAuthPreferences.setPasswordSave(AuthPreferences.PASSWORD_SAVE_NO);
        putPreferences();
    }

    public void setCredentials(String phone, String password) {
        mAuthPreferences.setPhone(phone);
        mAuthPreferences.setPassword(password);
        mAuthPreferences.setPasswordSave(AuthPreferences.PASSWORD_SAVE_YES);
        putPreferences();
    }

    /**
     * Unlike setCredentials(phone), this keeps whatever password was stored and only turns the
     * save flag off.
     */
    public void setBoth(Token token, String phone) {
        mAuthPreferences.setToken(token);
        mAuthPreferences.setTokenReceived(Calendar.getInstance().getTimeInMillis());
        mAuthPreferences.setPhone(phone);
        mAuthPreferences.setPasswordSave(AuthPreferences.PASSWORD_SAVE_NO);
        putPreferences();
    }

    public void setBoth(Token token, String phone, String password) {
        mAuthPreferences.setToken(token);
        mAuthPreferences.setTokenReceived(Calendar.getInstance().getTimeInMillis());
        mAuthPreferences.setPhone(phone);
        mAuthPreferences.setPassword(password);
        mAuthPreferences.setPasswordSave(AuthPreferences.PASSWORD_SAVE_YES);
        putPreferences();
    }

    public void setBoth(Token token, String phone, String password, String pin) {
        mAuthPreferences.setToken(token);
        mAuthPreferences.setTokenReceived(Calendar.getInstance().getTimeInMillis());
        mAuthPreferences.setPhone(phone);
        mAuthPreferences.setPassword(password);
        mAuthPreferences.setPasswordSave(AuthPreferences.PASSWORD_SAVE_YES);
        mAuthPreferences.setPin(pin);
        putPreferences();
    }

    public void resetAuthorization() {
        mAuthPreferences = new AuthPreferences();
        // clear() removes every key in this preferences file, not only the auth entry.
        clearPreferences();
    }

    private void getPreferences() {
        String encryptedPreferences = mSharedPreferences.getString(PREFERENCE_KEY, DEFAULT_PREFERENCE);
        AuthPreferences authPreferences = mGson.fromJson(decrypt(encryptedPreferences), AuthPreferences.class);

        // Stored data is adopted only if it includes a token with an access token. Otherwise the
        // defaults from the constructor stay in place.
        if (authPreferences != null && authPreferences.getToken() != null && authPreferences.getToken().getAccessToken() != null) {
            mAuthPreferences = authPreferences;
        }
    }

    private void putPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The full object is rewritten on each change. apply() writes to disk asynchronously,
        // while the in-memory copy is already updated.
        editor.putString(PREFERENCE_KEY, encrypt(mGson.toJson(mAuthPreferences, AuthPreferences.class)));
        editor.apply();
    }

    private void clearPreferences() {
        mSharedPreferences.edit().clear().apply();
    }

    // Base64 encoding only, not real encryption
    private String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    private static String decrypt(String encryptedText) {
        return new String(Base64.decode(encryptedText, Base64.DEFAULT));
    }
}
