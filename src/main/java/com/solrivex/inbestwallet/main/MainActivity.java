/*
 * Hosts the wallet's main screen: a navigation drawer, a toolbar and one fragment container whose
 * content the presenter switches between the home balance, payment, service, history, profile,
 * about and instruction screens. Taps in the drawer and on the toolbar, the back key and each
 * hosted fragment's listener callback are forwarded to the presenter. The presenter answers
 * through the view methods here to swap fragments, update the drawer header, show dialogs or push
 * data into the current fragment. Fragments are told apart only by their string tags, which also
 * serve as the screen identifier handed to the presenter. The presenter is kept in a state
 * maintainer, so onCreate either builds a new one or reattaches the stored one to this instance.
 */
package com.solrivex.inbestwallet.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.StateMaintainer;
import com.solrivex.inbestwallet.models.Agreement;
import com.solrivex.inbestwallet.models.City;
import com.solrivex.inbestwallet.models.Gender;
import com.solrivex.inbestwallet.models.HistoryData;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.Region;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.registration.RegistrationActivity;
import com.solrivex.inbestwallet.utils.Log;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single listener for every hosted fragment, so a fragment never talks to the
 * presenter directly. Each callback below only forwards to mPresenter, which must already be
 * assigned by startMVPOps before any fragment can raise an event.
 */
