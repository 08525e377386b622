/*
 * Callbacks through which the main model reports results back to the presenter. Each asynchronous
 * operation has an onComplete method that carries its result and an onError method that carries an
 * HttpError. The payment, InBest and Prestige operations each complete with a single HistoryData
 * entry, while logout and set profile complete with no data.
 */
package com.solrivex.inbestwallet.main;

import com.solrivex.inbestwallet.models.Agreement;
import com.solrivex.inbestwallet.models.City;
import com.solrivex.inbestwallet.models.Gender;
import com.solrivex.inbestwallet.models.HistoryData;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.Region;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.utils.HttpError;

import java.util.List;

public interface IMainPresenterModel {
    /**
     * Restore authorization breaks the pattern. Completion hands back the request tag given to
     * IMainModel.restoreAuthorization, and its error callback carries no HttpError.
     */
    void onCompleteRestoreAuthorization(String requestTag);

    void onErrorRestoreAuthorization();

    void onCompleteLogout();

    void onErrorLogout(HttpError error);

    void onCompleteAgreement(Agreement agreement);

    void onErrorAgreement(HttpError error);

    void onCompleteBalance(Double balance);

    void onErrorBalance(HttpError error);

    void onCompleteHistory(List<HistoryData> list);

    void onErrorHistory(HttpError error);

    void onCompleteRegions(List<Region> list);

    void onErrorRegions(HttpError error);

    void onCompleteCities(List<City> list);

    void onErrorCities(HttpError error);

    void onCompleteGenders(List<Gender> list);

    void onErrorGenders(HttpError error);

    void onCompletePaymentList(List<PaymentSystem> list);

    void onErrorPaymentList(HttpError error);

    void onCompletePayment(HistoryData item);

    void onErrorPayment(HttpError error);

    void onCompleteServiceList(List<ServiceProvider> list);

    void onErrorServiceList(HttpError error);

    void onCompleteServiceInBest(HistoryData item);

    void onErrorServiceInBest(HttpError error);

    void onCompleteServicePrestige(HistoryData item);

    void onErrorServicePrestige(HttpError error);

    void onCompleteProfile(Profile profile);

    void onErrorProfile(HttpError error);

    void onCompleteSetProfile();

    void onErrorSetProfile(HttpError error);
}
