/*
 * Drives the login, registration, SMS-code, password-change and PIN screens. View events call into
 * the model, and the model answers through onComplete and onError callbacks that choose the next
 * screen. Requests run with the UI blocked, which shows the spinner and swallows back presses, and
 * each reply chain ends in unblockUI. The flags mLogin and mRestore record how the user reached
 * the phone and code screens, and decide where the phone step and the back button lead. Before the
 * main activity starts, the cache is filled by a chain of requests.
 */
package com.solrivex.inbestwallet.registration;

import android.content.Context;
import android.os.CountDownTimer;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.utils.ErrorHelper;
import com.solrivex.inbestwallet.utils.HttpError;
import com.solrivex.inbestwallet.utils.Log;
import com.solrivex.inbestwallet.utils.PhoneHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class RegistrationPresenter
        implements IRegistrationPresenter, IRegistrationPresenterModel {

    protected String TAG = this.getClass().getSimpleName();

    public static final String TAG_REQUEST_CACHE = "REQUEST_CACHE";

    protected static final int CODE_RESEND_SECONDS = 60;

    /**
     * Weak, so the presenter does not keep a destroyed activity alive; onConfigurationChanged
     * replaces it with the new view.
     */
    private WeakReference<IRegistrationView> mView;
    private IRegistrationModel mModel;

    private boolean mBlockUI = false;
    private boolean mLogin = false; // вход с экрана выбора (телефон -> пароль), иначе регистрация/восстановление
    private boolean mRestore = false; // восстановление пароля с экрана пароля
    /**
     * Set while one re-authorization after a 401 in the cache chain is in progress, so a second
     * 401 shows an error instead of retrying again.
     */
    private boolean restoredAuthorization = false;
    private String mCode = ""; // код из СМС - временный пароль после подтверждения
    private CountDownTimer mCodeTimer;

    public RegistrationPresenter(IRegistrationView view, Context context) {
        mView = new WeakReference<>(view);
        mModel = new RegistrationModel(this, context);
        Log.d(TAG, "New Presenter");
    }

    protected void blockUI() {
        mBlockUI = true;
        mView.get().hideSoftKeyboard();
        mView.get().showLoadingSpinner();
    }

    protected void unblockUI() {
        mBlockUI = false;
        mView.get().hideLoadingSpinner();
    }

    @Override
    public boolean isUIBlocked() {
        return mBlockUI;
    }

    @Override
    public void onCreate() {
        // A non-null tag means the screen came back with a fragment already showing, so the start
        // screen is not chosen again.
        if (mView.get().getCurrentFragmentTag() != null) return;

        // A saved password leads to PIN entry. A cached phone alone leads to the password screen,
        // with that phone set on the model. With nothing cached, the choose screen opens.
        if (mModel.isPasswordSavedCache()) {
            mView.get().showPinFragment();
        } else if (mModel.getPhoneCache().length() > 0) {
            mModel.setPhone(mModel.getPhoneCache());
            mView.get().showPasswordFragment(mModel.getPhone(), false);
        } else {
            mView.get().showChooseFragment();
        }
    }

    @Override
    public void onConfigurationChanged(IRegistrationView view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public boolean onBackPressed(String fragmentTag) {
        if (isUIBlocked()) return true;
        if (fragmentTag == null) return false;
        switch (fragmentTag) {
            case RegistrationActivity.REGISTRATION_PHONE_TAG:
                mView.get().showChooseFragment();
                return true;
            case RegistrationActivity.REGISTRATION_CODE_TAG:
                // mRestore is set when the code was requested from the password screen, so back
                // returns there rather than to the phone screen.
                if (mRestore) mView.get().showPasswordFragment(mModel.getPhone(), false);
                else mView.get().showPhoneFragment(mModel.getPhone());
                return true;
            case RegistrationActivity.REGISTRATION_PASSWORD_TAG:
                // Going back to the phone screen from the password screen keeps the login path, so
                // entering a phone again leads to the password screen.
                mLogin = true;
                mView.get().showPhoneFragment(mModel.getPhone());
                return true;
            case RegistrationActivity.REGISTRATION_CHANGE_PASSWORD_TAG:
                mView.get().showCodeFragment(mModel.getPhone());
                return true;
        }
        return false;
    }

    @Override
    public void onButtonLoginClick() {
        mLogin = true;
        mRestore = false;
        mView.get().showPhoneFragment(mModel.getPhoneCache());
    }

    @Override
    public void onButtonRegistrationClick() {
        mLogin = false;
        mRestore = false;
        mView.get().showPhoneFragment("");
    }

    @Override
    public void onPhoneEntered(String phone) {
        if (!PhoneHelper.checkPhone(phone)) {
            mView.get().errorPhone(R.string.registration_error_phone);
            return;
        }
        mView.get().hideErrorPhone();
        phone = PhoneHelper.clearPhone(phone);
        // On the login path no request is made yet: the cleaned phone is stored on the model and
        // the password screen opens. On the registration path the button stays disabled until
        // onCompleteRegister or onErrorRegister turns it back on.
        if (mLogin) {
            mModel.setPhone(phone);
            mView.get().showPasswordFragment(phone, false);
        } else {
            mView.get().setRegisterButtonEnabled(false);
            blockUI();
            mModel.register(phone);
        }
    }

    @Override
    public void onButtonPhoneReenterClick() {
        mRestore = false;
        mLogin = false;
        mView.get().showPhoneFragment(mModel.getPhone());
    }

    @Override
    public void onButtonCodeResendClick() {
        blockUI();
        mModel.register(mModel.getPhone());
    }

    @Override
    public void onCodeEntered(String code) {
        mView.get().hideErrorCode();
        // The code is kept because after confirmation it is the temporary password, later filled
        // into the old-password field of the change screen.
        mCode = code;
        blockUI();
        mModel.confirm(code);
    }

    @Override
    public void onPasswordEntered(String password, boolean savePassword) {
        blockUI();
        mModel.authorize(password, savePassword);
    }

    @Override
    public void onPasswordFragmentEdit(String password) {
        mView.get().hideErrorPassword();
    }

    @Override
    public void onButtonPasswordRestoreClick() {
        // Restoring the password sends a code to the current phone again; mRestore makes back on
        // the code screen return to the password screen.
        mRestore = true;
        blockUI();
        mModel.register(mModel.getPhone());
    }

    @Override
    public void onChangePasswordEntered(String oldPassword, String newPassword, String confirmPassword, boolean savePassword) {
        // An empty new password is reported on the first field and a mismatch on the repeat field.
        // The change is sent only when both checks pass.
        if (newPassword.length() == 0) {
            mView.get().errorChangePasswordNew1(R.string.registration_error_password_empty);
        } else if (!newPassword.equals(confirmPassword)) {
            mView.get().errorChangePasswordNew2(R.string.registration_error_password_repeat);
        } else {
            blockUI();
            mModel.changePassword(oldPassword, newPassword, savePassword);
        }
    }

    @Override
    public void onChangePasswordFragmentOldEdit(String oldPassword) {
        mView.get().hideErrorChangePasswordOld();
    }

    @Override
    public void onChangePasswordFragmentNew1Edit(String newPassword) {
        mView.get().hideErrorChangePasswordNew1();
    }

    @Override
    public void onChangePasswordFragmentNew2Edit(String newPassword, String confirmPassword) {
        // The repeat field shows an error only once it stops being a prefix of the new password:
        // with new "abc12", the repeat "abc" is fine and "abd" is an error.
        if (newPassword.startsWith(confirmPassword)) mView.get().hideErrorChangePasswordNew2();
        else mView.get().errorChangePasswordNew2(R.string.registration_error_password_repeat);
    }

    @Override
    public void onPinSet(String pin, String repeat) {
        // An empty PIN or a repeat that differs marks the PIN error. A valid PIN is stored on the
        // model, then the cache is filled, which ends in the main activity.
        if (pin.length() == 0 || !pin.equals(repeat)) {
            mView.get().setPinError(true);
        } else {
            mModel.setPin(pin);
            blockUI();
            updateCache();
        }
    }

    @Override
    public void onPinFragmentPinEntered(String pin) {
        if (pin.equals(mModel.getPin())) {
            blockUI();
            mModel.authorizeCache();
        } else {
            mView.get().setPinError(true);
        }
    }

    @Override
    public void onPinFragmentPinEdit(String pin) {
        mView.get().setPinError(false);
    }

    @Override
    public void onPinFragmentCancel() {
        // вход по паролю вместо PIN-кода
        mModel.setPhone(mModel.getPhoneCache());
        mView.get().showPasswordFragment(mModel.getPhone(), true);
    }

    @Override
    public void onButtonLogoutClick() {
        blockUI();
        mModel.logout();
    }

    @Override
    public void onCompleteRegister() {
        unblockUI();
        mView.get().setRegisterButtonEnabled(true);
        if (!RegistrationActivity.REGISTRATION_CODE_TAG.equals(mView.get().getCurrentFragmentTag()))
            mView.get().showCodeFragment(mModel.getPhone());
        startCodeTimer();
    }

    @Override
    public void onErrorRegister(HttpError error) {
        unblockUI();
        mView.get().setRegisterButtonEnabled(true);
        showError(error);
    }

    @Override
    public void onCompleteConfirm() {
        // код из СМС стал паролем: авторизуемся с ним
        mModel.authorize();
    }

    @Override
    public void onErrorConfirm(HttpError error) {
        unblockUI();
        showError(error);
    }

    @Override
    public void onCompleteAuthorization() {
        String tag = mView.get().getCurrentFragmentTag();
        // The current screen shows which step signed in. The code screen means a freshly confirmed
        // account. The password screen with saving chosen leads to PIN setup. Any other screen
        // goes straight to filling the cache.
        if (RegistrationActivity.REGISTRATION_CODE_TAG.equals(tag)) {
            // после подтверждения - смена временного пароля на свой
            if (mCodeTimer != null) mCodeTimer.cancel();
            unblockUI();
            mView.get().showChangePasswordFragment(mModel.getPhone());
            // The old password is the SMS code, so its field is hidden and filled with mCode.
            mView.get().hideOldPassword();
            mView.get().setOldPassword(mCode);
        } else if (RegistrationActivity.REGISTRATION_PASSWORD_TAG.equals(tag) && mModel.isSavePassword()) {
            unblockUI();
            mView.get().showPinSetFragment();
        } else {
            updateCache();
        }
    }

    @Override
    public void onErrorAuthorization(HttpError error) {
        unblockUI();
        showError(error);
    }

    @Override
    public void onCompleteLogout() {
        unblockUI();
        // After logout the cache is cleared and both path flags are reset, so the next choice
        // between login and registration starts clean.
        mModel.clearCache();
        mLogin = false;
        mRestore = false;
        mView.get().showChooseFragment();
    }

    @Override
    public void onErrorLogout(HttpError error) {
        unblockUI();
        showError(error);
    }

    @Override
    public void onCompleteChangePassword() {
        if (mModel.isSavePassword()) {
            unblockUI();
            mView.get().showPinSetFragment();
        } else {
            updateCache();
        }
    }

    @Override
    public void onErrorChangePassword(HttpError error) {
        unblockUI();
        showError(error);
    }

    @Override
    public void onCompleteRestoreAuthorization(String requestTag) {
        // A re-authorization started from the cache chain restarts the chain from the balance; any
        // other request tag only unblocks.
        if (TAG_REQUEST_CACHE.equals(requestTag)) updateCache();
        else unblockUI();
    }

    @Override
    public void onErrorRestoreAuthorization(HttpError error) {
        unblockUI();
        showError(error);
    }

    // Заполнение кэша: баланс -> сервис-провайдеры -> платежные системы -> профиль -> главный экран
    protected void updateCache() {
        // Each success callback below starts the next request and each failure goes to
        // onErrorCache, so the main activity opens only after all four requests succeed.
        mModel.getBalance();
    }

    @Override
    public void onCompleteBalance() {
        mModel.getServiceList();
    }

    @Override
    public void onErrorBalance(HttpError error) {
        onErrorCache(error);
    }

    @Override
    public void onCompleteServiceList(List<ServiceProvider> list) {
        mModel.getPaymentList();
    }

    @Override
    public void onErrorServiceList(HttpError error) {
        onErrorCache(error);
    }

    @Override
    public void onCompletePaymentList(List<PaymentSystem> list) {
        mModel.getProfile();
    }

    @Override
    public void onErrorPaymentList(HttpError error) {
        onErrorCache(error);
    }

    @Override
    public void onCompleteProfile() {
        restoredAuthorization = false;
        unblockUI();
        mView.get().startMainActivity();
    }

    @Override
    public void onErrorProfile(HttpError error) {
        onErrorCache(error);
    }

    protected void onErrorCache(HttpError error) {
        // Example: the balance request returns 401, so the flag is set and authorization is
        // restored. The chain then restarts. If the profile also returns 401, the flag is already
        // set, so the error is shown and the flag is cleared.
        if (error.getCode() == 401 && !restoredAuthorization) {
            restoredAuthorization = true;
            mModel.restoreAuthorization(TAG_REQUEST_CACHE);
        } else {
            restoredAuthorization = false;
            unblockUI();
            showError(error);
        }
    }

    protected void startCodeTimer() {
        if (mCodeTimer != null) mCodeTimer.cancel();
        // Ticks every second for 60 seconds and rounds the remaining seconds up, so 59 400 ms left
        // shows 60 and 58 999 ms shows 59.
        mCodeTimer = new CountDownTimer(CODE_RESEND_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer can outlive the view, so each tick checks the weak reference first.
                if (mView.get() != null) mView.get().setCodeTimer((int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                if (mView.get() != null) mView.get().setCodeTimer(0);
            }
        };
        mView.get().setCodeTimer(CODE_RESEND_SECONDS);
        mCodeTimer.start();
    }

    // Ошибка сервера - в поле ошибки текущего экрана или в диалог (как MainPresenter.showAlertDialog)
    protected void showError(HttpError error) {
        int code = error.getCode();
        String message = error.getMessage();

        if (code == ErrorHelper.CODE_UNKNOWN_HOST_EXCEPTION) {
            mView.get().showAlertDialog(R.string.error_connection);
        } else if (code == ErrorHelper.CODE_SOCKET_TIMEOUT) {
            mView.get().showAlertDialog(R.string.error_connection_timeout);
        } else if ((code == 400 || code == 409) && message.length() > 0) {
            if (message.endsWith(".")) message = message.substring(0, message.length()-1);
            String tag = mView.get().getCurrentFragmentTag();
            if (RegistrationActivity.REGISTRATION_PHONE_TAG.equals(tag)) {
                mView.get().errorPhone(message);
            } else if (RegistrationActivity.REGISTRATION_CODE_TAG.equals(tag)) {
                mView.get().errorCode(message);
            } else if (RegistrationActivity.REGISTRATION_PASSWORD_TAG.equals(tag)) {
                mView.get().errorPassword(message);
            } else {
                mView.get().showAlertDialog(message);
            }
        } else {
            mView.get().showAlertDialog(R.string.error_server);
        }
    }
}
