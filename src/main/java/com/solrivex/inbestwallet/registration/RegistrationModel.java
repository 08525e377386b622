/*
 * Model layer for sign-up, login and account data: each public action builds one Retrofit call
 * against InBestAPI, runs it on a new thread and hands the result, on the Android main thread, to
 * the presenter's matching onComplete or onError method. Phone and password are kept in memory
 * between steps, so the registration flow depends on call order: register stores the phone,
 * confirm stores the password, and authorize or restoreAuthorization then request a token with
 * both. Tokens, credentials and the PIN go to AuthPreferencesHelper, while fetched account,
 * profile and list data go to PreferencesHelper. Each onError converts the Throwable into an
 * HttpError through ErrorHelper before deciding what to tell the presenter.
 */
package com.solrivex.inbestwallet.registration;

import android.content.Context;

import com.solrivex.inbestwallet.InBestAPI;
import com.solrivex.inbestwallet.models.Account;
import com.solrivex.inbestwallet.models.ChangePasswordRequest;
import com.solrivex.inbestwallet.models.ConfirmRequest;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.RegisterRequest;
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
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Request parameters are read on the calling thread when each call is built, while field writes in
 * onNext happen on the main thread where the callbacks are delivered.
 */
public class RegistrationModel implements IRegistrationModel {

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Kept after inBestAPI is built because every onError passes it to ErrorHelper.errorMessage
     * together with the Throwable.
     */
    private Retrofit retrofit;
    private InBestAPI inBestAPI;

    // Current temporary phone (for Registration flow)
    private String mPhone = "";
    /**
     * In-memory password used by authorize() and restoreAuthorization(); it starts empty and is
     * filled only by authorizeCache, a successful confirm or a successful changePassword.
     */
    private String mPassword = ""; // Auto-fill
    /**
     * Set only when authorize(String, boolean) or changePassword succeeds, so a failed attempt
     * keeps the previous choice.
     */
    private boolean mSavePassword = false;

    // Presenter callback
    private IRegistrationPresenterModel mPresenter;

    // Application context
    private Context mContext;

    // Authentication Cached Data (SharedPreferences)
    private AuthPreferencesHelper mAuthPreferencesHelper;
    /**
     * Holds non-auth cached data: account, profile, payment systems and service providers.
     */
    private PreferencesHelper mPreferencesHelper;

    // Constructor
    public RegistrationModel(IRegistrationPresenterModel presenter, Context context) {
        // Both preference helpers and the API client are built here, so any request method can be
        // called right after construction; no network call is made yet.
        mPresenter = presenter;
        mContext = context;

        // Init cacher class
        mAuthPreferencesHelper = new AuthPreferencesHelper(context);
        mPreferencesHelper = new PreferencesHelper(context);

        // Init API client
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60L,TimeUnit.SECONDS)
                .connectTimeout(60L,TimeUnit.SECONDS)
                .build();

        // The RxJava call adapter makes InBestAPI methods return Observables, and Gson maps JSON
        // bodies to the model classes; the 60-second read and connect timeouts come from the
        // OkHttp client above.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(InBestAPI.API_BASE_URL)
                .client(okHttpClient)
                .build();

