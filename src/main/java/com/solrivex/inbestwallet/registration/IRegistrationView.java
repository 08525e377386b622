/*
 * Declares what a presenter can do to the registration screen. It can switch between the phone,
 * code, PIN, choose, password and change-password fragments, and show or clear field errors. It
 * can also control a loading spinner, the soft keyboard and alert dialogs, and it reports the
 * current fragment tag.
 */
package com.solrivex.inbestwallet.registration;

public interface IRegistrationView {
    void showPhoneFragment(String phone);

    /**
     * Each field's error method has two overloads, one taking ready text and one taking an int
     * resource ID. Each field also has a matching hide method for the same field.
     */
    void errorPhone(String error);
    void errorPhone(int resourceID);
    void hideErrorPhone();

    void showCodeFragment(String phone);

    void errorCode(String error);
    void errorCode(int resourceID);
    void hideErrorCode();
    void setCodeTimer(int seconds);

    void showPinFragment();

    void showPinSetFragment();

    void setPinError(boolean on);

    void setRegisterButtonEnabled(boolean enabled);

    void showChooseFragment();

    void showPasswordFragment(String phone, boolean savePassword);

    void showChangePasswordFragment(String phone);

    void errorPassword(String error);
    void errorPassword(int resourceID);
    void hideErrorPassword();

    void errorChangePasswordOld(String error);
    void errorChangePasswordOld(int resourceID);
    void hideErrorChangePasswordOld();

    void errorChangePasswordNew1(String error);
    void errorChangePasswordNew1(int resourceID);
    void hideErrorChangePasswordNew1();

    void errorChangePasswordNew2(String error);
    void errorChangePasswordNew2(int resourceID);
    void hideErrorChangePasswordNew2();

    void startMainActivity();

    void showAlertDialog(String message);
    void showAlertDialog(int resourceID);

    void showOldPassword();

    void hideOldPassword();

    void setOldPassword(String password);

    void hideSoftKeyboard();

    void showLoadingSpinner();

    void hideLoadingSpinner();

    String getCurrentFragmentTag();
}
