/*
 * Declares what a registration model offers: registering a phone, confirming a code, storing a
 * PIN, authorizing with or without a password, logging out, changing the password, and requesting
 * the balance, service list, payment list and profile.
 */
package com.solrivex.inbestwallet.registration;

public interface IRegistrationModel {
    void clearCache();

    void setPhone(String phone);

    void register(String phone);

    void confirm(String code);

    void setPin(String pin);

    String getPin();

    void authorize();

    void authorize(String password, boolean savePassword);

    void logout();

    void changePassword(String oldPassword, String newPassword, boolean saveNewPassword);

    void authorizeCache();

    String getPhone();

    String getPhoneCache();

    String getPasswordCache();

    boolean isPasswordSavedCache();

    void getBalance();

    void getServiceList();

    void getPaymentList();

    void restoreAuthorization(String requestTag);

    void getProfile();

    boolean isSavePassword();
}
