/*
 * Presenter for the wallet's main screen: it turns view events into model requests and model
 * callbacks into view updates, holding the view and context only through weak references. Each
 * long request is bracketed by blockUI and unblockUI, and while the UI is blocked the back key is
 * swallowed. Success callbacks clear the restoredAuthorization flag, and
 * onCompleteRestoreAuthorization replays the request named by its tag once. The last payment
 * inputs and service id are kept in fields so a replay can resend them. The profile screen is
 * built by a chain of callbacks: profile, then genders, then regions, then cities.
 */
package com.solrivex.inbestwallet.main;

import android.content.Context;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.Agreement;
import com.solrivex.inbestwallet.models.City;
import com.solrivex.inbestwallet.models.Gender;
import com.solrivex.inbestwallet.models.HistoryData;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.Region;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.utils.ErrorHelper;
import com.solrivex.inbestwallet.utils.HttpError;
import com.solrivex.inbestwallet.utils.Log;
import com.solrivex.inbestwallet.utils.PhoneHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainPresenter
        implements IMainPresenter, IMainPresenterModel {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Request tags passed to onCompleteRestoreAuthorization to pick which request to resend after
     * authorization is restored.
     */
    public static final String TAG_REQUEST_BALANCE = "REQUEST_BALANCE";
    public static final String TAG_REQUEST_HISTORY = "REQUEST_HISTORY";
    public static final String TAG_REQUEST_PROFILE = "REQUEST_PROFILE";
    public static final String TAG_REQUEST_PAYMENT = "REQUEST_PAYMENT";
    public static final String TAG_REQUEST_SERVICE = "REQUEST_SERVICE";
    public static final String TAG_REQUEST_LOGOUT = "REQUEST_LOGOUT";

    private WeakReference<IMainView> mView;
    private WeakReference<Context> mContext;
    private IMainModel mModel;

    /**
     * True between blockUI and unblockUI; onBackPressed reads it through isUIBlocked.
     */
    private boolean mBlockUI = false;
    private int currentPaymentId = 0; // дополнительное состояние - тип платежной системы
    /**
     * Chooses the service branch: 1 sends through servicePrestige and any other value through
     * serviceInBest, both on button click and on replay.
     */
    private int currentServiceId = 0; // - проверяется на определении типа провайдера услуги
    /**
     * Set on the first restore completion and cleared by each success callback, so a second
     * restore with no success in between goes to onErrorRestoreAuthorization.
     */
    private boolean restoredAuthorization = false;
    /**
     * True when cities are reloaded from the region spinner, so onCompleteCities only swaps the
     * city list instead of opening the whole profile fragment.
     */
    private boolean mProfileCitiesUpdate = false;

    /**
     * Last service phone and amounts, kept so the no-argument payment and service methods can
     * resend them after a restore; an empty phone means nothing to resend.
     */
    private String mPaymentPhone = "";
    private Double mPaymentAmount = 0d;
    private Double mPaymentCommission = 0d;

    public MainPresenter(IMainView view, Context context) {
        mView = new WeakReference<>(view);
        mContext = new WeakReference<>(context);
        // The model gets this presenter as its callback target, so every request below answers
        // through the onComplete and onError methods.
        mModel = new MainModel(this, context);
        Log.d(TAG, "New Presenter");

        // The first balance request starts at construction, and the refresh indicator stays on
        // until onCompleteBalance or onErrorBalance turns it off.
        mModel.getBalance();
        mView.get().setBalanceRefreshing(true);
    }

    protected void blockUI() {
        mBlockUI = true;
        mView.get().showLoadingSpinner();
    }

    protected void unblockUI() {
        mBlockUI = false;
        mView.get().hideLoadingSpinner();
    }

    /**
     * Returns false and opens registration when the model needs authorization; callers skip the
     * profile refresh in that case.
     */
    protected boolean checkAuthorization() {
        boolean authorized = true;
        // проверка авторизации
        if (mModel.isAuthorizationRequired()) {
            mView.get().startRegistrationActivity();
            authorized = false;
        }
        return authorized;
    }

    public boolean isUIBlocked() {
        return mBlockUI;
    }

    @Override
    public void onConfigurationChanged(IMainView view) {
        // Rebinds to the new view after a configuration change, so the model, caches and payment
        // state survive the rebuild.
        mView = new WeakReference<>(view);
    }

    @Override
    public void onCreate() {
        // Shows the main fragment only when no fragment tag is current, so a fragment already on
        // screen is left in place.
        if (mView.get().getCurrentFragmentTag() == null) showMainFragment();

        if (checkAuthorization()) updateProfile();
    }

    @Override
    public void onResume() {
        // обновляем данные пользователя только если он авторизован
        if (checkAuthorization()) updateProfile();
    }

    /**
     * Returns true when the back press was consumed. While the UI is blocked every press is
     * consumed and nothing changes. Otherwise each known tag steps back one level: payment goes to
     * the payment list, service to the service list, history details to history (which reloads
     * it), and the other screens go to main. A null or unknown tag returns false.
     */
    @Override
    public boolean onBackPressed(String currentFragmentTag) {
        boolean handled = false;
        if (isUIBlocked()) {
            handled = true;
        } else {
            if (currentFragmentTag != null) {
                switch(currentFragmentTag) {
                    case MainActivity.MAIN_PAYMENT_TAG:
                        handled = true;
                        mView.get().showPaymentListFragment(mModel.getPaymentListCache());
                        break;
                    case MainActivity.MAIN_PAYMENT_LIST_TAG:
                        handled = true;
                        showMainFragment();
                        break;
                    case MainActivity.MAIN_SERVICE_TAG:
                        handled = true;
                        mView.get().showServiceListFragment(mModel.getServiceListCache());
                        break;
                    case MainActivity.MAIN_SERVICE_LIST_TAG:
                        handled = true;
                        showMainFragment();
                        break;
                    case MainActivity.MAIN_HISTORY_TAG:
                        handled = true;
                        showMainFragment();
                        break;
                    case MainActivity.MAIN_HISTORY_MORE_TAG:
                        handled = true;
                        showHistoryFragment();
                        break;
                    case MainActivity.MAIN_PROFILE_TAG:
                        handled = true;
                        showMainFragment();
                        break;
                    case MainActivity.MAIN_ABOUT_TAG:
                        handled = true;
                        showMainFragment();
                        break;
                    case MainActivity.MAIN_QIWI_INSTRUCTION_TAG:
                        handled = true;
                        showMainFragment();
                        break;
                }
            }
        }
        return handled;
    }

    /**
     * On the main fragment the up button toggles the drawer; elsewhere it acts as back, and the
     * handled flag is dropped.
     */
    @Override
    public void onUpHomePressed() {
        String fragmentTag = mView.get().getCurrentFragmentTag();
        if (fragmentTag != null && fragmentTag.equals(MainActivity.MAIN_TAG)) {
            mView.get().toggleDrawer();
        } else {
            onBackPressed(fragmentTag);
        }
    }

    @Override
    public void onButtonPaymentClick(Double amount, Double commission) {
        blockUI();
        paymentQiwi(amount, commission);
    }

    @Override
    public void onButtonPaymentCancelClick() {
        // переходим на фрагмент со списком платежных систем
        mView.get().showPaymentListFragment(mModel.getPaymentListCache());
    }

    @Override
    public void onButtonServiceClick(String phone, Double amount) {
        if (!PhoneHelper.checkPhone(phone)) {
            mView.get().showAlertDialog("Неправильный формат телефона");
        } else {
            blockUI();
            phone = PhoneHelper.clearPhone(phone);
            if (currentServiceId == 1) {
                servicePrestige(phone, amount);
            } else {
                serviceInBest(phone, amount);
            }
        }
    }

    @Override
    public void onButtonServiceCancelClick() {
        // переходим на фрагмент со списком сервис провайдеров
        mView.get().showServiceListFragment(mModel.getServiceListCache());
    }

    @Override
    public void onButtonPaymentListClick() {
        // показываем список платежных систем из кэша
        mView.get().showPaymentListFragment(mModel.getPaymentListCache());
    }

    @Override
    public void onButtonServiceListClick() {
        // показываем список сервис провайдеров из кэша
        mView.get().showServiceListFragment(mModel.getServiceListCache());
    }

    @Override
    public void onButtonHistoryListClick() {
        blockUI();
        mView.get().closeDrawer();
        showHistoryFragment();
    }

    /**
     * The payment system is checked first, then the service provider. If both are valid the
     * service wins, because its check sets isPayment back to false. An exception in either check
     * is ignored and leaves the flags as they were.
     */
    @Override
    public void onButtonHistoryRepeatClick(HistoryData historyItem) {
        boolean valid = false;
        boolean isPayment = false;
        try {
            if (historyItem.getPaymentSystem() != null && historyItem.getPaymentSystem().getId() != 0
                    && PaymentSystem.getAvailableIds().contains(historyItem.getPaymentSystem().getId())) {
                isPayment = true;
                valid = true;
            }
        } catch (Exception ignored) {
        }
        try {
            if (historyItem.getServiceProvider() != null && historyItem.getServiceProvider().getId() != 0
                    && ServiceProvider.getAvailableIds().contains(historyItem.getServiceProvider().getId())) {
                valid = true;
                isPayment = false;
            }
        } catch (Exception ignored) {
        }

        // проверка доступности платежных систем
        PaymentSystem payment = null;
        // A payment system must also be present in the cached payment list, matched by id. A
        // service provider is only checked against ServiceProvider.getAvailableIds.
        if (valid && isPayment) {
            List<PaymentSystem> paymentSystemList = mModel.getPaymentListCache();
            for (PaymentSystem paymentSystem : paymentSystemList) {
                if (paymentSystem.getId().equals(historyItem.getPaymentSystem().getId())) {
                    payment = paymentSystem;
                    break;
                }
            }
            if (payment == null) valid = false;
        }

        if (valid) {
            // запускаем фрагмент от имени провайдера
            if (isPayment) {
                // A repeated payment uses the account phone from the model, while a repeated
                // service uses the phone saved in the history item. Both forms are prefilled with
                // the history amount.
                mView.get().showPaymentFragment(payment, mModel.getPhone(), historyItem.getAmount());
            } else {
                // Set before the fragment is shown, so a later service click sends through the
                // same provider branch.
                currentServiceId = historyItem.getServiceProvider().getId();
                mView.get().showServiceFragment(historyItem.getServiceProvider(), historyItem.getPhone(), historyItem.getAmount());
            }
        } else {
            mView.get().showAlertDialog("Выбранный сервис больше недоступен! Проведите оплату с помощью другого сервиса.");
        }
    }

    @Override
    public void onButtonProfileClick() {
        mView.get().closeDrawer();
        blockUI();
        // Starts the profile chain; the UI stays blocked until onCompleteCities or an error
        // callback in the chain.
        mModel.getProfile();
    }

    @Override
    public void onButtonProfileDoClick(Profile profile) {
        blockUI();
        mModel.setProfile(profile);
    }

    @Override
    public void onButtonProfileCancelClick() {
        // переходим на основной фрагмент
        showMainFragment();
    }

    @Override
    public void onButtonMainClick() {
        mView.get().closeDrawer();
        // показываем основной фрагмент
        showMainFragment();
    }

    @Override
    public void onButtonAboutClick() {
        mView.get().closeDrawer();
        blockUI();
        mModel.getAgreement();
    }

    @Override
    public void onButtonLogoutClick() {
        mView.get().closeDrawer();
        // The logout request is sent before the UI is blocked; onCompleteLogout or onErrorLogout
        // unblocks it.
        mModel.logout();
        blockUI();
    }

    @Override
    public void onButtonPaymentListItemClick(PaymentSystem item) {
        if (mModel.getPaymentListCache() != null && mModel.getPaymentListCache().size() != 0) {
            mView.get().showPaymentFragment(mModel.getPaymentListCache().get(0), mModel.getPhone(), null);
            currentPaymentId = 0;
        }
    }

    @Override
    public void onButtonServiceListItemClick(ServiceProvider item) {
        if (mModel.getServiceListCache() != null && mModel.getServiceListCache().size() != 0) {
            // The provider is taken from the cache by position id minus one, so an id of 1 selects
            // index 0. The same id is then stored as currentServiceId for the send branch.
            mView.get().showServiceFragment(mModel.getServiceListCache().get(item.getId() - 1), mModel.getPhone(), null);
            currentServiceId = item.getId();
        }
    }

    @Override
    public void onButtonHistoryListItemClick(HistoryData item) {
        mView.get().showHistoryMoreFragment(item);
    }

    @Override
    public void onSpinnerRegionSelected(int regionId) {
        blockUI();
        mProfileCitiesUpdate = true;
        mModel.getCities(regionId);
    }

    @Override
    public void onCheckBoxPaymentPolicyClick(boolean checked) {
        // The payment button is enabled exactly when the policy box is checked.
        if (checked) {
            mView.get().setPaymentButtonDoEnabled(true);
        } else {
            mView.get().setPaymentButtonDoEnabled(false);
        }
    }

    @Override
    public void onCheckBoxServicePolicyClick(boolean checked) {
        if (checked) {
            mView.get().setServiceButtonDoEnabled(true);
        } else {
            mView.get().setServiceButtonDoEnabled(false);
        }
    }

    @Override
    public void onRefreshMain() {
        mModel.getBalance();
    }

    @Override
    public void onCompleteRestoreAuthorization(String requestTag) {
        if (restoredAuthorization) {
            onErrorRestoreAuthorization();
        } else {
            restoredAuthorization = true;
            switch (requestTag) {
                case TAG_REQUEST_BALANCE:
                    mModel.getBalance();
                    break;
                case TAG_REQUEST_HISTORY:
                    mModel.getHistory();
                    break;
                case TAG_REQUEST_PAYMENT:
                    // These no-argument overloads resend the stored amounts and phone rather than
                    // new input.
                    paymentQiwi();
                    break;
                case TAG_REQUEST_SERVICE:
                    if (currentServiceId == 1) {
                        servicePrestige();
                    } else {
                        serviceInBest();
                    }
                    break;
                case TAG_REQUEST_PROFILE:
                    mModel.getProfile();
                    break;
                case TAG_REQUEST_LOGOUT:
                    mModel.logout();
                    break;
                default:
                    unblockUI();
                    break;
            }
        }
    }

    @Override
    public void onCompleteBalance(Double balance) {
        // Each success callback clears restoredAuthorization so a later request can be replayed
        // once again.
        restoreAuthorizationReset();
        mView.get().setBalance(balance);
        mView.get().setBalanceRefreshing(false);
        unblockUI();
    }

    @Override
    public void onCompleteHistory(List<HistoryData> history) {
        restoreAuthorizationReset();
        mView.get().showHistoryFragment(history);
        unblockUI();
    }

    /**
     * The fetched profile itself isn't passed on; the next steps read it from the model cache.
     * Genders are requested next, and the drawer header is refreshed from the cache.
     */
    @Override
    public void onCompleteProfile(Profile profile) {
        mModel.getGenders();
        updateProfile();
    }

    @Override
    public void onCompleteSetProfile() {
        restoreAuthorizationReset();
        showMainFragment();
        unblockUI();
        updateProfile();
    }

    /**
     * The gender list is ignored here; onCompleteCities reads it from the model cache.
     */
    @Override
    public void onCompleteGenders(List<Gender> genders) {
        mModel.getRegions();
    }

    /**
     * Picks the region whose cities to load: the region of the profile's city if its id is above
     * 0, else the first region of the list. Example: a profile city in region 5 loads region 5; a
     * profile with no city loads regions.get(0). An empty list ends the chain through
     * onErrorCities.
     */
    @Override
    public void onCompleteRegions(List<Region> regions) {
        Profile profile = mModel.getProfileCache();
        int regionId = 0;
        City city = profile.getCity();
        if (city != null) {
            Region region = city.getRegion();
            if (region != null) {
                regionId = region.getId();
            }
        }

        if (regionId > 0) {
            mModel.getCities(regionId);
        } else if (regions.size() > 0) {
            mModel.getCities(regions.get(0).getId());
        } else {
            onErrorCities(new HttpError(ErrorHelper.CODE_DEFAULT, "No city id specified"));
        }
    }

    @Override
    public void onCompleteCities(List<City> cities) {
        restoreAuthorizationReset();
        // A spinner-driven reload only replaces the city list; otherwise the profile fragment
        // opens from all four caches.
        if (mProfileCitiesUpdate) {
            mView.get().setCities(cities);
        } else {
            mView.get().showProfileFragment(
                    mModel.getProfileCache(),
                    mModel.getGendersCache(),
                    mModel.getRegionsCache(),
                    mModel.getCitiesCache());
        }
        unblockUI();
        // Cleared after each city result so the next profile load opens the whole fragment.
        mProfileCitiesUpdate = false;
    }

    @Override
    public void onCompletePayment(HistoryData paymentData) {
        restoreAuthorizationReset();
        mView.get().showQiwiInstructionFragment();
        unblockUI();
        updateBalance();
    }

    /**
     * Both service branches end the same way: back to main, a success dialog, and a balance
     * refresh.
     */
    @Override
    public void onCompleteServicePrestige(HistoryData serviceData) {
        restoreAuthorizationReset();
        // переходим на основной фрагмент
        showMainFragment();
        mView.get().showSuccessDialog("Платеж выполнен");
        unblockUI();
        updateBalance();
    }

    @Override
    public void onCompleteServiceInBest(HistoryData serviceData) {
        restoreAuthorizationReset();
        // переходим на основной фрагмент
        showMainFragment();
        mView.get().showSuccessDialog("Платеж выполнен");
        unblockUI();
        updateBalance();
    }

    /**
     * Payment and service list results are not acted on; clicks read the lists from the model
     * caches.
     */
    @Override
    public void onCompletePaymentList(List<PaymentSystem> list) {
    }

    @Override
    public void onCompleteServiceList(List<ServiceProvider> list) {
    }

    @Override
    public void onCompleteAgreement(Agreement agreement) {
        unblockUI();
        mView.get().showAboutFragment(agreement);
    }

    @Override
    public void onCompleteLogout() {
        restoreAuthorizationReset();
        unblockUI();
        mView.get().startRegistrationActivity();
    }

    @Override
    public void onErrorRestoreAuthorization() {
        unblockUI();
        mView.get().startRegistrationActivity();
    }

    /**
     * Each error shows a dialog through showAlertDialog, which sends 401 and 403 to registration,
     * then unblocks the UI. Profile-chain errors also return to the main fragment.
     */
    @Override
    public void onErrorBalance(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_BALANCE);
        mView.get().setBalanceRefreshing(false);
        unblockUI();
    }

    @Override
    public void onErrorHistory(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_HISTORY);
        unblockUI();
    }

    @Override
    public void onErrorProfile(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_PROFILE);
        showMainFragment();
        unblockUI();
    }

    @Override
    public void onErrorSetProfile(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_PROFILE);
        showMainFragment();
        unblockUI();
    }

    @Override
    public void onErrorGenders(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_PROFILE);
        showMainFragment();
        unblockUI();
    }

    @Override
    public void onErrorRegions(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_PROFILE);
        showMainFragment();
        unblockUI();
    }

    @Override
    public void onErrorCities(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_PROFILE);
        showMainFragment();
        unblockUI();
        // Cleared here too, so a failed spinner reload doesn't leave the next profile load in
        // city-only mode.
        mProfileCitiesUpdate = false;
    }

    @Override
    public void onErrorPayment(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_PAYMENT);
        // The balance is refreshed after a failed payment or service call as well as after a
        // successful one.
        unblockUI();
        updateBalance();
    }

    @Override
    public void onErrorServicePrestige(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_SERVICE);
        unblockUI();
        updateBalance();
    }

    @Override
    public void onErrorServiceInBest(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_SERVICE);
        unblockUI();
        updateBalance();
    }

    @Override
    public void onErrorPaymentList(HttpError error) {
        showAlertDialog(error, null);
        unblockUI();
    }

    @Override
    public void onErrorServiceList(HttpError error) {
        showAlertDialog(error, null);
        unblockUI();
    }

    @Override
    public void onErrorAgreement(HttpError error) {
        showAlertDialog(error, null);
        unblockUI();
    }

    @Override
    public void onErrorLogout(HttpError error) {
        showAlertDialog(error, TAG_REQUEST_LOGOUT);
        unblockUI();
    }

    protected void restoreAuthorization(String requestTag) {
        mModel.restoreAuthorization(requestTag);
    }
    protected void restoreAuthorizationReset() {
        restoredAuthorization = false;
    }

    /**
     * Shows main with the cached balance; no new balance request is made here.
     */
    protected void showMainFragment() {
        Double balance = mModel.getBalanceCache();
        mView.get().showMainFragment(balance);
    }

    /**
     * Only requests history; the fragment opens in onCompleteHistory.
     */
    protected void showHistoryFragment() {
        mModel.getHistory();
    }

    protected void updateBalance() {
        mView.get().setBalanceRefreshing(true);
        mModel.getBalance();
    }

    protected void updateProfile() {
        // The drawer header shows the formatted account phone and the cached full name, or an
        // empty string when the name is null or empty.
        mView.get().setProfilePhone(PhoneHelper.formatPhone(mModel.getPhone()));
        String name = mModel.getProfileCache().getFullName();
        if (name != null && name.length() > 0) {
            mView.get().setProfileName(name);
        } else {
            mView.get().setProfileName("");
        }
    }

    protected void paymentQiwi(Double amount, Double commission) {
        mPaymentAmount = amount;
        mPaymentCommission = commission;
        mModel.paymentQiwi(amount, commission);
    }
    protected void paymentQiwi() {
        mModel.paymentQiwi(mPaymentAmount, mPaymentCommission);
    }

    protected void servicePrestige(String phone, Double amount) {
        mPaymentPhone = phone;
        mPaymentAmount = amount;
        mModel.servicePrestige(phone, amount);
    }
    /**
     * Sends only when a phone was stored by an earlier call; with the initial empty phone the
     * replay does nothing and the UI stays as it is.
     */
    protected void servicePrestige() {
        if (mPaymentPhone.length() > 0) {
            mModel.servicePrestige(mPaymentPhone, mPaymentAmount);
        }
    }

    protected void serviceInBest(String phone, Double amount) {
        mPaymentPhone = phone;
        mPaymentAmount = amount;
        mModel.serviceInBest(phone, amount);
    }
    protected void serviceInBest() {
        if (mPaymentPhone.length() > 0) {
            mModel.serviceInBest(mPaymentPhone, mPaymentAmount);
        }
    }

    /**
     * Maps an error to one view action and returns true unless the generic server message was
     * shown. Unknown host and socket timeout codes show connection messages, and 401 or 403 opens
     * registration. A 400 or 409 with a non-empty message shows the server text minus one trailing
     * period, so "Invalid amount." becomes "Invalid amount". Everything else, including a 400 with
     * an empty message, shows the generic server error.
     */
    protected boolean showAlertDialog(HttpError error, String requestTag) {
        int code = error.getCode();
        boolean alertShowed = false;
        String message = error.getMessage();

        if (code == ErrorHelper.CODE_UNKNOWN_HOST_EXCEPTION) {
            mView.get().showAlertDialog(R.string.error_connection);
            alertShowed = true;
        } else if (code == ErrorHelper.CODE_SOCKET_TIMEOUT) {
            mView.get().showAlertDialog(R.string.error_connection_timeout);
            alertShowed = true;
        } else if (code == 401 || code == 403) {
            mView.get().startRegistrationActivity();
            alertShowed = true;
        } else if ((code == 400 || code == 409) && message.length() > 0) {
            // вывод сообщения об ошибке от сервера
            if (message.endsWith(".")) message = message.substring(0, message.length()-1);
            mView.get().showAlertDialog(message);
            alertShowed = true;
        } else {
            mView.get().showAlertDialog(R.string.error_server);
        }
        return alertShowed;
    }

}
