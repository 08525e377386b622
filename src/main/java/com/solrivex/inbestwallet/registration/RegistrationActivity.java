/*
 * Runs the registration and login flow as a passive view. Each fragment reports user actions
 * through its listener interface, and the activity passes them to IRegistrationPresenter. The
 * presenter drives the screen by calling back IRegistrationView methods, which swap fragments,
 * show field errors, toggle a progress overlay or start MainActivity. The presenter is kept across
 * configuration changes in the retained fragment held by StateMaintainer: startMVPOps either
 * creates it or fetches it and hands it the new activity. Every screen sits in one container under
 * a fixed tag, and each error or setter method finds its screen by that tag and does nothing when
 * another screen is shown.
 */
package com.solrivex.inbestwallet.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.StateMaintainer;
import com.solrivex.inbestwallet.main.MainActivity;
import com.solrivex.inbestwallet.utils.Log;

public class RegistrationActivity extends AppCompatActivity
        implements IRegistrationView,
        RegistrationChooseFragment.OnFragmentInteractionListener,
        RegistrationPhoneFragment.OnFragmentInteractionListener,
        RegistrationCodeFragment.OnFragmentInteractionListener,
        RegistrationPasswordFragment.OnFragmentInteractionListener,
        RegistrationChangePasswordFragment.OnFragmentInteractionListener,
        RegistrationPinSetFragment.OnFragmentInteractionListener,
        RegistrationPinFragment.OnFragmentInteractionListener {

    /**
     * Field initializers run in declaration order, so TAG is already set when the next line uses
     * it as the key of the retained fragment. A subclass would get its own simple name here and
     * therefore its own retained fragment.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Built during field initialization, before onCreate. At this point StateMaintainer only
     * stores the manager and the tag; the fragment lookup happens later, in firstTimeIn.
     */
    private final StateMaintainer mStateMaintainer = new StateMaintainer(getSupportFragmentManager(), TAG);
    /**
     * Set only by startMVPOps, so it is null until onCreate has called that method.
     */
    private IRegistrationPresenter mPresenter;

    /**
     * getCurrentFragmentTag returns these tags to the presenter, and the finder methods use them
     * to reach a screen, so each screen needs a distinct tag.
     */
    public static final String REGISTRATION_CHOOSE_TAG = "CHOOSE_TAG";
    public static final String REGISTRATION_PHONE_TAG = "PHONE_TAG";
    public static final String REGISTRATION_CODE_TAG = "CODE_TAG";
    public static final String REGISTRATION_PASSWORD_TAG = "PASSWORD_TAG";
    public static final String REGISTRATION_CHANGE_PASSWORD_TAG = "CHANGE_PASSWORD_TAG";
    public static final String REGISTRATION_PIN_SET_TAG = "PIN_SET_TAG";
    public static final String REGISTRATION_PIN_TAG = "PIN_TAG";

    /**
     * The same support manager that StateMaintainer uses; showFragment and every lookup go through
     * it.
     */
    FragmentManager fm = getSupportFragmentManager();
    int fragmentContainerId = R.id.fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that fragmentContainer and progressBarContainer exist before
        // the presenter is created or asked to show anything.
        setContentView(R.layout.activity_registration);

        startMVPOps();

        // Runs on every creation, including after rotation, with either a new presenter or one
        // that has just been reattached to this activity.
        mPresenter.onCreate();
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the tag of the visible screen and returns true if it handled the
        // press itself; otherwise the default back behaviour runs.
        if (!mPresenter.onBackPressed(getCurrentFragmentTag()))
            super.onBackPressed();
    }

    protected void showFragment(Fragment fragment, String tag) {
        // The keyboard is hidden before the swap so that a keyboard opened for a field on the old
        // screen does not stay up over the new one.
        hideSoftKeyboard();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // replace removes whatever is in the container, so at most one registration screen exists
        // at a time, and lookups by any other tag return null.
        ft.replace(fragmentContainerId, fragment, tag);
        // A plain commit must happen before the activity saves its state; after
        // onSaveInstanceState it throws IllegalStateException.
        ft.commit();
        // the presenter sets the new screen's fields right after showing it
        fm.executePendingTransactions();
    }

    @Override
    public void showChooseFragment() {
        showFragment(RegistrationChooseFragment.newInstance(), REGISTRATION_CHOOSE_TAG);
    }

    @Override
    public void showPhoneFragment(String phone) {
        showFragment(RegistrationPhoneFragment.newInstance(phone), REGISTRATION_PHONE_TAG);
    }

    @Override
    public void showCodeFragment(String phone) {
        showFragment(RegistrationCodeFragment.newInstance(phone), REGISTRATION_CODE_TAG);
    }

    @Override
    public void showPasswordFragment(String phone, boolean savePassword) {
        showFragment(RegistrationPasswordFragment.newInstance(phone, savePassword), REGISTRATION_PASSWORD_TAG);
    }

    @Override
    public void showChangePasswordFragment(String phone) {
        showFragment(RegistrationChangePasswordFragment.newInstance(phone), REGISTRATION_CHANGE_PASSWORD_TAG);
    }

    @Override
    public void showPinSetFragment() {
        showFragment(RegistrationPinSetFragment.newInstance(), REGISTRATION_PIN_SET_TAG);
    }

    @Override
    public void showPinFragment() {
        showFragment(RegistrationPinFragment.newInstance(), REGISTRATION_PIN_TAG);
    }

    @Override
    public void errorPhone(String error) {
        Fragment fragment = fm.findFragmentByTag(REGISTRATION_PHONE_TAG);
        // The cast relies on only RegistrationPhoneFragment being added under this tag. When the
        // phone screen is not shown, the call does nothing. hideErrorPhone reuses this method with
        // a null text.
        if (fragment != null) ((RegistrationPhoneFragment) fragment).setError(error);
    }

    @Override
    public void errorPhone(int resourceID) {
        // The resource is turned into a string here, so the fragments only ever receive text.
        errorPhone(getString(resourceID));
    }

    @Override
    public void hideErrorPhone() {
        errorPhone(null);
    }

    @Override
    public void setRegisterButtonEnabled(boolean enabled) {
        Fragment fragment = fm.findFragmentByTag(REGISTRATION_PHONE_TAG);
        // Lets the presenter enable or disable the phone screen's action button, for example while
        // input is invalid or a request is running.
        if (fragment != null) ((RegistrationPhoneFragment) fragment).setButtonDoEnabled(enabled);
    }

    @Override
    public void errorCode(String error) {
        Fragment fragment = fm.findFragmentByTag(REGISTRATION_CODE_TAG);
        if (fragment != null) ((RegistrationCodeFragment) fragment).setError(error);
    }

    @Override
    public void errorCode(int resourceID) {
        errorCode(getString(resourceID));
    }

    @Override
    public void hideErrorCode() {
        errorCode(null);
    }

    @Override
    public void setCodeTimer(int seconds) {
        Fragment fragment = fm.findFragmentByTag(REGISTRATION_CODE_TAG);
        // Forwards the remaining seconds to the code screen; the call is ignored once another
        // screen has replaced it.
        if (fragment != null) ((RegistrationCodeFragment) fragment).setTimer(seconds);
    }

    @Override
    public void errorPassword(String error) {
        Fragment fragment = fm.findFragmentByTag(REGISTRATION_PASSWORD_TAG);
        if (fragment != null) ((RegistrationPasswordFragment) fragment).setError(error);
    }

    @Override
    public void errorPassword(int resourceID) {
        errorPassword(getString(resourceID));
    }

    @Override
    public void hideErrorPassword() {
        errorPassword(null);
    }

    /**
     * Looks the fragment up on every call. Callers look it up twice in a row, and both lookups
     * return the same instance because nothing changes in between.
     */
    protected RegistrationChangePasswordFragment getChangePasswordFragment() {
        return (RegistrationChangePasswordFragment) fm.findFragmentByTag(REGISTRATION_CHANGE_PASSWORD_TAG);
    }

    @Override
    public void errorChangePasswordOld(String error) {
        if (getChangePasswordFragment() != null) getChangePasswordFragment().setErrorOld(error);
    }

    @Override
    public void errorChangePasswordOld(int resourceID) {
        errorChangePasswordOld(getString(resourceID));
    }

    @Override
    public void hideErrorChangePasswordOld() {
        errorChangePasswordOld(null);
    }

    @Override
    public void errorChangePasswordNew1(String error) {
        if (getChangePasswordFragment() != null) getChangePasswordFragment().setErrorNew1(error);
    }

    @Override
    public void errorChangePasswordNew1(int resourceID) {
        errorChangePasswordNew1(getString(resourceID));
    }

    @Override
    public void hideErrorChangePasswordNew1() {
        errorChangePasswordNew1(null);
    }

    @Override
    public void errorChangePasswordNew2(String error) {
        if (getChangePasswordFragment() != null) getChangePasswordFragment().setErrorNew2(error);
    }

    @Override
    public void errorChangePasswordNew2(int resourceID) {
        errorChangePasswordNew2(getString(resourceID));
    }

    @Override
    public void hideErrorChangePasswordNew2() {
        errorChangePasswordNew2(null);
    }

    @Override
    public void showOldPassword() {
        // The visibility of the old-password field is switched by the presenter, for example when
        // an existing password is filled in with setOldPassword.
        if (getChangePasswordFragment() != null) getChangePasswordFragment().setOldPasswordVisible(true);
    }

    @Override
    public void hideOldPassword() {
        if (getChangePasswordFragment() != null) getChangePasswordFragment().setOldPasswordVisible(false);
    }

    @Override
    public void setOldPassword(String password) {
        if (getChangePasswordFragment() != null) getChangePasswordFragment().setOldPassword(password);
    }

    @Override
    public void setPinError(boolean on) {
        // This lookup uses the container id rather than a tag, because either of the two PIN
        // screens may be showing; on any other screen the call does nothing.
        Fragment fragment = fm.findFragmentById(fragmentContainerId);
        if (fragment instanceof RegistrationPinFragment) {
            ((RegistrationPinFragment) fragment).setError(on);
        } else if (fragment instanceof RegistrationPinSetFragment) {
            ((RegistrationPinSetFragment) fragment).setError(on);
        }
    }

    @Override
    public void showLoadingSpinner() {
        // The overlay belongs to the activity layout, not to a fragment, so it covers whichever
        // screen is shown; the null check only guards a layout without it.
        LinearLayout progressBarContainer = (LinearLayout) findViewById(R.id.progressBarContainer);
        if (progressBarContainer != null) progressBarContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingSpinner() {
        LinearLayout progressBarContainer = (LinearLayout) findViewById(R.id.progressBarContainer);
        if (progressBarContainer != null) progressBarContainer.setVisibility(View.GONE);
    }

    @Override
    public String getCurrentFragmentTag() {
        Fragment fragment = fm.findFragmentById(fragmentContainerId);
        // Returns null before the first screen has been shown, so the presenter's onBackPressed
        // must accept a null tag.
        return fragment != null ? fragment.getTag() : null;
    }

    @Override
    public void hideSoftKeyboard() {
        // With no focused view there is no window token to use and no keyboard to hide, so nothing
        // happens.
        View view = getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showAlertDialog(String alert) {
        // The message is the dialog title. The only button just logs, and the builder closes the
        // dialog on click by default.
        new AlertDialog.Builder(this)
                .setTitle(alert)
                .setPositiveButton(R.string.alert_ok,
                        (dialog, which) ->
                                Log.i(TAG, "Alert dialog: Positive")
                )
                .show();
    }

    @Override
    public void showAlertDialog(int resId) {
        showAlertDialog(getString(resId));
    }

    @Override
    public void startMainActivity() {
        Log.d(TAG, "Start main activity");
        startActivity(new Intent(this, MainActivity.class));
        // finish removes registration from the task, so pressing back in MainActivity does not
        // return to this flow.
        finish();
    }

    @Override
    public void onChooseFragmentButtonLoginClick() {
        // This and the following listener callbacks pass fragment events straight to the presenter
        // with their arguments unchanged; the activity itself holds no flow logic.
        mPresenter.onButtonLoginClick();
    }

    @Override
    public void onChooseFragmentButtonRegistrationClick() {
        mPresenter.onButtonRegistrationClick();
    }

    @Override
    public void onPhoneFragmentButtonDoClick(String phone) {
        mPresenter.onPhoneEntered(phone);
    }

    @Override
    public void onCodeFragmentButtonDoClick(String code) {
        mPresenter.onCodeEntered(code);
    }

    @Override
    public void onCodeFragmentButtonResendClick() {
        mPresenter.onButtonCodeResendClick();
    }

    @Override
    public void onCodeFragmentButtonPhoneReenterClick() {
        mPresenter.onButtonPhoneReenterClick();
    }

    @Override
    public void onPasswordFragmentButtonDoClick(String password, boolean savePassword) {
        mPresenter.onPasswordEntered(password, savePassword);
    }

    @Override
    public void onPasswordFragmentEdit(String password) {
        mPresenter.onPasswordFragmentEdit(password);
    }

    @Override
    public void onPasswordFragmentButtonRestoreClick() {
        mPresenter.onButtonPasswordRestoreClick();
    }

    @Override
    public void onChangePasswordFragmentButtonDoClick(String oldPassword, String newPassword,
                                                      String confirmPassword, boolean savePassword) {
        mPresenter.onChangePasswordEntered(oldPassword, newPassword, confirmPassword, savePassword);
    }

    @Override
    public void onChangePasswordFragmentOldEdit(String oldPassword) {
        mPresenter.onChangePasswordFragmentOldEdit(oldPassword);
    }

    @Override
    public void onChangePasswordFragmentNew1Edit(String newPassword) {
        mPresenter.onChangePasswordFragmentNew1Edit(newPassword);
    }

    @Override
    public void onChangePasswordFragmentNew2Edit(String newPassword, String confirmPassword) {
        mPresenter.onChangePasswordFragmentNew2Edit(newPassword, confirmPassword);
    }

    @Override
    public void onPinSetFragmentButtonDoClick(String pin, String repeat) {
        mPresenter.onPinSet(pin, repeat);
    }

    @Override
    public void onPinFragmentPinEntered(String pin) {
        mPresenter.onPinFragmentPinEntered(pin);
    }

    @Override
    public void onPinFragmentPinEdit(String pin) {
        mPresenter.onPinFragmentPinEdit(pin);
    }

    @Override
    public void onPinFragmentCancel() {
        mPresenter.onPinFragmentCancel();
    }

    @Override
    public void onPinFragmentButtonLogoutClick() {
        mPresenter.onButtonLogoutClick();
    }

//=================================================
// implementation of the MVP pattern
//=================================================
    public void startMVPOps() {
        try {
            // true means no retained fragment was found under TAG, so this is a fresh start; false
            // means the retained fragment is still there from an earlier instance.
            if (mStateMaintainer.firstTimeIn()) {
                Log.d(TAG, "onCreate() called for the first time");
                initialize(this);
            } else {
                Log.d(TAG, "onCreate() called more than once");
                reinitialize(this);
            }
        } catch (Exception e) {
            // Any setup failure is logged and rethrown unchecked, so onCreate fails loudly instead
            // of continuing with a null presenter.
            Log.d(TAG, "onCreate() " + e);
            throw new RuntimeException(e);
        }
    }

    private void initialize(IRegistrationView view) throws InstantiationException, IllegalAccessException {
        // The presenter is given the application context rather than the activity, because it is
        // stored in the retained fragment and outlives this activity.
        mPresenter = new RegistrationPresenter(view, getApplicationContext());
        // The key is the interface's simple name; reinitialize reads the presenter back with the
        // same key.
        mStateMaintainer.put(IRegistrationPresenter.class.getSimpleName(), mPresenter);
    }

    private void reinitialize(IRegistrationView view) throws InstantiationException, IllegalAccessException {
        mPresenter = (IRegistrationPresenter) mStateMaintainer.get(IRegistrationPresenter.class.getSimpleName());

        // The retained fragment can exist while its map is empty, as when the fragment manager
        // restores it from saved state in a new process; a fresh presenter is then created and
        // stored.
        if (mPresenter == null) {
            Log.w(TAG, "recreating Presenter");
            initialize(view);
        }
        else {
            // Hands the new activity to the surviving presenter so its view calls reach the
            // current screen, not the destroyed one.
            mPresenter.onConfigurationChanged(view);
        }
    }
}
