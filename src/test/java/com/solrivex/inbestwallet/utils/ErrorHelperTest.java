/*
 * Checks how ErrorHelper.errorMessage turns a failed Retrofit call into an HttpError with a code
 * and a message. Each case builds a fresh Retrofit, using the RxJava call adapter and the Gson
 * converter, against either a MockWebServer or a host that cannot resolve. It captures the error
 * delivered by the Observable and passes it to the helper along with that same Retrofit instance.
 */
package com.solrivex.inbestwallet.utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorHelperTest {

    /**
     * A single GET with a Void result, since only the failure path of a call is tested.
     */
    interface Api {
        @GET("x")
        Observable<Void> x();
    }

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private HttpError call(String baseUrl) {
        // The 200 ms read timeout makes the NO_RESPONSE case fail quickly with a socket timeout
        // instead of waiting for the default.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().readTimeout(200, TimeUnit.MILLISECONDS).build())
                .baseUrl(baseUrl)
                .build();
        // The one-slot array lets the lambda store the error. RxJavaCallAdapterFactory.create()
        // runs the call synchronously on subscribe, so error[0] is filled before errorMessage
        // reads it.
        Throwable[] error = new Throwable[1];
        retrofit.create(Api.class).x().subscribe(v -> { }, e -> error[0] = e);
        return ErrorHelper.errorMessage(retrofit, error[0]);
    }

    private HttpError reply(int code, String body) {
        mServer.enqueue(new MockResponse().setResponseCode(code).setBody(body));
        return call(mServer.url("/").toString());
    }

    @Test
    public void errorBodies() {
        // A body with a message field must give that text, together with the HTTP status 400 as
        // the code.
        HttpError error = reply(400, "{\"message\":\"Неверный код\"}");
        assertEquals(400, error.getCode());
        assertEquals("Неверный код", error.getMessage());

        // A body shaped as an errors array must give the title inside it, with code 409.
        error = reply(409, "{\"errors\":[{\"title\":\"Телефон уже зарегистрирован\"}]}");
        assertEquals(409, error.getCode());
        assertEquals("Телефон уже зарегистрирован", error.getMessage());

        // A body in neither shape must give CODE_DEFAULT instead of the status, while the message
        // still contains "500".
        error = reply(500, "{}");
        assertEquals(ErrorHelper.CODE_DEFAULT, error.getCode());
        assertTrue(error.getMessage(), error.getMessage().contains("500"));
    }

    @Test
    public void noConnection() {
        // Names under the .invalid domain never resolve, so the failure must map to
        // CODE_UNKNOWN_HOST_EXCEPTION.
        assertEquals(ErrorHelper.CODE_UNKNOWN_HOST_EXCEPTION, call("http://no-such-host.invalid/").getCode());

        // NO_RESPONSE keeps the connection open without answering, so the 200 ms read timeout
        // fires and the code must be CODE_SOCKET_TIMEOUT.
        mServer.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        assertEquals(ErrorHelper.CODE_SOCKET_TIMEOUT, call(mServer.url("/").toString()).getCode());
    }
}
