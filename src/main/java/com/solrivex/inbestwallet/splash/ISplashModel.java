/*
 * Answers whether the user must authorize again before continuing.
 */
package com.solrivex.inbestwallet.splash;

public interface ISplashModel {
    boolean isAuthorizationRequired();
}
