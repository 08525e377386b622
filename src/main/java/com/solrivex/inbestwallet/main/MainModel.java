/*
 * Acts as the data layer behind a main-screen presenter. Each public request method makes one REST
 * call through a Retrofit-generated InBestAPI client with RxJava: the request runs on a new thread
 * and the result comes back on the Android main thread. A successful response is usually saved
 * through PreferencesHelper and then passed to the matching onComplete callback on
 * IMainPresenterModel. Failures are turned into an HttpError and sent to the matching onError
 * callback. Every request except restoreAuthorization sends the stored full token, and the cache
 * getters only read back what earlier successful calls saved.
 */
package com.solrivex.inbestwallet.main;

import android.content.Context;

import com.solrivex.inbestwallet.InBestAPI;
import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.Account;
import com.solrivex.inbestwallet.models.Agreement;
import com.solrivex.inbestwallet.models.City;
import com.solrivex.inbestwallet.models.Gender;
import com.solrivex.inbestwallet.models.History;
import com.solrivex.inbestwallet.models.HistoryData;
import com.solrivex.inbestwallet.models.PaymentRequest;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.ProfileRequest;
import com.solrivex.inbestwallet.models.Region;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.models.Token;
import com.solrivex.inbestwallet.models.TokenRequest;
import com.solrivex.inbestwallet.utils.AuthPreferencesHelper;
import com.solrivex.inbestwallet.utils.ErrorHelper;
import com.solrivex.inbestwallet.utils.HttpError;
import com.solrivex.inbestwallet.utils.Log;
import com.solrivex.inbestwallet.utils.PreferencesHelper;

import java.util.Iterator;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Request methods return at once, and results reach the presenter later. Calling the same method
 * twice starts two independent requests, and the last one to succeed overwrites the cache.
 */
public class MainModel implements IMainModel {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name, not "MainModel".
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Kept as a field after the client is created because every onError handler passes it to
     * ErrorHelper.errorMessage together with the throwable.
     */
    private Retrofit retrofit;
    private Context mContext;

    private InBestAPI inBestAPI;
    /**
     * Receives every result and error. The observeOn call in each method means these callbacks
     * always run on the main thread.
     */
    private IMainPresenterModel mPresenter;

    /**
     * Holds the authorization state: phone, password, token and whether the token has expired. The
     * cached API data lives in the separate mPreferencesHelper.
     */
    private AuthPreferencesHelper mAuthPreferencesHelper;
    private PreferencesHelper mPreferencesHelper;

    /**
     * The helpers must be built before the log call at the end, because getPhone reads through
     * mAuthPreferencesHelper.
     */
    public MainModel(IMainPresenterModel presenter, Context context){
        mPresenter = presenter;
        mContext = context;

        mAuthPreferencesHelper = new AuthPreferencesHelper(mContext);
        mPreferencesHelper = new PreferencesHelper(mContext);

        // The RxJava call adapter lets InBestAPI methods return Observable, and the Gson converter
        // maps JSON bodies to the model classes.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(InBestAPI.API_BASE_URL)
                .build();
        // One API client is created per model instance and shared by all request methods.
        inBestAPI = retrofit.create(InBestAPI.class);

        Log.i(TAG, "Phone: " + getPhone());
    }

    /**
     * Login is required only when the token has expired and no password is saved. Expired with a
     * saved password gives false, since restoreAuthorization can get a new token. A token that has
     * not expired gives false whatever the password state is.
     */
    @Override
    public boolean isAuthorizationRequired() {
        return mAuthPreferencesHelper.isTokenExpired() && !mAuthPreferencesHelper.isPasswordSaved();
    }

    @Override
    public String getPhone() {
        return mAuthPreferencesHelper.getPhone();
    }

    /**
     * Gets a fresh token from the saved phone and password. The caller's requestTag is handed back
     * on success so the presenter can tell which interrupted request to repeat.
     */
    @Override
    public void restoreAuthorization(final String requestTag) {
        // With no saved password the method reports failure at once, without a network call, and
        // the error callback runs on the caller's thread.
        if (!mAuthPreferencesHelper.isPasswordSaved()) {
            mPresenter.onErrorRestoreAuthorization();
            return;
        }

        // This is the only call built without getFullToken. The grant type is a constant, and the
        // credentials come from the auth store.
        Observable<Token> tokenObservable = inBestAPI.token(new TokenRequest(InBestAPI.GRANT_TYPE,
                mAuthPreferencesHelper.getPhone(),
                mAuthPreferencesHelper.getPassword()));

        // The same pattern is used in every method: subscribeOn(Schedulers.newThread()) starts a
        // new thread for each call, and observeOn hands the result back to the main thread.
        tokenObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Token>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "Authorize: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "RestoreAuthorization: onError(): "+e);
                        // Unlike the other methods, no HttpError is built here. Any failure,
                        // network or HTTP, reaches the presenter the same way.
                        mPresenter.onErrorRestoreAuthorization();
                    }

