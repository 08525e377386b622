/*
 * Model-facing callback interface of the splash presenter, with no methods.
 */
package com.solrivex.inbestwallet.splash;

public interface ISplashPresenterModel {
}
