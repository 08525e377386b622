/*
 * Caches the app's data models in memory and keeps each one as a JSON string under its own key in
 * a private SharedPreferences file, using Gson. The constructor opens the file and loads every key
 * into the fields once. After that, the getters read only the fields and never the file. Each
 * setter replaces its field and then writes just that one value back through its put method, so
 * the field and the stored string stay in step. Getters hand back a fresh empty object or list
 * when a field is null, and clearPreferences wipes the file and reloads the fields from it.
 */
package com.solrivex.inbestwallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solrivex.inbestwallet.models.Account;
import com.solrivex.inbestwallet.models.Agreement;
import com.solrivex.inbestwallet.models.City;
import com.solrivex.inbestwallet.models.Country;
import com.solrivex.inbestwallet.models.Gender;
import com.solrivex.inbestwallet.models.History;
import com.solrivex.inbestwallet.models.InvoiceStatus;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.RecordType;
import com.solrivex.inbestwallet.models.Region;
import com.solrivex.inbestwallet.models.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

public class PreferencesHelper {

    protected String TAG = getClass().getSimpleName();

    /**
     * In-memory copies of the stored values. They are filled by getPreferences, replaced by the
     * setters, and may be null when nothing usable was read.
     */
    private Account mAccount;
    private History mHistory;
    private Profile mProfile;
    private List<Gender> mGenders;
    private List<Country> mCountries;
    private List<Region> mRegions;
    private List<City> mCities;
    private List<InvoiceStatus> mInvoiceStatuses;
    private List<RecordType> mRecordTypes;
    private List<PaymentSystem> mPaymentSystems;
    private Agreement mAgreement;
    private List<ServiceProvider> mServiceProviders;

    /**
     * Name of the SharedPreferences file. Changing it leaves every value stored under the old name
     * unreachable.
     */
    private final String PREFERENCE_FILE_KEY = "jowx8fkaoxnrhoaxlz";
    /**
     * One key per cached value. Each key must match between its read in getPreferences and its
     * write in the matching put method, or a stored value would never be loaded back.
     */
    private final String PREFERENCE_ACCOUNT_KEY = "ACCOUNT";
    private final String PREFERENCE_HISTORY_KEY = "HISTORY";
    private final String PREFERENCE_PROFILE_KEY = "PROFILE";
    private final String PREFERENCE_COUNTRIES_KEY = "COUNTRIES";
    private final String PREFERENCE_REGIONS_KEY = "REGIONS";
    private final String PREFERENCE_CITIES_KEY = "CITIES";
    private final String PREFERENCE_GENDERS_KEY = "GENDERS";
    private final String PREFERENCE_INVOICE_STATUSES_KEY = "INVOICE_STATUSES";
    private final String PREFERENCE_RECORD_TYPES_KEY = "RECORD_TYPES";
    private final String PREFERENCE_AGREEMENT_KEY = "AGREEMENT";
    private final String PREFERENCE_PAYMENT_SYSTEMS_KEY = "PAYMENT_SYSTEMS";
    private final String PREFERENCE_SERVICE_PROVIDERS_KEY = "SERVICE_PROVIDERS";
    /**
     * Fallback passed to getString when a key is absent, so Gson is handed a String rather than
     * null.
     */
    private final String DEFAULT_PREFERENCE = "";

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private Gson mGson;

    /**
     * Loads the stored values right away, so the getters return persisted data as soon as the
     * object exists. Each instance keeps its own field cache, filled only here and in
     * clearPreferences, so values set through one instance are not seen by an instance created
     * earlier.
     */
    public PreferencesHelper(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        mGson = new Gson();
        getPreferences();
    }

    /**
     * Setters assign the field first because the put method serializes the field, not the
     * argument. apply writes to disk in the background. Passing null still stores a value, Gson's
     * literal null, which reads back as a null field.
     */
    public void setAccount(Account account) {
        this.mAccount = account;
        putAccountPreferences();
    }

    public void setHistory(History history) {
        this.mHistory = history;
        putHistoryPreferences();
    }

