/*
 * Drives the main screen of a signed-in user end to end under Robolectric. Each test signs a fresh
 * phone in against the TestSupport server, builds MainActivity, and then clicks through drawer
 * items, lists and forms. It checks both what the screen shows and what the server reports for the
 * same account. The shown helper waits until the fragment under a tag is resumed and has a view,
 * so every navigation step is followed by it before that fragment's views are touched. api makes
 * direct HTTP calls with the same saved token, either to seed operations the screen has not made
 * or to read the account, history and profile back.
 */
package com.solrivex.inbestwallet.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.github.pinball83.maskededittext.MaskedEditText;
import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.StateMaintainer;
import com.solrivex.inbestwallet.TestSupport;
import com.solrivex.inbestwallet.models.City;
import com.solrivex.inbestwallet.models.HistoryData;
import com.solrivex.inbestwallet.registration.RegistrationActivity;
import com.solrivex.inbestwallet.utils.AuthPreferencesHelper;
import com.solrivex.inbestwallet.utils.ErrorHelper;
import com.solrivex.inbestwallet.utils.HttpError;
import com.solrivex.inbestwallet.utils.PhoneHelper;
import com.solrivex.inbestwallet.utils.RubleHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import net.danlew.android.joda.JodaTimeAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen does, each through MainActivity, MainPresenter and MainModel against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context mContext;
    /**
     * The phone signed in for this test; the header, the prefilled payment form and the logout
     * checks are compared against its formatted form.
     */
    private String mPhone;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        // Called before signing in, because signIn and the activity's own requests both go to this
        // server.
        TestSupport.server();
        mContext = RuntimeEnvironment.getApplication();
        JodaTimeAndroid.init(mContext); // SplashPresenter does it before the main screen
        // A new number for each test gives it its own account, so history begins with only what
        // the test creates and the balance is read as 1000.
        mPhone = TestSupport.newPhone();
        TestSupport.signIn(mContext, mPhone);
        // setup() runs the activity through create, start and resume, but its network results
        // arrive later; that is why the tests wait with idleUntil instead of reading views at
        // once.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void balanceShownAndRefreshReloadsIt() {
        MainFragment main = shown(MainActivity.MAIN_TAG, MainFragment.class);
        // The balance is shown as the text of the history-list button.
        TextView balance = main.getView().findViewById(R.id.buttonHistoryList);
        assertEquals(RubleHelper.ruble(mContext, 1000.0), balance.getText().toString());

        // Moves 100 out through the API, not through the screen, so only the refresh below can
        // bring 1000 down to 900 on screen.
        api("POST", "account/transfers/prestige", "{\"phone\":\"79160000001\",\"amount\":100}");
        mActivity.onMainFragmentRefresh();
        // The refresh reloads asynchronously; idleUntil keeps running the looper until the new
        // text appears.
        TestSupport.idleUntil(() -> balance.getText().toString().equals(RubleHelper.ruble(mContext, 900.0)));
    }

    @Test
    public void drawerHeaderAndMainItem() {
        // The header email shows the formatted phone both in the drawer item and in the rendered
        // header view.
        assertEquals(PhoneHelper.formatPhone(mPhone), mActivity.profileDrawerItem.getEmail().getText().toString());
        assertEquals(PhoneHelper.formatPhone(mPhone), ((TextView) mActivity.findViewById(
                com.mikepenz.materialdrawer.R.id.material_drawer_account_header_email)).getText().toString());
        int drawers = 0; // the header is updated in place, not wrapped in a new drawer
        // Walks up from the fragment container and counts DrawerLayout ancestors; a count other
        // than one means the drawer was built around the content more than once.
        for (ViewParent p = mActivity.findViewById(R.id.fragmentContainer).getParent(); p != null; p = p.getParent()) {
            if (p instanceof DrawerLayout) drawers++;
        }
        assertEquals(1, drawers);
        // The drawer holds five items, which are selected below by the ids 1 to 5.
        assertEquals(5, mActivity.drawer.getDrawerItems().size());

        // Opens the service list through the callback, so selecting the main item afterwards has
        // to replace it with MainFragment again.
        mActivity.onMainFragmentButtonServiceListClick();
        shown(MainActivity.MAIN_SERVICE_LIST_TAG, MainServiceListItemFragment.class);
        mActivity.drawer.setSelection(1L, true); // DRAWER_MAIN_INDEX
        shown(MainActivity.MAIN_TAG, MainFragment.class);
    }

    @Test
    public void qiwiTopUpReachesInstruction() {
        // The payment-list button leads to the payment systems, and position 0 is the one whose
        // invoice later shows the name Qiwi.
        shown(MainActivity.MAIN_TAG, MainFragment.class).getView().findViewById(R.id.buttonPaymentList).performClick();
        clickItem((RecyclerView) shown(MainActivity.MAIN_PAYMENT_LIST_TAG, MainPaymentListItemFragment.class).getView(), 0);

        View form = shown(MainActivity.MAIN_PAYMENT_TAG, MainPaymentFragment.class).getView();
        // The top-up form comes prefilled with the signed-in phone.
        assertEquals(PhoneHelper.formatPhone(mPhone), text(form, R.id.editTextPhone));
        ((TextView) form.findViewById(R.id.editTextAmount)).setText("100");
        // At a 2% fee, 100 gives a fee of 2 and a total of 102.
        assertEquals(RubleHelper.fee(mContext, 0.02, 100.0), text(form, R.id.textViewFee));
        assertEquals("102", text(form, R.id.editTextAmountTotal));
        ((TextView) form.findViewById(R.id.editTextAmount)).setText("29"); // 29 * 0.02 * 100 is 57.999... in doubles
        // With 29 the exact fee is 0.58, so the shown fee must round and not truncate the
        // 57.999... cents to 0.57.
        assertEquals("Комиссия 2%: 0.58 ₽", text(form, R.id.textViewFee));
        View pay = form.findViewById(R.id.buttonDo);
        // The pay button stays disabled until the policy checkbox is ticked.
        assertFalse(pay.isEnabled());
        form.findViewById(R.id.checkBoxPolicy).performClick();
        assertTrue(pay.isEnabled());
        // Paying creates an invoice on the server and opens the instruction screen for it.
        pay.performClick();

        shown(MainActivity.MAIN_QIWI_INSTRUCTION_TAG, MainQiwiInstructionFragment.class);
        // History is newest first, so element 0 is the invoice just created.
        JsonObject invoice = api("GET", "account/history", null).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Qiwi", invoice.getAsJsonObject("paymentSystem").get("name").getAsString());
        // The commission the server stored is the 0.58 computed on the form.
        assertEquals(0.58, invoice.get("commission").getAsDouble(), 0.001);
    }

    @Test
    public void transfersToPrestigeAndInBestLowerTheBalance() {
        // Provider 0 is the one that shows up as Prestige in the history below.
        transfer(0, "9161234567", "100");
        TextView balance = shown(MainActivity.MAIN_TAG, MainFragment.class).getView().findViewById(R.id.buttonHistoryList);
        // A successful transfer shows a dialog with the success message and goes back to the main
        // screen, where the balance falls from 1000 by 100 to 900.
        assertEquals("Платеж выполнен", dialogText(android.R.id.message));
        TestSupport.idleUntil(() -> balance.getText().toString().equals(RubleHelper.ruble(mContext, 900.0)));

        // Provider 1 takes a fractional amount: 900 minus 50.5 gives 849.5.
        transfer(1, "9161234567", "50.5");
        TextView balanceAfter = shown(MainActivity.MAIN_TAG, MainFragment.class).getView().findViewById(R.id.buttonHistoryList);
        TestSupport.idleUntil(() -> balanceAfter.getText().toString().equals(RubleHelper.ruble(mContext, 849.5)));
        // Newest first, so the later InBest transfer comes before the Prestige one.
        JsonArray history = api("GET", "account/history", null).getAsJsonObject().getAsJsonArray("data");
        assertEquals("InBest", history.get(0).getAsJsonObject().getAsJsonObject("serviceProvider").get("name").getAsString());
        assertEquals("Prestige", history.get(1).getAsJsonObject().getAsJsonObject("serviceProvider").get("name").getAsString());
    }

    @Test
    public void badPhoneAndAmountAboveBalanceShowAlerts() {
        // Five digits are too short for the phone mask, so an alert is shown and the form stays
        // open.
        transfer(0, "91612", "100");
        assertEquals("Неправильный формат телефона", dialogText(R.id.alertTitle));

        // After the alert the same service form is still found under its tag, with the policy box
        // already ticked by transfer.
        View form = mActivity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_SERVICE_TAG).getView();
        ((MaskedEditText) form.findViewById(R.id.editTextPhone)).setMaskedText("9161234567");
        // 5000 is above the 1000 balance, so the server refuses the payment and its answer arrives
        // later as an alert.
        pay(form, "5000");
        TestSupport.idleUntil(() -> "Недостаточно средств на счете".equals(dialogText(R.id.alertTitle)));
        // The server balance is unchanged, so the refused payment booked nothing.
        assertEquals(1000.0, api("GET", "account", null).getAsJsonObject().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void historyDetailsRepeatOpensTheFilledForm() {
        // Seeds an invoice of 300 with a commission of 6, then a transfer; newest first, the
        // history becomes transfer, invoice.
        api("POST", "account/invoices/qiwi", "{\"amount\":300,\"commission\":6}");
        api("POST", "account/transfers/prestige", "{\"phone\":\"79161234567\",\"amount\":100}");

        View form = repeat(0, MainActivity.MAIN_SERVICE_TAG); // the Prestige transfer, newest first
        assertEquals("Prestige", text(form, R.id.textViewService));
        // The stored number with its leading 7 is shown through the phone mask.
        assertEquals("+7 (916) 123-45-67", text(form, R.id.editTextPhone));
        assertEquals("100", text(form, R.id.editTextAmount));
        // The repeated form leaves the policy box unticked, and performClick toggles it, so it is
        // ticked here before paying.
        form.findViewById(R.id.checkBoxPolicy).performClick();
        pay(form, "100");
        // A successful repeated transfer ends on the main screen.
        shown(MainActivity.MAIN_TAG, MainFragment.class);
        JsonArray history = api("GET", "account/history", null).getAsJsonObject().getAsJsonArray("data");
        assertEquals("Prestige", history.get(0).getAsJsonObject().getAsJsonObject("serviceProvider").get("name").getAsString());

        // The payment just made is now newest, so the history reads transfer, transfer, invoice
        // and position 2 is the invoice.
        form = repeat(2, MainActivity.MAIN_PAYMENT_TAG); // the Qiwi invoice
        assertEquals("300", text(form, R.id.editTextAmount));
        // The total is the amount plus the fee: 300 plus 2% of 300 (6) gives 306.
        assertEquals("306", text(form, R.id.editTextAmountTotal));

        // a record that has a payment system and no service provider at all
        HistoryData topUp = new Gson().fromJson("{\"paymentSystem\":{\"id\":1,\"name\":\"Qiwi\"},"
                + "\"phone\":\"79161234567\",\"amount\":300}", HistoryData.class);
        // Binds a single record directly through the adapter, with null as the third argument; the
        // row has to fall back to the payment system's name when there is no service provider.
        HistoryItemAdapter adapter = new HistoryItemAdapter(mActivity, Collections.singletonList(topUp), null);
        HistoryItemAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(mActivity), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Qiwi", row.mServiceView.getText().toString());
    }

    @Test
    public void profileLoadsChangesAndSaves() {
        mActivity.drawer.setSelection(2L, true); // DRAWER_MAIN_PROFILE_INDEX
        View form = shown(MainActivity.MAIN_PROFILE_TAG, MainProfileFragment.class).getView();
        Spinner regions = form.findViewById(R.id.spinnerRegion);
        Spinner cities = form.findViewById(R.id.spinnerCity);
        // Two genders and three regions are loaded; the first region's two cities are listed at
        // first.
        assertEquals(2, ((Spinner) form.findViewById(R.id.spinnerGender)).getAdapter().getCount());
        assertEquals(3, regions.getAdapter().getCount());
        assertEquals(2, cities.getAdapter().getCount()); // Москва, Зеленоград

        regions.setSelection(1, false); // Московская область; setSelection(int) would make Robolectric fire the listener twice
        // Picking a region reloads its cities asynchronously, here to three.
        TestSupport.idleUntil(() -> cities.getAdapter().getCount() == 3);
        cities.setSelection(1, false); // Химки, not the region's first city
        form.findViewById(R.id.textViewBirthDateDialog).performClick();
        // The date picker is a framework fragment, not a support one, so it is looked up through
        // getFragmentManager under the picker library's tag.
        DatePickerDialog picker = (DatePickerDialog) mActivity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month argument is zero-based, so 4 is May, as the shown date confirms.
        mActivity.onDateSet(picker, 1990, 4, 15);
        assertEquals("15 мая 1990", text(form, R.id.textViewBirthDateDialog));
        ((TextView) form.findViewById(R.id.editTextSurname)).setText("Иванов");
        ((TextView) form.findViewById(R.id.editTextFirstName)).setText("Иван");
        // Saving returns to the main screen and refreshes the drawer header name as surname then
        // first name.
        form.findViewById(R.id.buttonDo).performClick();

        shown(MainActivity.MAIN_TAG, MainFragment.class);
        TestSupport.idleUntil(() -> "Иванов Иван".equals(mActivity.profileDrawerItem.getName().getText().toString()));
        JsonObject profile = api("GET", "profile", null).getAsJsonObject();
        // The birth date is stored as an ISO date string, 1990-05-15 for the date set above.
        assertTrue(profile.get("birthDate").getAsString().startsWith("1990-05-15"));
        assertEquals("Химки", profile.getAsJsonObject("city").get("name").getAsString());

        mActivity.drawer.setSelection(2L, true); // opened again: the saved region and city
        View again = shown(MainActivity.MAIN_PROFILE_TAG, MainProfileFragment.class).getView();
        Spinner regionsAgain = again.findViewById(R.id.spinnerRegion);
        Spinner citiesAgain = again.findViewById(R.id.spinnerCity);
        View progress = mActivity.findViewById(R.id.progressBarContainer);
        // Waits until the saved region is selected again and the progress container is hidden,
        // which marks the end of the loading.
        TestSupport.idleUntil(() -> regionsAgain.getSelectedItemPosition() == 1 && progress.getVisibility() == View.GONE);
        // One more idle drains anything still queued on the main looper before the selected city
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Химки", ((City) citiesAgain.getSelectedItem()).getName());
        // After the saved city is restored, changing the region must still load the new region's
        // cities and select the first of them.
        regionsAgain.setSelection(2, false); // another region still reloads its cities, the first selected
        TestSupport.idleUntil(() -> citiesAgain.getAdapter().getCount() == 2 && citiesAgain.getSelectedItemPosition() == 0);
    }

    @Test
    public void aboutShowsTheAgreement() {
        mActivity.drawer.setSelection(4L, true); // DRAWER_MAIN_ABOUT_INDEX
        View about = shown(MainActivity.MAIN_ABOUT_TAG, MainAboutFragment.class).getView();
        assertTrue(text(about, R.id.textViewAgreement).startsWith("Пользовательское соглашение InBest Wallet."));
    }

    @Test
    public void logoutEndsTheSessionAndOpensRegistration() {
        mActivity.drawer.setSelection(5L, true); // DRAWER_MAIN_LOGOUT_INDEX
        // Logout finishes the activity asynchronously, so the test waits for it.
        TestSupport.idleUntil(mActivity::isFinishing);
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // The saved token is cleared locally.
        assertNull(new AuthPreferencesHelper(mContext).getToken());
    }

    @Test
    public void errorPaths() {
        // The presenter is kept in the retained StateMaintainer fragment tagged MainActivity,
        // keyed by the simple name of its interface.
        MainPresenter presenter = (MainPresenter) ((StateMaintainer.StateMngFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag("MainActivity")).get(IMainPresenter.class.getSimpleName());
        // Each error code maps to its own string, shown as the alert title.
        presenter.showAlertDialog(new HttpError(ErrorHelper.CODE_UNKNOWN_HOST_EXCEPTION, "UnknownHostException"), null);
        assertEquals(mContext.getString(R.string.error_connection), dialogText(R.id.alertTitle));
        presenter.showAlertDialog(new HttpError(ErrorHelper.CODE_SOCKET_TIMEOUT, "SocketTimeoutException"), null);
        assertEquals(mContext.getString(R.string.error_connection_timeout), dialogText(R.id.alertTitle));

        api("POST", "logout", null); // the token dies on the server: the next call gets 401
        mActivity.onMainFragmentRefresh();
        // The 401 makes the activity start registration, which is awaited here.
        TestSupport.idleUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    // --- helpers

    private <T extends Fragment> T shown(String tag, Class<T> type) {
        // A fragment can already be found under the tag while it is still being attached, so the
        // wait also needs it resumed and with a view.
        TestSupport.idleUntil(() -> {
            Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
            return type.isInstance(f) && f.isResumed() && f.getView() != null;
        });
        return type.cast(mActivity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** Drawer history -> the item at position -> details -> repeat; returns the form opened under formTag. */
    private View repeat(int position, String formTag) {
        mActivity.drawer.setSelection(3L, true); // DRAWER_MAIN_HISTORY_INDEX
        clickItem((RecyclerView) shown(MainActivity.MAIN_HISTORY_TAG, MainHistoryListItemFragment.class).getView(), position);
        shown(MainActivity.MAIN_HISTORY_MORE_TAG, MainHistoryMoreFragment.class).getView().findViewById(R.id.fab).performClick();
        // formTag decides which form is expected; Fragment.class accepts either the service or the
        // payment form.
        return shown(formTag, Fragment.class).getView();
    }

    /** Main -> services -> the provider at position -> phone and amount -> accept -> pay. */
    private void transfer(int position, String phone, String amount) {
        shown(MainActivity.MAIN_TAG, MainFragment.class).getView().findViewById(R.id.buttonServiceList).performClick();
        clickItem((RecyclerView) shown(MainActivity.MAIN_SERVICE_LIST_TAG, MainServiceListItemFragment.class).getView(), position);
        View form = shown(MainActivity.MAIN_SERVICE_TAG, MainServiceFragment.class).getView();
        ((MaskedEditText) form.findViewById(R.id.editTextPhone)).setMaskedText(phone);
        form.findViewById(R.id.checkBoxPolicy).performClick();
        pay(form, amount);
    }

    private static void pay(View form, String amount) {
        ((TextView) form.findViewById(R.id.editTextAmount)).setText(amount);
        form.findViewById(R.id.buttonDo).performClick();
        // Runs the work the click posted; replies from the network may still be pending, so
        // callers wait for their results separately.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void clickItem(RecyclerView list, int position) {
        // Under Robolectric a RecyclerView has no rows until it is measured and laid out; without
        // these two calls findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(int id) {
        // Only the latest dialog is read, so text from earlier alerts does not interfere.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A call to the stand-in with the signed-in token; returns the parsed answer. */
    private JsonElement api(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().url() + path).openConnection();
            c.setRequestMethod(method);
            // Uses the token saved by the app for the signed-in phone, so these calls act on the
            // test's own account.
            c.setRequestProperty("Authorization", new AuthPreferencesHelper(mContext).getFullToken());
            if (body != null) {
                // Output must be enabled before getOutputStream for the request to carry a body.
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any answer other than 200 fails the test here, before getInputStream would throw on
            // an error status.
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // An empty body gives null, which callers that send a POST simply ignore.
                return text.isEmpty() ? null : new JsonParser().parse(text);
            }
        } catch (java.io.IOException e) {
            // Turns the checked IOException into a test failure that keeps the cause, so callers
            // need no throws clause.
            throw new AssertionError(e);
        }
    }
}
