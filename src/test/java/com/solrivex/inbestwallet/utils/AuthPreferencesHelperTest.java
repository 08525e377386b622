/*
 * Checks that AuthPreferencesHelper persists the token, phone, password and PIN state: a second
 * helper built on the same application context must read what the first one wrote. Robolectric
 * gives each test a fresh application, so each test starts with nothing stored.
 */
package com.solrivex.inbestwallet.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.solrivex.inbestwallet.models.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthPreferencesHelperTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds a Token from JSON with Gson; only expiresIn differs between calls.
     */
    private static Token token(long expiresIn) {
        return new Gson().fromJson("{\"accessToken\":\"abc\",\"tokenType\":\"Bearer\",\"expiresIn\":" + expiresIn + "}", Token.class);
    }

    @Test
    public void tokenExpiry() {
        AuthPreferencesHelper helper = new AuthPreferencesHelper(mContext);
        // Before any token is set, the helper must report it as expired.
        assertTrue(helper.isTokenExpired());

        helper.setToken(token(3600));
        assertFalse(helper.isTokenExpired());
        // A new helper on the same context must see the saved token and join tokenType and
        // accessToken with one space, giving "Bearer abc".
        AuthPreferencesHelper reopened = new AuthPreferencesHelper(mContext);
        assertFalse(reopened.isTokenExpired());
        assertEquals("Bearer abc", reopened.getFullToken());

        // A negative expiresIn must count as expired at once.
        helper.setToken(token(-1));
        assertTrue(helper.isTokenExpired());
    }

    @Test
    public void savedPasswordNeedsPin() {
        AuthPreferencesHelper helper = new AuthPreferencesHelper(mContext);
        helper.setBoth(token(3600), "79123456789", "secret");
        // Storing token, phone and password with setBoth is not enough: isPasswordSaved stays
        // false until a PIN is set.
        assertFalse(helper.isPasswordSaved());

        helper.setPin("1234");
        AuthPreferencesHelper reopened = new AuthPreferencesHelper(mContext);
        assertTrue(reopened.isPasswordSaved());
        assertEquals("79123456789", reopened.getPhone());
        assertEquals("secret", reopened.getPassword());

        // setCredentials with only a phone must turn the saved-password state off again.
        reopened.setCredentials("79123456789");
        assertFalse(reopened.isPasswordSaved());
    }
}