    public void setProfile(Profile profile) {
        this.mProfile = profile;
        putProfilePreferences();
    }

    public void setGenders(List<Gender> genders) {
        this.mGenders = genders;
        putGendersPreferences();
    }

    public void setCountries(List<Country> countries) {
        this.mCountries = countries;
        putCountriesPreferences();
    }

    public void setRegions(List<Region> regions) {
        this.mRegions = regions;
        putRegionsPreferences();
    }

    public void setCities(List<City> cities) {
        this.mCities = cities;
        putCitiesPreferences();
    }

    public void setInvoiceStatuses(List<InvoiceStatus> invoiceStatuses) {
        this.mInvoiceStatuses = invoiceStatuses;
        putInvoiceStatusesPreferences();
    }

    public void setRecordTypes(List<RecordType> recordTypes) {
        this.mRecordTypes = recordTypes;
        putRecordTypesPreferences();
    }

    public void setPaymentSystems(List<PaymentSystem> paymentSystems) {
        this.mPaymentSystems = paymentSystems;
        putPaymentSystemsPreferences();
    }

    public void setServiceProviders(List<ServiceProvider> serviceProviders) {
        this.mServiceProviders = serviceProviders;
        putServiceProvidersPreferences();
    }

    public void setAgreement(Agreement agreement) {
        this.mAgreement = agreement;
        putAgreementPreferences();
    }

    /**
     * Returns the cached instance itself, so edits to it change the cache but reach storage only
     * after setAccount is called again. When the field is null, a new empty Account is returned on
     * each call and is not kept, so edits to it are lost.
     */
    public Account getAccount() {
        return mAccount != null ? mAccount : new Account();
    }

    public History getHistory() {
        return mHistory != null ? mHistory : new History();
    }

    public Profile getProfile() {
        return mProfile != null ? mProfile : new Profile();
    }

    /**
     * Lists follow the same pattern: either the cached list itself, or a new empty ArrayList that
     * is not stored.
     */
    public List<Gender> getGenders() {
        return mGenders != null ? mGenders : new ArrayList<>();
    }

    public List<Country> getCountries() {
        return mCountries != null ? mCountries : new ArrayList<>();
    }

    public List<Region> getRegions() {
        return mRegions != null ? mRegions : new ArrayList<>();
    }

    public List<City> getCities() {
        return mCities != null ? mCities : new ArrayList<>();
    }

    public List<InvoiceStatus> getInvoiceStatuses() {
        return mInvoiceStatuses != null ? mInvoiceStatuses : new ArrayList<>();
    }

    public List<RecordType> getRecordTypes() {
        return mRecordTypes != null ? mRecordTypes : new ArrayList<>();
    }

    public List<PaymentSystem> getPaymentSystems() {
        return mPaymentSystems != null ? mPaymentSystems : new ArrayList<>();
    }

    public List<ServiceProvider> getServiceProviders() {
        return mServiceProviders != null ? mServiceProviders : new ArrayList<>();
    }

    public Agreement getAgreement() {
        return mAgreement != null ? mAgreement : new Agreement();
    }