public class MainActivity extends AppCompatActivity
        implements IMainView,
        MainFragment.OnFragmentInteractionListener,
        MainPaymentListItemFragment.OnListFragmentInteractionListener,
        MainPaymentFragment.OnFragmentInteractionListener,
        MainServiceListItemFragment.OnListFragmentInteractionListener,
        MainServiceFragment.OnFragmentInteractionListener,
        MainProfileFragment.OnFragmentInteractionListener,
        MainHistoryListItemFragment.OnFragmentInteractionListener,
        MainHistoryMoreFragment.OnFragmentInteractionListener,
        MainAboutFragment.OnFragmentInteractionListener,
        MainQiwiInstructionFragment.OnFragmentInteractionListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Resolves to the runtime class name, so a subclass logs under its own name and also stores
     * its presenter in a state maintainer keyed by that name rather than this class's.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Created during construction, before onCreate, and it looks up the support fragment manager
     * at that point. The same maintainer decides in startMVPOps whether this is a first start or a
     * recreation.
     */
    private final StateMaintainer mStateMaintainer = new StateMaintainer(getSupportFragmentManager(), TAG);
    /**
     * Assigned only in initialize or reinitialize. Drawer and header listeners read this field
     * when they are clicked, not when they are built, which is why buildDrawer may run before the
     * presenter exists.
     */
    private IMainPresenter mPresenter;

    /**
     * Fragment tags. Each show method registers its fragment under exactly one of these, and
     * getCurrentFragmentTag returns one of them (or null) to tell the presenter which screen is
     * current.
     */
    public static final String MAIN_TAG = "MAIN_TAG";
    public static final String MAIN_PAYMENT_TAG = "PAYMENT_TAG";
    public static final String MAIN_PAYMENT_LIST_TAG = "PAYMENT_LIST_TAG";
    public static final String MAIN_SERVICE_TAG = "SERVICE_TAG";
    public static final String MAIN_SERVICE_LIST_TAG = "SERVICE_LIST_TAG";
    public static final String MAIN_HISTORY_TAG = "HISTORY_TAG";
    public static final String MAIN_HISTORY_MORE_TAG = "HISTORY_MORE_TAG";
    public static final String MAIN_PROFILE_TAG = "PROFILE_TAG";
    public static final String MAIN_ABOUT_TAG = "ABOUT_TAG";
    public static final String MAIN_QIWI_INSTRUCTION_TAG = "QIWI_INSTRUCTION_TAG";

    /**
     * Drawer item identifiers. Zero is used as "nothing selected" when the current screen has no
     * matching drawer entry, so no real item may use it.
     */
    private static final long DRAWER_EMPTY = 0L;
    private static final long DRAWER_MAIN_INDEX = 1L;
    private static final long DRAWER_MAIN_PROFILE_INDEX = 2L;
    private static final long DRAWER_MAIN_HISTORY_INDEX = 3L;
    private static final long DRAWER_MAIN_ABOUT_INDEX = 4L;
    private static final long DRAWER_MAIN_LOGOUT_INDEX = 5L;

    /**
     * Cached header text. It is read only when buildDrawer creates the profile item, so on a fresh
     * instance the header starts blank until the presenter calls setProfileName and
     * setProfilePhone.
     */
    private String mProfilePhone = "";
    private String mProfileName = "";

    /**
     * Captured at construction time and used for every screen transaction. The lookup methods
     * instead call getSupportFragmentManager() again each time.
     */
    FragmentManager fm = getSupportFragmentManager();
    /**
     * Every show method replaces whatever is in this one container, so normally only one tagged
     * screen fragment is attached at a time.
     */
    int fragmentContainerId = R.id.fragmentContainer;

    /**
     * Built in buildDrawer during onCreate. The null checks in the view methods make calls that
     * arrive before that point do nothing.
     */
    Drawer drawer;
    AccountHeader headerResult;
    Toolbar toolbar;
    ActionBar toolbarSupport;
    /**
     * Kept so its name and email can be changed in place and pushed back into the header through
     * updateProfile.
     */
    ProfileDrawerItem profileDrawerItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call must come first. It restores any saved fragments, which
        // getDrawerSelectedItem then finds by tag while building the drawer.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the presenter exists. This works because the item listeners only dereference
        // mPresenter when clicked.
        buildDrawer();
        // Must finish before mPresenter.onCreate below, otherwise mPresenter is still null there.
        startMVPOps();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarSupport = getSupportActionBar();
        if (toolbarSupport != null) {
            // The drawer is built without its own toggle, so the up button is the only toolbar
            // control that opens it. Its press arrives in onOptionsItemSelected and the presenter
            // decides whether it means "open menu" or "go back".
            toolbarSupport.setDisplayHomeAsUpEnabled(true);
            toolbarSupport.setHomeAsUpIndicator(R.drawable.ic_menu);
        }

        // Called last, after the toolbar exists, so presenter calls to setToolbarTitle or the icon
        // setters take effect.
        mPresenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the current screen tag and returns true when it handled the key, for
        // example by switching to another screen. Only on false does the default behaviour run,
        // which finishes the activity because screen transactions are never added to the back
        // stack.
        if (!mPresenter.onBackPressed(getCurrentFragmentTag()))
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter is told about the up button, but the result from super is still returned,
        // so the press is not reported as consumed here.
        if (item.getItemId() == android.R.id.home) mPresenter.onUpHomePressed();
        return super.onOptionsItemSelected(item);
    }

    protected void buildDrawer() {
        // Every item listener returns true, marking the click as consumed by this code. Any
        // closing of the drawer or change of screen is then up to the presenter through
        // closeDrawer and the show methods.
        PrimaryDrawerItem item1 = new PrimaryDrawerItem()
                .withIdentifier(DRAWER_MAIN_INDEX)
                .withOnDrawerItemClickListener(
                        (view, position, drawerItem) -> {
                            mPresenter.onButtonMainClick();
                            return true;
                        }
                )
                .withName(R.string.main_menu_main);

        PrimaryDrawerItem item2 = new PrimaryDrawerItem()
                .withIdentifier(DRAWER_MAIN_PROFILE_INDEX)
                .withOnDrawerItemClickListener(
                        (view, position, drawerItem) -> {
                            mPresenter.onButtonProfileClick();
                            return true;
                        }
                )
                .withName(R.string.main_menu_profile);

        PrimaryDrawerItem item3 = new PrimaryDrawerItem()
                .withIdentifier(DRAWER_MAIN_HISTORY_INDEX)
                .withOnDrawerItemClickListener(
                        (view, position, drawerItem) -> {
                            mPresenter.onButtonHistoryListClick();
                            return true;
                        }
                )
                .withName(R.string.main_menu_history);

        PrimaryDrawerItem item4 = new PrimaryDrawerItem()
                .withIdentifier(DRAWER_MAIN_ABOUT_INDEX)
                .withOnDrawerItemClickListener(
                        (view, position, drawerItem) -> {
                            mPresenter.onButtonAboutClick();
                            return true;
                        }
                )
                .withName(R.string.main_menu_about);

        PrimaryDrawerItem item5 = new PrimaryDrawerItem()
                .withIdentifier(DRAWER_MAIN_LOGOUT_INDEX)
                .withOnDrawerItemClickListener(
                        (view, position, drawerItem) -> {
                            mPresenter.onButtonLogoutClick();
                            return true;
                        }
                )
                .withName(R.string.main_menu_logout);

        // Starts from the cached name and phone, which are empty strings on a fresh instance. The
        // phone is shown in the header's email slot.
        profileDrawerItem = new ProfileDrawerItem().withName(mProfileName).withEmail(mProfilePhone);

        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.profile)
                .addProfiles(
                        profileDrawerItem
                )
                .withSelectionListEnabledForSingleProfile(false)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                        mPresenter.onButtonProfileClick();
                        return true;
                    }
                })
                .build();

        drawer = new DrawerBuilder()
                .withActivity(this)
                .withActionBarDrawerToggle(false)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        item1,
                        item2,
                        item3,
                        item4,
                        item5
                )
                .withSelectedItem(getDrawerSelectedItem())
                .build();
    }

    /**
     * Maps only the four screens that have their own drawer entry. Payment, service, history
     * detail and instruction screens, or a null tag, all fall through to DRAWER_EMPTY so no item
     * is highlighted.
     */
    protected long getDrawerSelectedItem() {
        String fragmentTag = getCurrentFragmentTag();
        if (fragmentTag != null) {
            switch (fragmentTag) {
                case MAIN_TAG:
                    return DRAWER_MAIN_INDEX;
                case MAIN_PROFILE_TAG:
                    return DRAWER_MAIN_PROFILE_INDEX;
                case MAIN_HISTORY_TAG:
                    return DRAWER_MAIN_HISTORY_INDEX;
                case MAIN_ABOUT_TAG:
                    return DRAWER_MAIN_ABOUT_INDEX;
            }
        }
        return DRAWER_EMPTY;
    }

    @Override
    public void toggleDrawer() {
        if (drawer != null) {
            // Checks the current open state first, so repeated calls alternate between opening and
            // closing.
            if (drawer.isDrawerOpen()) drawer.closeDrawer();
            else drawer.openDrawer();
        }
    }

    @Override
    public void openDrawer() {
        if (drawer != null) drawer.openDrawer();
    }

    @Override
    public void closeDrawer() {
        if (drawer != null) drawer.closeDrawer();
    }

    @Override
    public void setProfileName(String name) {
        if (profileDrawerItem != null) {
            // The item is changed in place and then passed to updateProfile; without that second
            // call the header would keep showing the old text. The cached copy lets a later
            // buildDrawer start from the latest name.
            profileDrawerItem.withName(name);
            mProfileName = name;
            headerResult.updateProfile(profileDrawerItem);
        }
    }

    @Override
    public void setProfilePhone(String phone) {
        if (profileDrawerItem != null) {
            // Same in-place update as setProfileName, but for the phone shown in the email slot.
            profileDrawerItem.withEmail(phone);
            mProfilePhone = phone;
            headerResult.updateProfile(profileDrawerItem);
        }
    }

    @Override
    public void setCities(List<City> cities) {
        // Data pushes such as this one reach only a fragment currently attached under the matching
        // tag. If the user has already moved to another screen, the data is dropped without error.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_PROFILE_TAG);
        if (mFragment != null && mFragment instanceof MainProfileFragment) {
            ((MainProfileFragment) mFragment).setCities(cities);
        }
    }

    @Override
    public void setBalance(Double amount) {
        // Goes only to the home screen fragment. If the balance arrives after the user has
        // navigated away, nothing is updated here, and a later showMainFragment is given its own
        // amount.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_TAG);
        if (mFragment != null && mFragment instanceof MainFragment) {
            ((MainFragment) mFragment).setBalance(amount);
        }
    }

    @Override
    public void setPaymentButtonDoEnabled(boolean enabled) {
        // Enables or disables the payment confirm button, for example after the policy checkbox is
        // toggled and the presenter has checked the inputs.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_PAYMENT_TAG);
        if (mFragment != null && mFragment instanceof MainPaymentFragment) {
            ((MainPaymentFragment) mFragment).setButtonDoEnabled(enabled);
        }
    }

    @Override
    public void setServiceButtonDoEnabled(boolean enabled) {
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_SERVICE_TAG);
        if (mFragment != null && mFragment instanceof MainServiceFragment) {
            ((MainServiceFragment) mFragment).setButtonDoEnabled(enabled);
        }
    }

    @Override
    public void setBalanceRefreshing(boolean refreshing) {
        // Drives the refresh indicator of the home screen, usually set back to false once the
        // presenter's balance request finishes.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_TAG);
        if (mFragment != null && mFragment instanceof MainFragment) {
            ((MainFragment) mFragment).setBalanceRefreshing(refreshing);
        }
    }

    @Override
    public void showLoadingSpinner() {
        // Looks the container up on each call and tolerates its absence, so showing and hiding are
        // no-ops in a layout without it.
        LinearLayout progressBarContainer = (LinearLayout) findViewById(R.id.progressBarContainer);
        if (progressBarContainer != null) progressBarContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingSpinner() {
        LinearLayout progressBarContainer = (LinearLayout) findViewById(R.id.progressBarContainer);
        if (progressBarContainer != null) progressBarContainer.setVisibility(View.GONE);
    }

    @Override
    public void showMainFragment(Double amount) {
        // Runs before the swap so a keyboard left open by the previous screen's text field does
        // not stay over the new one.
        hideSoftKeyboard();

        // Every show method follows this pattern: replace the single container and commit without
        // addToBackStack. commit only schedules the change, so a tag lookup made right after it in
        // the same call can still see the previous screen.
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        MainFragment mMainFragment = MainFragment.newInstance(amount);
        ft.replace(fragmentContainerId, mMainFragment, MAIN_TAG);
        ft.commit();
    }

    @Override
    public void showPaymentListFragment(List<PaymentSystem> paymentSystems) {
        hideSoftKeyboard();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // The cast requires the presenter to pass an actual ArrayList; any other List
        // implementation would throw ClassCastException here.
        MainPaymentListItemFragment mMainPaymentListItemFragment = MainPaymentListItemFragment.newInstance((ArrayList<PaymentSystem>)paymentSystems);
        ft.replace(fragmentContainerId, mMainPaymentListItemFragment, MAIN_PAYMENT_LIST_TAG);
        ft.commit();
    }

    @Override
    public void showPaymentFragment(PaymentSystem paymentSystem, String phone, Double amount) {
        hideSoftKeyboard();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Both phone and amount are passed on so the payment form opens pre-filled, for example
        // when a history entry is repeated.
        MainPaymentFragment mMainPaymentFragment = MainPaymentFragment.newInstance(paymentSystem, phone, amount);
        ft.replace(fragmentContainerId, mMainPaymentFragment, MAIN_PAYMENT_TAG);
        ft.commit();
    }

    @Override
    public void showServiceListFragment(List<ServiceProvider> serviceProviders) {
        hideSoftKeyboard();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Same ArrayList precondition as the payment list.
        MainServiceListItemFragment mMainServiceListItemFragment = MainServiceListItemFragment.newInstance((ArrayList<ServiceProvider>)serviceProviders);
        ft.replace(fragmentContainerId, mMainServiceListItemFragment, MAIN_SERVICE_LIST_TAG);
        ft.commit();
    }

    @Override
    public void showServiceFragment(ServiceProvider serviceProvider, String phone, Double amount) {
        hideSoftKeyboard();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        MainServiceFragment mMainServiceFragment = MainServiceFragment.newInstance(serviceProvider, phone, amount);
        ft.replace(fragmentContainerId, mMainServiceFragment, MAIN_SERVICE_TAG);
        ft.commit();
    }

    @Override
    public void showHistoryFragment(List<HistoryData> historyData) {
        hideSoftKeyboard();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Unlike the payment and service lists, the history list is handed over as a List without
        // a cast.
        MainHistoryListItemFragment mMainHistoryListItemFragment = MainHistoryListItemFragment.newInstance(historyData);
        ft.replace(fragmentContainerId, mMainHistoryListItemFragment, MAIN_HISTORY_TAG);
        ft.commit();
    }

    @Override
    public void showHistoryMoreFragment(HistoryData historyData) {
        hideSoftKeyboard();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        MainHistoryMoreFragment mMainHistoryMoreFragment = MainHistoryMoreFragment.newInstance(historyData);
        ft.replace(fragmentContainerId, mMainHistoryMoreFragment, MAIN_HISTORY_MORE_TAG);
        ft.commit();
    }

    @Override
    public void showProfileFragment(Profile profile, List<Gender> genders, List<Region> regions, List<City> cities) {
        hideSoftKeyboard();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Opens with the current profile plus lookup lists. Cities can later be replaced through
        // setCities after a region is picked.
        MainProfileFragment mMainProfileFragment = MainProfileFragment.newInstance(profile, genders, regions, cities);
        ft.replace(fragmentContainerId, mMainProfileFragment, MAIN_PROFILE_TAG);
        ft.commit();
    }

    @Override
    public void showAboutFragment(Agreement agreement) {
        hideSoftKeyboard();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Only the agreement text reaches the fragment, and agreement must be non-null or this
        // line throws.
        MainAboutFragment mMainAboutFragment = MainAboutFragment.newInstance(agreement.getText());
        ft.replace(fragmentContainerId, mMainAboutFragment, MAIN_ABOUT_TAG);
        ft.commit();
    }

    @Override
    public void showQiwiInstructionFragment() {
        hideSoftKeyboard();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Created directly rather than through a factory method because it takes no arguments.
        MainQiwiInstructionFragment mMainQiwiInstructionFragment = new MainQiwiInstructionFragment();
        ft.replace(fragmentContainerId, mMainQiwiInstructionFragment, MAIN_QIWI_INSTRUCTION_TAG);
        ft.commit();
    }

    @Override
    public void showDatePicker(int year, int monthOfYear, int dayOfMonth) {
        // This activity is the date listener, so the chosen date comes back through onDateSet
        // below.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, monthOfYear, dayOfMonth);
        // Shown through the platform fragment manager from getFragmentManager(), not the support
        // manager held in fm.
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Sends the selected date
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MAIN_PROFILE_TAG);
        // The date is forwarded unchanged to the profile screen. If that screen is no longer
        // attached, the selection is dropped.
        if (fragment != null && fragment instanceof MainProfileFragment) {
            ((MainProfileFragment)fragment).onDateSet(year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    public void setToolbarTitle(int resId) {
        if (toolbar != null) toolbar.setTitle(resId);
    }

    @Override
    public void setToolbarUpButtonIconMenu() {
        // Menu and back icons are switched by the presenter; the icon changes only the look, while
        // the press itself always reaches onUpHomePressed.
        if (toolbarSupport != null) toolbarSupport.setHomeAsUpIndicator(R.drawable.ic_menu);
    }

    @Override
    public void setToolbarUpButtonIconBack() {
        if (toolbarSupport != null) toolbarSupport.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public void onMainFragmentButtonPaymentListClick() {
        // Buttons on the home screen open their list screens through the same presenter entry
        // points the drawer uses, so history opens the same way from either place.
        mPresenter.onButtonPaymentListClick();
    }

    @Override
    public void onMainFragmentButtonServiceListClick() {
        mPresenter.onButtonServiceListClick();
    }

    @Override
    public void onMainFragmentButtonHistoryListClick() {
        mPresenter.onButtonHistoryListClick();
    }

    @Override
    public void onMainFragmentRefresh() {
        mPresenter.onRefreshMain();
    }

    @Override
    public void onPaymentListFragmentInteraction(PaymentSystem paymentSystem) {
        // Logging the name means paymentSystem must be non-null when the list reports a click.
        Log.i(TAG, paymentSystem.getName());
        mPresenter.onButtonPaymentListItemClick(paymentSystem);
    }

    @Override
    public void onPaymentFragmentButtonDoClick(Double amount, Double commission) {
        // Both values come from the payment form, so the presenter gets the amount and the
        // commission the user was shown.
        mPresenter.onButtonPaymentClick(amount, commission);
    }

    @Override
    public void onPaymentFragmentButtonCancelClick() {
        mPresenter.onButtonPaymentCancelClick();
    }

    @Override
    public void onPaymentFragmentCheckBoxPolicyClick(boolean checked) {
        mPresenter.onCheckBoxPaymentPolicyClick(checked);
    }

    @Override
    public void onServiceListFragmentInteraction(ServiceProvider serviceProvider) {
        // Same non-null requirement as the payment list click.
        Log.i(TAG, serviceProvider.getName());
        mPresenter.onButtonServiceListItemClick(serviceProvider);
    }

    @Override
    public void onServiceFragmentButtonDoClick(String phone, Double amount) {
        // The service form returns the entered phone together with the amount.
        mPresenter.onButtonServiceClick(phone, amount);
    }

    @Override
    public void onServiceFragmentButtonCancelClick() {
        mPresenter.onButtonServiceCancelClick();
    }

    @Override
    public void onServiceFragmentCheckBoxPolicyClick(boolean checked) {
        mPresenter.onCheckBoxServicePolicyClick(checked);
    }

    @Override
    public void onHistoryListFragmentInteraction(HistoryData historyData) {
        Log.i(TAG, "History list item click");
        mPresenter.onButtonHistoryListItemClick(historyData);
    }

    /**
     * A repeat from history detail lets the presenter reopen a payment or service form pre-filled
     * from that entry.
     */
    @Override
    public void onHistoryFragmentButtonRepeatClick(HistoryData historyData) {
        mPresenter.onButtonHistoryRepeatClick(historyData);
    }

    @Override
    public void onProfileFragmentButtonDoClick(Profile profile) {
        mPresenter.onButtonProfileDoClick(profile);
    }

    @Override
    public void onProfileFragmentButtonCancelClick() {
        mPresenter.onButtonProfileCancelClick();
    }

    @Override
    public void onProfileFragmentSpinnerRegionSelected(int regionId) {
        // The presenter is expected to load that region's cities and send them back through
        // setCities while the profile screen is still attached.
        mPresenter.onSpinnerRegionSelected(regionId);
    }

    @Override
    public void startBrowser(String url) {
        // Opens the url in whatever app handles ACTION_VIEW for it. startActivity throws
        // ActivityNotFoundException if no app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public String getCurrentFragmentTag() {
        // Probes the tags in a fixed order and returns the first one attached. Because every show
        // method replaces the container, normally only one matches; if two were ever attached at
        // once, the earlier tag in this chain wins. The result is null when the container is
        // empty, for example before the presenter shows the first screen.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment mFragment = fragmentManager.findFragmentByTag(MainActivity.MAIN_TAG);
        return (mFragment != null ? MainActivity.MAIN_TAG :
                (fragmentManager.findFragmentByTag(MainActivity.MAIN_PAYMENT_TAG) != null ? MainActivity.MAIN_PAYMENT_TAG :
                        (fragmentManager.findFragmentByTag(MainActivity.MAIN_PAYMENT_LIST_TAG) != null ? MainActivity.MAIN_PAYMENT_LIST_TAG :
                                (fragmentManager.findFragmentByTag(MainActivity.MAIN_SERVICE_TAG) != null ? MainActivity.MAIN_SERVICE_TAG :
                                        (fragmentManager.findFragmentByTag(MainActivity.MAIN_SERVICE_LIST_TAG) != null ? MainActivity.MAIN_SERVICE_LIST_TAG :
                                                (fragmentManager.findFragmentByTag(MainActivity.MAIN_HISTORY_TAG) != null ? MainActivity.MAIN_HISTORY_TAG :
                                                        (fragmentManager.findFragmentByTag(MainActivity.MAIN_HISTORY_MORE_TAG) != null ? MainActivity.MAIN_HISTORY_MORE_TAG :
                                                                (fragmentManager.findFragmentByTag(MainActivity.MAIN_PROFILE_TAG) != null ? MainActivity.MAIN_PROFILE_TAG :
                                                                        (fragmentManager.findFragmentByTag(MainActivity.MAIN_ABOUT_TAG) != null ? MainActivity.MAIN_ABOUT_TAG :
                                                                                (fragmentManager.findFragmentByTag(MainActivity.MAIN_QIWI_INSTRUCTION_TAG) != null ? MainActivity.MAIN_QIWI_INSTRUCTION_TAG :
                                                                                        null
                                                                                ))))))))));
    }

    @Override
    public void hideSoftKeyboard(){
        // A focused view is needed to supply the window token. With nothing focused, no keyboard
        // is hidden.
        View view = getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showAlertDialog(String alert) {
        // The message is used as the title, and the OK button only logs; the dialog closes on the
        // press either way.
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
        // Same as the string variant, with the text first resolved from resources.
        new AlertDialog.Builder(this)
                .setTitle(getString(resId))
                .setPositiveButton(R.string.alert_ok,
                        (dialog, which) ->
                                Log.i(TAG, "Alert dialog: Positive")
                )
                .show();
    }

    @Override
    public void showSuccessDialog(String message) {
        // Unlike the alert dialogs, the message goes in the body under a fixed hard-coded title.
        new AlertDialog.Builder(this)
                .setTitle("Уведомление")
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok,
                        (dialog, which) ->
                                Log.i(TAG, "Success dialog: Positive")
                )
                .show();
    }

    @Override
    public void startRegistrationActivity() {
        Log.d(TAG, "Start reg activity");
        Intent intent = new Intent(this, RegistrationActivity.class);
        // finish only marks this activity for closing, so the following startActivity still runs
        // from it. The main screen leaves the task, and back from registration does not return
        // here.
        finish();
        startActivity(intent);
    }

//=================================================
// implementation of the MVP pattern
//=================================================
    public void startMVPOps() {
        // Any failure while building or restoring the presenter is logged and rethrown unchecked,
        // which aborts onCreate instead of going on with a null presenter.
        try {
            // The maintainer decides whether this is a first start or a recreation, for example
            // after rotation, and so which path is taken.
            if (mStateMaintainer.firstTimeIn()) {
                Log.d(TAG, "onCreate() called for the first time");
                initialize(this);
            } else {
                Log.d(TAG, "onCreate() called more than once");
                reinitialize(this);
            }
        } catch (Exception e) {
            Log.d(TAG, "onCreate() " + e);
            throw new RuntimeException(e);
        }
    }

    private void initialize(IMainView view) throws InstantiationException, IllegalAccessException {
        // The presenter receives the application context rather than this activity, so keeping it
        // across recreation does not hold on to an activity that has been destroyed. It is stored
        // under the simple name of IMainPresenter, the same key reinitialize reads.
        mPresenter = new MainPresenter(view, getApplicationContext());
        mStateMaintainer.put(IMainPresenter.class.getSimpleName(), mPresenter);
    }

    private void reinitialize(IMainView view) throws InstantiationException, IllegalAccessException {
        // Reads the presenter saved under the same key that initialize wrote.
        mPresenter = (IMainPresenter) mStateMaintainer.get(IMainPresenter.class.getSimpleName());

        // The stored presenter can be missing even on a recreation; a fresh presenter is then
        // built so mPresenter is never left null.
        if (mPresenter == null) {
            Log.w(TAG, "recreating Presenter");
            initialize(view);
        }
        else {
            // Hands the new activity to the surviving presenter so later view calls reach this
            // instance and not the destroyed one.
            mPresenter.onConfigurationChanged(view);
        }
    }
}
