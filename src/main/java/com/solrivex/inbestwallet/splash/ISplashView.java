/*
 * Navigation targets the splash screen can open after the startup check.
 */
package com.solrivex.inbestwallet.splash;

public interface ISplashView {
    void startMainActivity();
    void startRegistrationActivity();
}
