/*
 * Splash model that loads the stored authorization data and reports whether a fresh login is
 * required.
 */
package com.solrivex.inbestwallet.splash;

import android.content.Context;

import com.solrivex.inbestwallet.utils.AuthPreferencesHelper;

public class SplashModel implements ISplashModel {

    protected final String TAG = getClass().getSimpleName();

    private ISplashPresenterModel mPresenter;

    private Context mContext;

    private AuthPreferencesHelper mAuthPreferencesHelper;

    public SplashModel(ISplashPresenterModel presenter, Context context) {
        mPresenter = presenter;
        mContext = context;
        mAuthPreferencesHelper = new AuthPreferencesHelper(context);
    }

    @Override
    public boolean isAuthorizationRequired() {
        // True when no access token is stored or its lifetime has passed; see
        // AuthPreferencesHelper.isTokenExpired.
        return mAuthPreferencesHelper.isTokenExpired();
    }
}
