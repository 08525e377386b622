/*
 * Declares what the main screen reports to its presenter: activity lifecycle and navigation
 * events, then user actions grouped by the fragment that raises them, covering the history,
 * payment, service and profile screens. onConfigurationChanged takes an IMainView, so the
 * presenter can be given a view instance through it.
 */
package com.solrivex.inbestwallet.main;

import com.solrivex.inbestwallet.models.HistoryData;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.ServiceProvider;

public interface IMainPresenter {
    // Activity

    void onConfigurationChanged(IMainView view);

    void onCreate();

    void onResume();

    void onRefreshMain();

    void onUpHomePressed();

    /**
     * Takes the tag of the visible fragment, the kind of value IMainView.getCurrentFragmentTag
     * returns, and is the only handler here that returns a value.
     */
    boolean onBackPressed(String currentFragmentTag);

    void onButtonMainClick();

    void onButtonHistoryListClick();

    void onButtonPaymentListClick();

    void onButtonServiceListClick();

    void onButtonProfileClick();

    void onButtonAboutClick();

    void onButtonLogoutClick();

    // MainHistoryListItemFragment

    void onButtonHistoryListItemClick(HistoryData data);

    void onButtonHistoryRepeatClick(HistoryData data);

    // MainPaymentListItemFragment

    void onButtonPaymentListItemClick(PaymentSystem item);

    // MainPaymentFragment

    void onCheckBoxPaymentPolicyClick(boolean isChecked);

    void onButtonPaymentClick(Double amount, Double fee);

    void onButtonPaymentCancelClick();

    // MainServiceListItemFragment

    void onButtonServiceListItemClick(ServiceProvider item);

    // MainServiceFragment

    void onCheckBoxServicePolicyClick(boolean isChecked);

    void onButtonServiceClick(String phone, Double amount);

    void onButtonServiceCancelClick();

    // MainProfileFragment

    void onSpinnerRegionSelected(final int regionId);

    void onButtonProfileDoClick(Profile profile);

    void onButtonProfileCancelClick();
}