        inBestAPI = retrofit.create(InBestAPI.class);

    }

    @Override
    public void setPhone(String phone) {
        // Only the in-memory value changes; the cached phone returned by getPhoneCache is
        // untouched.
        mPhone = phone;
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    @Override
    public String getPhoneCache() {
        // Reads the persisted phone, which can differ from mPhone until authorizeCache copies it
        // over.
        return mAuthPreferencesHelper.getPhone();
    }

    @Override
    public String getPasswordCache() {
        // In this class a password reaches the cache only through authorize or changePassword
        // called with savePassword set.
        return mAuthPreferencesHelper.getPassword();
    }

    @Override
    public boolean isPasswordSavedCache() { return mAuthPreferencesHelper.isPasswordSaved(); }

    @Override
    public void clearCache() {
        // Calls clearPreferences on the general helper; mAuthPreferencesHelper is not called here.
        mPreferencesHelper.clearPreferences();
    }

    @Override
    public boolean isSavePassword() {
        return mSavePassword;
    }

    @Override
    public String getPin() {
        return mAuthPreferencesHelper.getPin();
    }

    @Override
    public void setPin(String pin) {
        // The PIN is written straight through the auth helper and not kept in a field.
        mAuthPreferencesHelper.setPin(pin);
    }

    @Override
    public void logout(){

        // Sends the stored full token so the server can end that session.
        Observable<Void> observable = inBestAPI.logout(mAuthPreferencesHelper.getFullToken());

        // subscribeOn runs the HTTP call on a fresh thread and observeOn moves every callback to
        // the main thread, so presenter methods run on the UI thread; every request method below
        // repeats this pattern.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"Logout: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"Logout: onError(): "+error.getCode()+" "+error.getMessage());
                        // A 401 or 403 is handled like success: calling onNext clears local
                        // authorization and reports completion, so the user is still logged out
                        // locally; any other code leaves the stored token in place and reports an
                        // error.
                        if (error.getCode() == 401 || error.getCode() == 403) {
                            onNext(null); // на сервере сессия уже закончена
                        } else {
                            mPresenter.onErrorLogout(error);
                        }
                    }

                    @Override
                    public void onNext(Void object) {
                        Log.d(TAG,"Logout: onNext(): ");
                        // The local token is cleared only here, after the server accepts logout or
                        // rejects the old token.
                        mAuthPreferencesHelper.resetAuthorization();
                        mPresenter.onCompleteLogout();
                    }
                });
    }

    @Override
    public void restoreAuthorization(final String requestTag){

        // Uses mPhone and mPassword as they stand, so an earlier authorizeCache, confirm or
        // changePassword must have filled them; with the initial values the request carries empty
        // strings.
        Observable<Token> observable = inBestAPI.token(new TokenRequest(
                        InBestAPI.GRANT_TYPE,
                        mPhone,
                        mPassword));

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Token>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"Authorize: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"RestoreAuthorization: onError(): "+error.getMessage());
                        // On failure only the error goes back; the requestTag is not passed on.
                        mPresenter.onErrorRestoreAuthorization(error);
                    }

                    @Override
                    public void onNext(Token token) {
                        Log.d(TAG,"RestoreAuthorization: onNext(): ");
                            mAuthPreferencesHelper.setToken(token);
                            // The caller's tag is echoed back so the presenter can tell which
                            // pending request triggered the token refresh.
                            mPresenter.onCompleteRestoreAuthorization(requestTag);
                    }
                });

    }

    @Override
    public void authorize(){

        // Same token request as restoreAuthorization, but success is reported through
        // onCompleteAuthorization without a tag.
        Observable<Token> observable = inBestAPI.token(new TokenRequest(
                InBestAPI.GRANT_TYPE,
                mPhone,
                mPassword));

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Token>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"Authorize: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"Authorize: onError(): "+error.getMessage());
                        mPresenter.onErrorAuthorization(error);
                    }

                    @Override
                    public void onNext(Token token) {
                        Log.d(TAG,"Authorize: onNext(): ");
                        // Only the token is stored; cached credentials are left as they were.
                        mAuthPreferencesHelper.setToken(token);
                        mPresenter.onCompleteAuthorization();

                    }
                });

    }

    @Override
    public void authorizeCache(){

        // Cached credentials are copied into memory before the request, so later authorize() and
        // restoreAuthorization calls reuse them even if this login fails.
        mPhone = mAuthPreferencesHelper.getPhone();
        mPassword = mAuthPreferencesHelper.getPassword();

        Observable<Token> observable = inBestAPI.token(new TokenRequest(
                InBestAPI.GRANT_TYPE,
                mPhone,
                mPassword));

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Token>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"Authorize: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"Authorize: onError(): "+error.getMessage());
                        mPresenter.onErrorAuthorization(error);
                    }

                    @Override
                    public void onNext(Token token) {
                        Log.d(TAG,"Authorize: onNext(): ");
                        mAuthPreferencesHelper.setToken(token);
                        mPresenter.onCompleteAuthorization();
                    }
                });

    }

    @Override
    public void authorize(final String passwordTemp,final boolean savePassword){

        // Logs in with a password typed by the user; it is not copied to mPassword, so
        // restoreAuthorization keeps using whatever mPassword held before.
        Observable<Token> observable = inBestAPI.token(new TokenRequest(
                InBestAPI.GRANT_TYPE,
                mPhone,
                passwordTemp));

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Token>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"Authorize: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"Authorize: onError(): "+error.getMessage());
                        mPresenter.onErrorAuthorization(error);
                    }

                    @Override
                    public void onNext(Token token) {
                        mSavePassword = savePassword;
                        Log.d(TAG,"Authorize: onNext(): ");
                        // With savePassword the password is cached along with token and phone;
                        // otherwise the two-argument setBoth stores token and phone only.
                        if (savePassword)
                            mAuthPreferencesHelper.setBoth(token, mPhone, passwordTemp);
                        else
                            mAuthPreferencesHelper.setBoth(token, mPhone);
                        mPresenter.onCompleteAuthorization();
                    }
                });
    }

    @Override
    public void changePassword(String oldPassword, final String newPassword, final boolean savePassword){

        // The change is authorized by the stored token, and the old password goes in the body for
        // the server to check.
        Observable<Void> observable = inBestAPI.changePassword(
                mAuthPreferencesHelper.getFullToken(),
                new ChangePasswordRequest(oldPassword,newPassword));

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"Change password: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"ChangePassword: onError(): "+error.getCode()+" "+error.getMessage());
                        mPresenter.onErrorChangePassword(error);
                    }

                    @Override
                    public void onNext(Void object) {
                        mSavePassword = savePassword;
                        // Keeps the in-memory password current so a later restoreAuthorization or
                        // authorize() requests a token with the new password.
                        mPassword = newPassword;
                        Log.d(TAG,"Change password: onNext(): ");
                        // The cache is written only when saving was chosen; otherwise this method
                        // leaves any cached password as it was.
                        if (savePassword) {
                            mAuthPreferencesHelper.setCredentials(mPhone, newPassword);
                        }
                        mPresenter.onCompleteChangePassword();
                    }
                });
    }

    @Override
    public void register(final String phoneTemp){

        // Only the phone is sent; the Void response carries no body to read.
        Observable<Void> observable = inBestAPI.register(new RegisterRequest(phoneTemp));

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"Registration: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"Registration: onError(): "+error.getCode()+" "+error.getMessage());
                        mPresenter.onErrorRegister(error);
                    }

                    @Override
                    public void onNext(Void object) {
                        Log.d(TAG,"Registration: onNext(): ");
                        // mPhone changes only after the server accepts the number, so a failed
                        // registration keeps the previous phone and confirm keeps targeting it.
                        mPhone = phoneTemp;
                        mPresenter.onCompleteRegister();
                    }
                });
    }

    @Override
    public void confirm(final String passwordTemp){

        // Relies on register having set mPhone; the given password is sent paired with that phone.
        Observable<Void> observable = inBestAPI.confirm(new ConfirmRequest(mPhone, passwordTemp));

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"Confirmation: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"Confirm: onError(): "+error.getCode()+" "+error.getMessage());
                        mPresenter.onErrorConfirm(error);
                    }

                    @Override
                    public void onNext(Void object) {
                        // On success the confirmed password is kept in memory for the next
                        // authorize() call, and only the phone is written to the cache.
                        mPassword = passwordTemp;
                        mAuthPreferencesHelper.setCredentials(mPhone);
                        Log.d(TAG,"Confirmation: onNext(): ");
                        mPresenter.onCompleteConfirm();
                    }
                });
    }

    @Override
    public void getBalance(){
        // Like the other data requests, it needs a token from an earlier authorization, read from
        // the auth cache when the call is built.
        Observable<Account> observable = inBestAPI.getAccount(mAuthPreferencesHelper.getFullToken());

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Account>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"GetBalance: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"GetBalance: onError(): "+error.getCode()+" "+error.getMessage());
                        mPresenter.onErrorBalance(error);
                    }

                    @Override
                    public void onNext(Account object) {
                        Log.d(TAG,"GetBalance: onNext(): ");
                        // The Account is cached before the presenter is notified, and the
                        // presenter gets no data argument, so the result is available through
                        // PreferencesHelper.
                        mPreferencesHelper.setAccount(object);
                        mPresenter.onCompleteBalance();
                    }
                });
    }

    @Override
    public void getProfile(){
        Observable<Profile> observable = inBestAPI.getProfile(mAuthPreferencesHelper.getFullToken());

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Profile>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"GetProfile: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"GetProfile: onError(): "+error.getCode()+" "+error.getMessage());
                        mPresenter.onErrorProfile(error);
                    }

                    @Override
                    public void onNext(Profile object) {
                        Log.d(TAG,"GetProfile: onNext(): ");
                        // Same as getBalance: the Profile is cached first and the presenter is
                        // called without it.
                        mPreferencesHelper.setProfile(object);
                        mPresenter.onCompleteProfile();
                    }
                });
    }

    @Override
    public void getPaymentList(){
        Observable<List<PaymentSystem>> observable = inBestAPI.getPaymentSystems(mAuthPreferencesHelper.getFullToken(),true);

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PaymentSystem>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"GetPaymentList: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"GetPaymentList: onError(): "+error.getCode()+" "+error.getMessage());
                        mPresenter.onErrorPaymentList(error);
                    }

                    @Override
                    public void onNext(List<PaymentSystem> objectList) {
                        Log.d(TAG,"GetPaymentList: onNext(): ");
                        // Filters in place through the iterator, since removing from the list
                        // directly while iterating would throw ConcurrentModificationException;
                        // kept entries get addResId. Example: if the server returns three systems
                        // and only two ids are in getAvailableIds, the third is removed and both
                        // cache and presenter receive the same two-item list.
                        Iterator<PaymentSystem> iterator = objectList.iterator();
                        while (iterator.hasNext()) {
                            PaymentSystem i = iterator.next();
                            if (PaymentSystem.getAvailableIds().contains(i.getId())) {
                                i.addResId();
                            } else
                                iterator.remove();
                        }
                        // The list saved and the list passed to the presenter are the same
                        // filtered object.
                        mPreferencesHelper.setPaymentSystems(objectList);
                        mPresenter.onCompletePaymentList(objectList);
                    }
                });
    }

    @Override
    public void getServiceList(){
        Observable<List<ServiceProvider>> observable = inBestAPI.getServiceProviders(mAuthPreferencesHelper.getFullToken(),true);

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ServiceProvider>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"GetServiceList: onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpError error = ErrorHelper.errorMessage(retrofit,e);
                        Log.e(TAG,"GetServiceList: onError(): "+error.getCode()+" "+error.getMessage());
                        mPresenter.onErrorServiceList(error);
                    }

                    @Override
                    public void onNext(List<ServiceProvider> objectList) {
                        Log.d(TAG,"GetServiceList: onNext(): ");
                        // Same filtering as getPaymentList: providers whose id is missing from
                        // ServiceProvider.getAvailableIds are dropped, and an empty server list
                        // stays empty but is still cached and reported.
                        Iterator<ServiceProvider> iterator = objectList.iterator();
                        while (iterator.hasNext()) {
                            ServiceProvider i = iterator.next();
                            if (ServiceProvider.getAvailableIds().contains(i.getId())){
                                i.addResId();
                            } else
                                iterator.remove();
                        }
                        mPreferencesHelper.setServiceProviders(objectList);
                        mPresenter.onCompleteServiceList(objectList);
                    }
                });

    }

}