    /**
     * Reads every key and deserializes it into its field, overwriting whatever the fields held.
     * The getters' null checks cover any field that ends up null.
     */
    private void getPreferences() {
        mAccount = mGson.fromJson(mSharedPreferences.getString(PREFERENCE_ACCOUNT_KEY, DEFAULT_PREFERENCE), Account.class);
        mHistory = mGson.fromJson(mSharedPreferences.getString(PREFERENCE_HISTORY_KEY, DEFAULT_PREFERENCE), History.class);
        mProfile = mGson.fromJson(mSharedPreferences.getString(PREFERENCE_PROFILE_KEY, DEFAULT_PREFERENCE), Profile.class);
        // List fields go through fromJsonList because a plain Class argument cannot carry the
        // element type. Single objects use their own class directly.
        mGenders = fromJsonList(mSharedPreferences.getString(PREFERENCE_GENDERS_KEY, DEFAULT_PREFERENCE), Gender.class);
        mCountries = fromJsonList(mSharedPreferences.getString(PREFERENCE_COUNTRIES_KEY, DEFAULT_PREFERENCE), Country.class);
        mRegions = fromJsonList(mSharedPreferences.getString(PREFERENCE_REGIONS_KEY, DEFAULT_PREFERENCE), Region.class);
        mCities = fromJsonList(mSharedPreferences.getString(PREFERENCE_CITIES_KEY, DEFAULT_PREFERENCE), City.class);
        mInvoiceStatuses = fromJsonList(mSharedPreferences.getString(PREFERENCE_INVOICE_STATUSES_KEY, DEFAULT_PREFERENCE), InvoiceStatus.class);
        mRecordTypes = fromJsonList(mSharedPreferences.getString(PREFERENCE_RECORD_TYPES_KEY, DEFAULT_PREFERENCE), RecordType.class);
        mPaymentSystems = fromJsonList(mSharedPreferences.getString(PREFERENCE_PAYMENT_SYSTEMS_KEY, DEFAULT_PREFERENCE), PaymentSystem.class);
        mServiceProviders = fromJsonList(mSharedPreferences.getString(PREFERENCE_SERVICE_PROVIDERS_KEY, DEFAULT_PREFERENCE), ServiceProvider.class);
        mAgreement = mGson.fromJson(mSharedPreferences.getString(PREFERENCE_AGREEMENT_KEY, DEFAULT_PREFERENCE), Agreement.class);
    }

    /**
     * Passes a DeserializeList built from the element class as the target type, so one generic
     * helper serves all eight list reads.
     */
    private <T> List<T> fromJsonList(String json, Class<T> classType) {
        return mGson.fromJson(json, new DeserializeList(classType));
    }

    /**
     * Clears every key, then reloads the fields. apply updates the in-memory SharedPreferences at
     * once and writes to disk later, so the reload already sees the cleared state and every field
     * is reset.
     */
    public void clearPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.apply();
        getPreferences();
    }

    /**
     * Each put method writes one key through its own editor and applies it, leaving the other keys
     * untouched.
     */
    private void putAccountPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_ACCOUNT_KEY, mGson.toJson(mAccount, Account.class));
        editor.apply();
    }

    private void putHistoryPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_HISTORY_KEY, mGson.toJson(mHistory, History.class));
        editor.apply();
    }

    private void putProfilePreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_PROFILE_KEY, mGson.toJson(mProfile, Profile.class));
        editor.apply();
    }

    private void putCountriesPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // List values are written with the raw List type, while getPreferences rebuilds them with
        // the element class through fromJsonList.
        editor.putString(PREFERENCE_COUNTRIES_KEY, mGson.toJson(mCountries, List.class));
        editor.apply();
    }

    private void putRegionsPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_REGIONS_KEY, mGson.toJson(mRegions, List.class));
        editor.apply();
    }

    private void putCitiesPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_CITIES_KEY, mGson.toJson(mCities, List.class));
        editor.apply();
    }

    private void putGendersPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_GENDERS_KEY, mGson.toJson(mGenders, List.class));
        editor.apply();
    }

    private void putInvoiceStatusesPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_INVOICE_STATUSES_KEY, mGson.toJson(mInvoiceStatuses, List.class));
        editor.apply();
    }

    private void putRecordTypesPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_RECORD_TYPES_KEY, mGson.toJson(mRecordTypes, List.class));
        editor.apply();
    }

    private void putPaymentSystemsPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_PAYMENT_SYSTEMS_KEY, mGson.toJson(mPaymentSystems, List.class));
        editor.apply();
    }

    private void putServiceProvidersPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_SERVICE_PROVIDERS_KEY, mGson.toJson(mServiceProviders, List.class));
        editor.apply();
    }

    private void putAgreementPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCE_AGREEMENT_KEY, mGson.toJson(mAgreement, Agreement.class));
        editor.apply();
    }

}
