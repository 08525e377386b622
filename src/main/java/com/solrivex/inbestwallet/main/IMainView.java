/*
 * Declares what the presenter can ask the main screen to do: switch fragments along with the data
 * each one needs, update the balance, profile header and city list, show dialogs and a loading
 * spinner, control the navigation drawer and soft keyboard, and enable or disable the payment and
 * service action buttons. getCurrentFragmentTag is the one query, and its String result matches
 * what IMainPresenter.onBackPressed takes.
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

import java.util.List;

public interface IMainView {
    void startRegistrationActivity();

    void showMainFragment(Double balance);

    void setBalance(Double balance);

    void setBalanceRefreshing(boolean isRefreshing);

    void showQiwiInstructionFragment();

    void showProfileFragment(Profile profile, List<Gender> genderList, List<Region> regionList, List<City> cityList);

    void showAboutFragment(Agreement agreement);

    void showHistoryFragment(List<HistoryData> list);

    void showHistoryMoreFragment(HistoryData item);

    void showPaymentListFragment(List<PaymentSystem> list);

    void showServiceListFragment(List<ServiceProvider> list);

    void showServiceFragment(ServiceProvider item, String phone, Double amount);

    void showPaymentFragment(PaymentSystem item, String phone, Double amount);

    /**
     * Lets cities be supplied apart from showProfileFragment, matching IMainModel.getCities, which
     * loads them for a single region id.
     */
    void setCities(List<City> cityList);

    /**
     * Two overloads: one takes an int message id, the other ready text.
     */
    void showAlertDialog(int messageId);

    void showAlertDialog(String message);

    void showSuccessDialog(String message);

    void showLoadingSpinner();

    void hideLoadingSpinner();

    void hideSoftKeyboard();

    void setProfileName(String name);

    void setProfilePhone(String phone);

    void setPaymentButtonDoEnabled(boolean enabled);

    void setServiceButtonDoEnabled(boolean enabled);

    void openDrawer();

    void closeDrawer();

    void toggleDrawer();

    String getCurrentFragmentTag();
}
