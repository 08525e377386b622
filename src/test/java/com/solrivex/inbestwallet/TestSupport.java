/*
 * Gives Robolectric tests a local HTTP server that answers the app's API calls, plus helpers that
 * create accounts on it and write a signed-in state into the app's preferences. server() starts
 * the server once and is used by call, signUp and signIn. signIn builds on signUp and call, and
 * idleUntil lets asynchronous app work finish on the main looper.
 */
package com.solrivex.inbestwallet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrivex.inbestwallet.models.Account;
import com.solrivex.inbestwallet.models.ConfirmRequest;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.RegisterRequest;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.models.Token;
import com.solrivex.inbestwallet.models.TokenRequest;
import com.solrivex.inbestwallet.utils.AuthPreferencesHelper;
import com.solrivex.inbestwallet.utils.PreferencesHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import inbeststub.InBestStubServer;

/** Test helpers: the in-process InBest API stand-in and a signed-in app state. */
public class TestSupport {

    private static final Gson GSON = new Gson();
    /**
     * Starts at a random value below 800000000 and is incremented atomically, so numbers do not
     * repeat within a run, even across threads.
     */
    private static final AtomicLong PHONES = new AtomicLong(new Random().nextInt(800000000));
    private static InBestStubServer sServer;

    /**
     * Created and started once per test JVM on port 0, which lets the system pick a free port. The
     * server's URL is written into a system property on every call.
     */
    public static synchronized InBestStubServer server() {
        if (sServer == null) {
            sServer = new InBestStubServer(1000.0);
            sServer.start(0);
        }
        System.setProperty("inbest.api.url", sServer.url());
        return sServer;
    }

    /**
     * Runs pending main-looper tasks and then checks the condition, every 20 ms until it holds,
     * and fails the test after about 10 seconds. Running the looper each time lets callbacks
     * posted from background work be delivered.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String newPhone() {
        // A counter of 123 gives "79000000123": the prefix plus nine zero-padded digits.
        return String.format("79%09d", PHONES.incrementAndGet());
    }

    public static String signUp(String phone) {
        call("POST", "register", new RegisterRequest(phone), null);
        // The server records the code it sent for the phone. Confirming with that code makes it
        // the account's password, which is returned.
        String password = server().lastCode(phone);
        call("PUT", "confirm", new ConfirmRequest(phone, password), null);
        return password;
    }

    public static void signIn(Context context, String phone) {
        String password = signUp(phone);
        // Signs in with the password grant, then stores the token, phone and password through
        // AuthPreferencesHelper.
        Token token = GSON.fromJson(call("PUT", "token", new TokenRequest("password", phone, password), null), Token.class);
        new AuthPreferencesHelper(context).setBoth(token, phone, password);
        String auth = token.getTokenType() + " " + token.getAccessToken();

        PreferencesHelper preferences = new PreferencesHelper(context);
        preferences.setAccount(GSON.fromJson(call("GET", "account", null, auth), Account.class));
        preferences.setProfile(GSON.fromJson(call("GET", "profile", null, auth), Profile.class));
        // Payment systems and service providers are reduced to the ids the app lists as available,
        // and addResId is called on each before they are saved.
        List<PaymentSystem> paymentSystems = GSON.fromJson(call("GET", "payment-systems?enabled=true", null, auth),
                new TypeToken<List<PaymentSystem>>() {}.getType());
        paymentSystems.removeIf(i -> !PaymentSystem.getAvailableIds().contains(i.getId()));
        paymentSystems.forEach(PaymentSystem::addResId);
        preferences.setPaymentSystems(paymentSystems);
        List<ServiceProvider> serviceProviders = GSON.fromJson(call("GET", "service-providers?enabled=true", null, auth),
                new TypeToken<List<ServiceProvider>>() {}.getType());
        serviceProviders.removeIf(i -> !ServiceProvider.getAvailableIds().contains(i.getId()));
        serviceProviders.forEach(ServiceProvider::addResId);
        preferences.setServiceProviders(serviceProviders);
    }

    public static String call(String method, String path, Object body, String auth) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server().url() + path).openConnection();
            connection.setRequestMethod(method);
            // auth is the full header value: the token type and access token joined by a space.
            if (auth != null) connection.setRequestProperty("Authorization", auth);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200 fails the test with the method, path and code.
            // IOExceptions fail it too, so callers need no checked exceptions.
            if (connection.getResponseCode() != 200) {
                throw new AssertionError(method + " " + path + " -> " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
