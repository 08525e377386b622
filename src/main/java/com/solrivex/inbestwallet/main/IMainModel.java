/*
 * Declares the data operations behind the main screen: session checks and logout, loading the
 * agreement, balance, history, profile and reference lists, and submitting payments, transfers and
 * profile changes. The void load methods return nothing, so their results have to come back
 * another way, while the ...Cache methods return values synchronously. IMainPresenterModel
 * declares onComplete and onError callbacks that match most of these loads.
 */
package com.solrivex.inbestwallet.main;

import com.solrivex.inbestwallet.models.City;
import com.solrivex.inbestwallet.models.Gender;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.Region;
import com.solrivex.inbestwallet.models.ServiceProvider;

import java.util.List;

public interface IMainModel {
    boolean isAuthorizationRequired();

    void restoreAuthorization(String requestTag);

    String getPhone();

    void logout();

    void getAgreement();

    void getBalance();

    void getHistory();

    void getRegions();

    List<Region> getRegionsCache();

    void getCities(int regionId);

    List<City> getCitiesCache();

    void getGenders();

    List<Gender> getGendersCache();

    void getPaymentList();

    List<PaymentSystem> getPaymentListCache();

    void getServiceList();

    List<ServiceProvider> getServiceListCache();

    void paymentQiwi(Double amount, Double fee);

    void getProfile();

    Profile getProfileCache();

    void setProfile(Profile profile);

    void serviceInBest(String phone, Double amount);

    void servicePrestige(String phone, Double amount);

    Double getBalanceCache();
}
