/*
 * Declares the events a registration screen hands to its presenter: lifecycle and configuration
 * changes, entered phone, code, PIN and password values, per-field edits, button clicks and back
 * presses.
 */
package com.solrivex.inbestwallet.registration;

public interface IRegistrationPresenter {
    void onCreate();

    /**
     * This is the only method here that takes an IRegistrationView, so it is where a view reaches
     * the presenter through this interface.
     */
    void onConfigurationChanged(IRegistrationView view);

    void onPhoneEntered(String phone);

    void onButtonPhoneReenterClick();

    void onButtonCodeResendClick();

    void onButtonLoginClick();

    void onButtonRegistrationClick();

    void onCodeEntered(String code);

    void onPinFragmentPinEntered(String pin);

    void onPinFragmentPinEdit(String pin);

    void onPinFragmentCancel();

    void onPinSet(String pin, String repeat);

    void onButtonLogoutClick();

    /**
     * Takes a fragment tag, the same type of value IRegistrationView.getCurrentFragmentTag
     * returns.
     */
    boolean onBackPressed(String fragmentTag);

    void onPasswordEntered(String password, boolean savePassword);

    void onPasswordFragmentEdit(String password);

    void onButtonPasswordRestoreClick();

    void onChangePasswordEntered(String oldPassword, String newPassword, String confirmPassword, boolean savePassword);

    void onChangePasswordFragmentOldEdit(String oldPassword);

    void onChangePasswordFragmentNew1Edit(String newPassword);

    void onChangePasswordFragmentNew2Edit(String newPassword, String confirmPassword);

    boolean isUIBlocked();
}
