/*
 * Splash presenter lifecycle: rebinding a recreated view and teardown.
 */
package com.solrivex.inbestwallet.splash;

public interface ISplashPresenter {
    void onConfigurationChanged(ISplashView view);
    void onDestroy();
}
