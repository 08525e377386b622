/*
 * Checks PreferencesHelper's storage of cached reference data and account models. Values written
 * by one helper must come back from a new helper on the same context. Lists must be rebuilt as
 * ArrayLists of the model classes, with nested objects intact. After clearPreferences, the getters
 * must still return objects, with empty values inside, rather than null.
 */
package com.solrivex.inbestwallet.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.solrivex.inbestwallet.models.Account;
import com.solrivex.inbestwallet.models.Agreement;
import com.solrivex.inbestwallet.models.City;
import com.solrivex.inbestwallet.models.PaymentSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesHelperTest {

    @Test
    public void listsComeBackAsArrayListsOfModels() {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        PreferencesHelper helper = new PreferencesHelper(context);
        // The models are built by Gson from JSON, so nested fields such as the city's region are
        // filled just as a parsed reply would fill them.
        helper.setPaymentSystems(Arrays.asList(gson.fromJson(
                "[{\"id\":1,\"name\":\"Qiwi\",\"commissionPercent\":0.02}]", PaymentSystem[].class)));
        helper.setCities(Arrays.asList(gson.fromJson(
                "[{\"id\":5,\"name\":\"Москва\",\"region\":{\"id\":77,\"name\":\"Москва\"}}]", City[].class)));

        PreferencesHelper reopened = new PreferencesHelper(context);
        List<PaymentSystem> paymentSystems = reopened.getPaymentSystems();
        // Pins the concrete list type that callers get back, not just the List interface.
        assertTrue(paymentSystems instanceof ArrayList);
        assertEquals("Qiwi", paymentSystems.get(0).getName());
        // A zero delta requires the commission percent to survive storage exactly.
        assertEquals(0.02, paymentSystems.get(0).getCommissionPercent(), 0);
        List<City> cities = reopened.getCities();
        assertTrue(cities instanceof ArrayList);
        // Region id 77 sits one level down, so this shows that nested objects are stored, not only
        // top-level fields.
        assertEquals(Integer.valueOf(77), cities.get(0).getRegion().getId());
    }

    @Test
    public void agreementIsStoredAndClearingEmptiesTheCachedValues() {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        PreferencesHelper helper = new PreferencesHelper(context);
        helper.setAgreement(gson.fromJson("{\"text\":\"Соглашение\"}", Agreement.class));
        // The account is set on the same helper that is cleared later, so the reset can be seen
        // through that helper.
        helper.setAccount(gson.fromJson("{\"balance\":500}", Account.class));
        assertEquals("Соглашение", new PreferencesHelper(context).getAgreement().getText());

        helper.clearPreferences();
        // After clearing, getAccount must still return an object with balance 0, and getAgreement
        // one whose text is null.
        assertEquals(0.0, helper.getAccount().getBalance(), 0);
        assertNull(helper.getAgreement().getText());
    }
}