                    @Override
                    public void onNext(Token tokenResponse) {
                        Log.d(TAG, "RestoreAuthorization: onNext(): ");
                        // The new token is saved before the presenter is told, so a request
                        // repeated from the callback already sends the fresh token.
                        mAuthPreferencesHelper.setToken(tokenResponse);

                        mPresenter.onCompleteRestoreAuthorization(requestTag);
                    }
                });
    }

    /**
     * Fetches payment systems, keeps only the ones the app can show, saves them to the cache, then
     * hands them on.
     */
    @Override
    public void getPaymentList() {
        Observable<List<PaymentSystem>> getPaymentSystems =
                inBestAPI.getPaymentSystems(mAuthPreferencesHelper.getFullToken(), true);

        getPaymentSystems.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PaymentSystem>>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "GetPaymentList: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ErrorHelper turns the throwable into a code and message using the
                        // retrofit instance. The log line and the presenter both use that result.
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "GetPaymentList: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorPaymentList(error);
                    }

                    @Override
                    public void onNext(List<PaymentSystem> paymentSystemList) {
                        Log.d(TAG, "GetPaymentList: onNext(): ");

                        // Keep only supported payment systems and attach their logos
                        for (Iterator<PaymentSystem> iterator = paymentSystemList.iterator(); iterator.hasNext(); ) {
                            PaymentSystem paymentSystem = iterator.next();
                            if (paymentSystem.getId() == 1) {
                                paymentSystem.setResId(R.drawable.logo_qiwi);
                            } else {
                                iterator.remove();
                            }
                        }

                        // The filtered list is what gets saved, so getPaymentListCache returns the
                        // same subset the presenter received, not the raw response.
                        mPreferencesHelper.setPaymentSystems(paymentSystemList);

                        mPresenter.onCompletePaymentList(paymentSystemList);
                    }
                });
    }

    /**
     * Works like getPaymentList, but for service providers, with two ids kept instead of one.
     */
    @Override
    public void getServiceList() {
        Observable<List<ServiceProvider>> getServiceProviders =
                inBestAPI.getServiceProviders(mAuthPreferencesHelper.getFullToken(), true);

        getServiceProviders.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ServiceProvider>>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "GetServiceList: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "GetServiceList: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorServiceList(error);
                    }

                    @Override
                    public void onNext(List<ServiceProvider> serviceProviderList) {
                        Log.d(TAG, "GetServiceList: onNext(): ");

                        // Keep only supported service providers and attach their logos
                        for (Iterator<ServiceProvider> iterator = serviceProviderList.iterator(); iterator.hasNext(); ) {
                            ServiceProvider serviceProvider = iterator.next();
                            if (serviceProvider.getId() == 1) {
                                serviceProvider.setResId(R.drawable.logo_prestige);
                            } else if (serviceProvider.getId() == 2){
                                serviceProvider.setResId(R.drawable.logo_inbest);
                            } else {
                                iterator.remove();
                            }
                        }

                        // As with payment systems, the cache holds only the filtered providers.
                        mPreferencesHelper.setServiceProviders(serviceProviderList);

                        mPresenter.onCompleteServiceList(serviceProviderList);
                    }
                });
    }

    @Override
    public void getBalance() {
        // The whole Account is saved, but only its balance goes to the presenter. getBalanceCache
        // later reads the balance back from the saved Account.
        Observable<Account> getBalance = inBestAPI.getAccount(mAuthPreferencesHelper.getFullToken());

        getBalance.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Account>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "GetBalance: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "GetBalance: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorBalance(error);
                    }

                    @Override
                    public void onNext(Account account) {
                        Log.d(TAG, "GetBalance: onNext(): ");

                        mPreferencesHelper.setAccount(account);
                        mPresenter.onCompleteBalance(account.getBalance());
                    }
                });
    }

    @Override
    public void getHistory() {
        // Passes null for the last two arguments of the history call.
        Observable<History> getHistory = inBestAPI.getHistory(mAuthPreferencesHelper.getFullToken(),
                null, null);

        getHistory.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<History>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "GetHistory: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "GetHistory: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorHistory(error);
                    }

                    @Override
                    public void onNext(History history) {
                        Log.d(TAG, "GetHistory: onNext(): ");

                        // The whole History object is saved, while the presenter gets only
                        // getData().
                        mPreferencesHelper.setHistory(history);

                        mPresenter.onCompleteHistory(history.getData());
                    }
                });
    }

    @Override
    public void getProfile() {
        Observable<Profile> getProfile = inBestAPI.getProfile(mAuthPreferencesHelper.getFullToken());

        getProfile.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Profile>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "GetProfile: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "GetProfile: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorProfile(error);
                    }

                    @Override
                    public void onNext(Profile profile) {
                        Log.d(TAG, "GetProfile: onNext(): ");

                        // Saving here is what getProfileCache reads later. It is also overwritten
                        // by a successful setProfile.
                        mPreferencesHelper.setProfile(profile);

                        mPresenter.onCompleteProfile(profile);
                    }
                });
    }

    /**
     * The server returns no body (Void), so the cache is updated with the Profile object passed
     * in, not with a copy sent back by the server.
     */
    @Override
    public void setProfile(final Profile profile) {
        // ProfileRequest wraps the profile given by the caller. The profile parameter is final so
        // the subscriber below can capture it.
        Observable<Void> setProfile = inBestAPI.setProfile(mAuthPreferencesHelper.getFullToken(),
                new ProfileRequest(profile));

        setProfile.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "SetProfile: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "SetProfile: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorSetProfile(error);
                    }

                    // The local cache and the completion callback change only here, after the
                    // server accepts the update. On error, the cached profile stays as it was.
                    @Override
                    public void onNext(Void v) {
                        Log.d(TAG, "SetProfile: onNext(): ");

                        mPreferencesHelper.setProfile(profile);

                        mPresenter.onCompleteSetProfile();
                    }
                });
    }

    @Override
    public void getGenders() {
        // Gender list is saved to the cache as received and then handed to the presenter, with no
        // filtering.
        Observable<List<Gender>> getGenders =
                inBestAPI.getGenders(mAuthPreferencesHelper.getFullToken());

        getGenders.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Gender>>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "GetGenders: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "GetGenders: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorGenders(error);
                    }

                    @Override
                    public void onNext(List<Gender> genders) {
                        Log.d(TAG, "GetGenders: onNext(): ");

                        mPreferencesHelper.setGenders(genders);

                        mPresenter.onCompleteGenders(genders);
                    }
                });
    }

    @Override
    public void getRegions() {
        // Passes the fixed value 1 as the second argument. getCities passes the same 1 before the
        // region id.
        Observable<List<Region>> getRegions =
                inBestAPI.getRegions(mAuthPreferencesHelper.getFullToken(), 1);

        getRegions.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Region>>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "GetRegions: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "GetRegions: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorRegions(error);
                    }

                    @Override
                    public void onNext(List<Region> regions) {
                        Log.d(TAG, "GetRegions: onNext(): ");

                        mPreferencesHelper.setRegions(regions);

                        mPresenter.onCompleteRegions(regions);
                    }
                });
    }

    /**
     * regionId is sent unchanged. The city cache is replaced each time, so getCitiesCache holds
     * only the cities of the most recently loaded region.
     */
    @Override
    public void getCities(int regionId) {
        Observable<List<City>> getCities =
                inBestAPI.getCities(mAuthPreferencesHelper.getFullToken(), 1, regionId);

        getCities.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<City>>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "GetCities: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "GetCities: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorCities(error);
                    }

                    @Override
                    public void onNext(List<City> cities) {
                        Log.d(TAG, "GetCities: onNext(): ");

                        // Overwrites any cities saved for an earlier region.
                        mPreferencesHelper.setCities(cities);

                        mPresenter.onCompleteCities(cities);
                    }
                });
    }

    /**
     * Makes no network call. It reads the balance of the Account saved by the last successful
     * getBalance.
     */
    @Override
    public Double getBalanceCache() {
        return mPreferencesHelper.getAccount().getBalance();
    }

    /**
     * This and the cache getters below only read the preferences store, so they show the state
     * after the last successful fetch of each kind.
     */
    @Override
    public Profile getProfileCache() {
        return mPreferencesHelper.getProfile();
    }

    @Override
    public List<Gender> getGendersCache() {
        return mPreferencesHelper.getGenders();
    }

    @Override
    public List<Region> getRegionsCache() {
        return mPreferencesHelper.getRegions();
    }

    @Override
    public List<City> getCitiesCache() {
        return mPreferencesHelper.getCities();
    }

    @Override
    public List<PaymentSystem> getPaymentListCache() {
        return mPreferencesHelper.getPaymentSystems();
    }

    @Override
    public List<ServiceProvider> getServiceListCache() {
        return mPreferencesHelper.getServiceProviders();
    }

    /**
     * Sends a payment with an amount and a commission. The HistoryData returned goes straight to
     * the presenter, and no cache is updated, so cached balance and history stay as they were
     * until they are fetched again.
     */
    @Override
    public void paymentQiwi(final Double amount, final Double commission) {
        // Built with the two-argument PaymentRequest constructor, unlike the transfer methods
        // below. The variable is final so the anonymous subscriber can use it.
        final PaymentRequest payment = new PaymentRequest(amount, commission);

        Log.d(TAG, amount+" "+commission);
        final Observable<HistoryData> paymentQiwi =
                inBestAPI.paymentQiwi(mAuthPreferencesHelper.getFullToken(), payment);

        paymentQiwi.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HistoryData>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "PaymentQiwi: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "PaymentQiwi: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorPayment(error);
                    }

                    @Override
                    public void onNext(HistoryData historyData) {
                        Log.d(TAG, "PaymentQiwi: onNext(): ");

                        mPresenter.onCompletePayment(historyData);
                    }
                });
    }

    /**
     * Transfers an amount to the given phone through transferPrestige. The result is passed on
     * without being cached.
     */
    @Override
    public void servicePrestige(String phone, Double amount) {
        // Uses the four-argument constructor, with commission fixed at 0.0 and an empty string as
        // the last value.
        final PaymentRequest service = new PaymentRequest(phone, amount, 0.0, "");
        final Observable<HistoryData> servicePrestige =
                inBestAPI.transferPrestige(mAuthPreferencesHelper.getFullToken(), service);

        servicePrestige.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HistoryData>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "ServicePrestige: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "ServicePrestige: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorServicePrestige(error);
                    }

                    @Override
                    public void onNext(HistoryData historyData) {
                        Log.d(TAG, "ServicePrestige: onNext(): ");

                        mPresenter.onCompleteServicePrestige(historyData);
                    }
                });
    }

    /**
     * Same request shape as servicePrestige. It differs only in the endpoint, transferInBest, and
     * in the presenter callbacks it uses.
     */
    @Override
    public void serviceInBest(String phone, Double amount) {
        final PaymentRequest service = new PaymentRequest(phone, amount, 0.0, "");
        final Observable<HistoryData> serviceInBest =
                inBestAPI.transferInBest(mAuthPreferencesHelper.getFullToken(), service);

        serviceInBest.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HistoryData>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "ServiceInBest: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "ServiceInBest: onError(): " + error.getCode() +" "+ error.getMessage());
                        // Has its own error callback, so the presenter can tell failures of this
                        // transfer from servicePrestige failures.
                        mPresenter.onErrorServiceInBest(error);
                    }

                    @Override
                    public void onNext(HistoryData historyData) {
                        Log.d(TAG, "ServiceInBest: onNext(): ");

                        mPresenter.onCompleteServiceInBest(historyData);
                    }
                });
    }

    /**
     * Asks the server to end the session with the current token, and clears local authorization
     * only after the server confirms.
     */
    @Override
    public void logout() {
        Observable<Void> logout = inBestAPI.logout(mAuthPreferencesHelper.getFullToken());

        logout.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "Logout: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "Logout: onError(): " + error.getCode() +" "+ error.getMessage());
                        // On failure the saved authorization is kept, so the token and any saved
                        // password stay in place.
                        mPresenter.onErrorLogout(error);
                    }

                    @Override
                    public void onNext(Void v) {
                        Log.d(TAG, "Logout: onNext(): ");

                        // Runs before onCompleteLogout, so by the time the presenter reacts the
                        // auth store is already reset.
                        mAuthPreferencesHelper.resetAuthorization();

                        mPresenter.onCompleteLogout();
                    }
                });
    }

    /**
     * Fetches the user agreement and passes it on without caching. Each call goes to the network
     * again.
     */
    @Override
    public void getAgreement() {
        Observable<Agreement> agreement = inBestAPI.getUserAgreement(mAuthPreferencesHelper.getFullToken());

        agreement.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Agreement>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "Agreement: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit, e);

                        Log.e(TAG, "Agreement: onError(): " + error.getCode() +" "+ error.getMessage());
                        mPresenter.onErrorAgreement(error);
                    }

                    @Override
                    public void onNext(Agreement agreement) {
                        Log.d(TAG, "Agreement: onNext(): ");

                        mPresenter.onCompleteAgreement(agreement);
                    }
                });
    }
}
