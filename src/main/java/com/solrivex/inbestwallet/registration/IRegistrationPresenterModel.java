/*
 * Declares the callbacks a model reports results through. Each operation, from register to
 * profile, has one completion method and one error method that takes an HttpError. The service and
 * payment completions carry the fetched lists, and the restore-authorization completion carries a
 * request tag.
 */
package com.solrivex.inbestwallet.registration;

import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.utils.HttpError;

import java.util.List;

public interface IRegistrationPresenterModel {
    void onCompleteRegister();

    void onErrorRegister(HttpError error);

    void onCompleteConfirm();

    void onErrorConfirm(HttpError error);

    void onCompleteAuthorization();

    void onErrorAuthorization(HttpError error);

    void onCompleteLogout();

    void onErrorLogout(HttpError error);

    void onCompleteChangePassword();

    void onErrorChangePassword(HttpError error);

    /**
     * Its String parameter has the same name, requestTag, as the parameter of
     * IRegistrationModel.restoreAuthorization.
     */
    void onCompleteRestoreAuthorization(String requestTag);

    void onErrorRestoreAuthorization(HttpError error);

    void onCompleteBalance();

    void onErrorBalance(HttpError error);

    void onCompleteServiceList(List<ServiceProvider> list);

    void onErrorServiceList(HttpError error);

    void onCompletePaymentList(List<PaymentSystem> list);

    void onErrorPaymentList(HttpError error);

    void onCompleteProfile();

    void onErrorProfile(HttpError error);
}
