/*
 * Walks RegistrationActivity through sign-up, password sign-in, PIN entry, password restore,
 * logout and input errors against the TestSupport server. Each test starts a fresh activity, whose
 * first screen is chosen from what is already saved in preferences, and start checks that screen's
 * tag. seedReturning prepares the saved state of a returning user. click waits until a request
 * ends on the expected screen or MainActivity is started. assertMainStartedWithCache then checks
 * that a finished sign-in also refilled the local cache from the server.
 */
package com.solrivex.inbestwallet.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.github.pinball83.maskededittext.MaskedEditText;
import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.TestSupport;
import com.solrivex.inbestwallet.main.MainActivity;
import com.solrivex.inbestwallet.models.TokenRequest;
import com.solrivex.inbestwallet.utils.AuthPreferencesHelper;
import com.solrivex.inbestwallet.utils.PreferencesHelper;
import com.solrivex.inbestwallet.utils.RubleHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.solrivex.inbestwallet.registration.RegistrationActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, sign-in, PIN and logout through RegistrationActivity, RegistrationPresenter and RegistrationModel against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    private Context mContext;
    private String mPhone;
    private RegistrationActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.server();
        mContext = RuntimeEnvironment.getApplication();
        // A fresh number, so registration treats it as a new user.
        mPhone = TestSupport.newPhone();
    }

    @Test
    public void newUserRegistersChangesPasswordSetsPinAndGoesToMain() {
        // Nothing is saved yet, so the activity opens on the choose screen.
        start(REGISTRATION_CHOOSE_TAG);
        click(R.id.buttonRegistration, REGISTRATION_PHONE_TAG);
        ((MaskedEditText) view(R.id.editTextPhone)).setMaskedText(mPhone.substring(1));
        click(R.id.buttonDo, REGISTRATION_CODE_TAG);
        // Right after the code is sent, the timer is visible and resend stays disabled.
        assertEquals(View.VISIBLE, view(R.id.textViewTimer).getVisibility());
        assertFalse(view(R.id.buttonResend).isEnabled());

        // The server keeps the last code sent to each phone, which stands in for reading an SMS.
        String code = TestSupport.server().lastCode(mPhone);
        type(R.id.editTextCode, code);
        click(R.id.buttonDo, REGISTRATION_CHANGE_PASSWORD_TAG);
        // During registration the old-password field is hidden but holds the code, which serves as
        // the current password.
        assertEquals(View.GONE, view(R.id.textInputLayoutOldPassword).getVisibility());
        assertEquals(code, text(R.id.editTextOldPassword));

        type(R.id.editTextNewPassword1, "secret1");
        type(R.id.editTextNewPassword2, "secret1");
        ((CheckBox) view(R.id.checkBoxSavePassword)).setChecked(true);
        click(R.id.buttonDo, REGISTRATION_PIN_SET_TAG);
        type(R.id.editTextPin, "1234");
        type(R.id.editTextPinRepeat, "1234");
        // A null tag means waiting for MainActivity to be started.
        click(R.id.buttonDo, null);

        assertMainStartedWithCache();
        AuthPreferencesHelper auth = new AuthPreferencesHelper(mContext);
        assertEquals(mPhone, auth.getPhone());
        assertEquals("secret1", auth.getPassword());
        assertEquals("1234", auth.getPin());
        assertTrue(auth.isPasswordSaved());
    }

    @Test
    public void returningUserSignsInWithPasswordWrongOneShowsError() {
        // Signed in before with the password not saved, so the activity opens on the password
        // screen.
        String password = seedReturning(false);
        start(REGISTRATION_PASSWORD_TAG);

        type(R.id.editTextPassword, "wrong");
        click(R.id.buttonDo, REGISTRATION_PASSWORD_TAG);
        // The error comes from the server's reply, so the test waits for it to appear.
        TestSupport.idleUntil(() -> error(R.id.textInputLayoutPassword) != null);
        assertEquals("Неверный телефон или пароль", error(R.id.textInputLayoutPassword));
        type(R.id.editTextPassword, password);
        // Typing again clears the previous error.
        assertNull(error(R.id.textInputLayoutPassword));

        ((CheckBox) view(R.id.checkBoxSavePassword)).setChecked(true);
        click(R.id.buttonDo, REGISTRATION_PIN_SET_TAG);
        type(R.id.editTextPin, "1234");
        // A repeat that differs keeps the PIN-set screen open with an error on the repeat field.
        type(R.id.editTextPinRepeat, "4321");
        click(R.id.buttonDo, REGISTRATION_PIN_SET_TAG);
        assertEquals(mActivity.getString(R.string.registration_error_pin_repeat), error(R.id.textInputLayoutPinRepeat));
        type(R.id.editTextPinRepeat, "1234");
        click(R.id.buttonDo, null);

        assertMainStartedWithCache();
        assertTrue(new AuthPreferencesHelper(mContext).isPasswordSaved());
    }

    @Test
    public void savedPasswordPinScreenWrongPinErrorThenRightPin() {
        // A set PIN makes the activity open on the PIN screen.
        seedReturning(true);
        start(REGISTRATION_PIN_TAG);

        type(R.id.editTextPin, "0000");
        click(R.id.buttonDo, REGISTRATION_PIN_TAG);
        assertEquals(mActivity.getString(R.string.registration_error_pin), error(R.id.textInputLayoutPin));
        type(R.id.editTextPin, "1234");
        assertNull(error(R.id.textInputLayoutPin));
        click(R.id.buttonDo, null);

        assertMainStartedWithCache();
    }

    @Test
    public void forgottenPasswordRestoredWithNewCode() {
        String oldPassword = seedReturning(false);
        start(REGISTRATION_PASSWORD_TAG);

        // Restore sends a new code, and it differs from the old password.
        click(R.id.buttonRestore, REGISTRATION_CODE_TAG);
        String code = TestSupport.server().lastCode(mPhone);
        assertFalse(code.equals(oldPassword));
        type(R.id.editTextCode, code);
        click(R.id.buttonDo, REGISTRATION_CHANGE_PASSWORD_TAG);
        type(R.id.editTextNewPassword1, "restored1");
        type(R.id.editTextNewPassword2, "restored1");
        // The save checkbox is not ticked here, so the new password leads straight to the main
        // screen.
        click(R.id.buttonDo, null);

        assertMainStartedWithCache();
        assertFalse(new AuthPreferencesHelper(mContext).isPasswordSaved());
    }

    @Test
    public void tokenLostRightAfterTheNewPasswordIsRestoredWithIt() {
        seedReturning(false);
        start(REGISTRATION_PASSWORD_TAG);
        click(R.id.buttonRestore, REGISTRATION_CODE_TAG);
        type(R.id.editTextCode, TestSupport.server().lastCode(mPhone));
        click(R.id.buttonDo, REGISTRATION_CHANGE_PASSWORD_TAG);
        type(R.id.editTextNewPassword1, "restored1");
        type(R.id.editTextNewPassword2, "restored1");
        // The token is captured before the click; it is the one killed on the server below.
        String token = new AuthPreferencesHelper(mContext).getFullToken();
        view(R.id.buttonDo).performClick();

        // the server takes the new password; the token dies before the app loads its cache, which gets 401
        long end = System.currentTimeMillis() + 10000;
        // Retries signing in with the new password until the server accepts it, within ten
        // seconds; TestSupport.call fails with an AssertionError until then. Only after that is
        // the old token logged out.
        while (true) {
            try {
                TestSupport.call("PUT", "token", new TokenRequest("password", mPhone, "restored1"), null);
                break;
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        TestSupport.call("POST", "logout", null, token);
        TestSupport.idleUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        // The cache is still loaded after the 401, so the app gets past the dead token with the
        // new password instead of stopping.
        assertMainStartedWithCache();
    }

    @Test
    public void loginFromChooseScreenWithPhoneAndPassword() {
        // signUp returns the password the server assigned.
        String password = TestSupport.signUp(mPhone);
        start(REGISTRATION_CHOOSE_TAG);

        click(R.id.buttonLogin, REGISTRATION_PHONE_TAG);
        ((MaskedEditText) view(R.id.editTextPhone)).setMaskedText(mPhone.substring(1));
        click(R.id.buttonDo, REGISTRATION_PASSWORD_TAG);
        type(R.id.editTextPassword, password);
        click(R.id.buttonDo, null);

        assertMainStartedWithCache();
        // signed in, the main screen shows the balance that the stand-in holds
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> main.findViewById(R.id.buttonHistoryList) != null);
        assertEquals(RubleHelper.ruble(mContext, 1000.0), ((TextView) main.findViewById(R.id.buttonHistoryList)).getText().toString());
    }

    @Test
    public void logoutFromPinScreenResetsSignInAndCache() {
        TestSupport.signIn(mContext, mPhone);
        new AuthPreferencesHelper(mContext).setPin("1234");
        // signIn filled the payment-system cache, so clearing it on logout can be checked.
        assertFalse(new PreferencesHelper(mContext).getPaymentSystems().isEmpty());
        start(REGISTRATION_PIN_TAG);

        click(R.id.buttonLogout, REGISTRATION_CHOOSE_TAG);

        AuthPreferencesHelper auth = new AuthPreferencesHelper(mContext);
        // Logout resets the phone to an empty string, clears the saved password flag, expires the
        // token and empties the cache.
        assertEquals("", auth.getPhone());
        assertFalse(auth.isPasswordSaved());
        assertTrue(auth.isTokenExpired());
        assertTrue(new PreferencesHelper(mContext).getPaymentSystems().isEmpty());

        // the token has died on the server: logout answers 401, and the logout still ends
        TestSupport.signIn(mContext, mPhone);
        new AuthPreferencesHelper(mContext).setPin("1234");
        // Kills the token on the server first, so the logout request below gets a 401.
        TestSupport.call("POST", "logout", null, new AuthPreferencesHelper(mContext).getFullToken());
        start(REGISTRATION_PIN_TAG);
        click(R.id.buttonLogout, REGISTRATION_CHOOSE_TAG);
        assertFalse(new AuthPreferencesHelper(mContext).isPasswordSaved());
        // Starting again still opens the choose screen, so nothing is left that would lead to the
        // PIN or password screen.
        start(REGISTRATION_CHOOSE_TAG);
    }

    @Test
    public void errorsOnInvalidPhoneWrongCodeRepeatMismatchAndBack() {
        start(REGISTRATION_CHOOSE_TAG);
        click(R.id.buttonRegistration, REGISTRATION_PHONE_TAG);
        ((MaskedEditText) view(R.id.editTextPhone)).setMaskedText("912");
        // Three digits fail validation, so the phone screen stays with an error.
        click(R.id.buttonDo, REGISTRATION_PHONE_TAG);
        assertEquals(mActivity.getString(R.string.registration_error_phone), error(R.id.textInputLayoutPhone));

        ((MaskedEditText) view(R.id.editTextPhone)).setMaskedText(mPhone.substring(1));
        click(R.id.buttonDo, REGISTRATION_CODE_TAG);
        // The server rejects the code 1, and its message is awaited as the error.
        type(R.id.editTextCode, "1");
        click(R.id.buttonDo, REGISTRATION_CODE_TAG);
        TestSupport.idleUntil(() -> error(R.id.textInputLayoutCode) != null);
        assertEquals("Неверный код подтверждения", error(R.id.textInputLayoutCode));

        type(R.id.editTextCode, TestSupport.server().lastCode(mPhone));
        click(R.id.buttonDo, REGISTRATION_CHANGE_PASSWORD_TAG);
        type(R.id.editTextNewPassword1, "secret1");
        type(R.id.editTextNewPassword2, "secret2");
        // The mismatch error appears while typing, before any click.
        assertEquals(mActivity.getString(R.string.registration_error_password_repeat), error(R.id.textInputLayoutNewPassword2));
        click(R.id.buttonDo, REGISTRATION_CHANGE_PASSWORD_TAG);
        assertEquals(mActivity.getString(R.string.registration_error_password_repeat), error(R.id.textInputLayoutNewPassword2));
        // Nothing is started, since the click is refused on the same screen.
        assertNull(shadowOf(mActivity).peekNextStartedActivity());

        // Back steps through the screens in reverse order, and a last back on the choose screen
        // finishes the activity.
        back(REGISTRATION_CODE_TAG);
        back(REGISTRATION_PHONE_TAG);
        back(REGISTRATION_CHOOSE_TAG);
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    // returning user as the app leaves it: signed in before; password saved with a PIN, or not saved
    private String seedReturning(boolean pinSet) {
        // signIn leaves the phone, the password and a token saved, as a finished sign-in would.
        TestSupport.signIn(mContext, mPhone);
        AuthPreferencesHelper auth = new AuthPreferencesHelper(mContext);
        String password = auth.getPassword();
        if (pinSet) auth.setPin("1234");
        else auth.setCredentials(mPhone);
        // Clears the data cache, so assertMainStartedWithCache proves the flow loaded it again.
        new PreferencesHelper(mContext).clearPreferences();
        return password;
    }

    private void start(String tag) {
        mActivity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertEquals(tag, mActivity.getCurrentFragmentTag());
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private String text(int id) {
        return ((EditText) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        // Idles so that work posted by the text change, such as the field's error, has run before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String error(int id) {
        CharSequence error = ((TextInputLayout) view(id)).getError();
        return error == null ? null : error.toString();
    }

    // click, then wait for the request to end on the given screen (null: MainActivity started)
    private void click(int id, String tag) {
        view(id).performClick();
        // On a screen tag it also waits for the progress container to be hidden, because the tag
        // can already match before the request ends.
        TestSupport.idleUntil(() -> tag == null ? shadowOf(mActivity).peekNextStartedActivity() != null
                : view(R.id.progressBarContainer).getVisibility() == View.GONE && tag.equals(mActivity.getCurrentFragmentTag()));
    }

    private void back(String tag) {
        mActivity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tag, mActivity.getCurrentFragmentTag());
    }

    private void assertMainStartedWithCache() {
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Starting the main screen also finishes this activity.
        assertTrue(mActivity.isFinishing());
        PreferencesHelper cache = new PreferencesHelper(mContext);
        // The refilled cache holds the server's data for a fresh account: a balance of 1000, one
        // payment system and two service providers.
        assertEquals(1000.0, cache.getAccount().getBalance(), 0.001);
        assertEquals(1, cache.getPaymentSystems().size());
        assertEquals(2, cache.getServiceProviders().size());
        assertEquals(mPhone, new AuthPreferencesHelper(mContext).getPhone());
    }
}
