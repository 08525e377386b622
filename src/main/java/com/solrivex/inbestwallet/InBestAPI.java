/*
 * Declares the wallet's HTTP API for Retrofit, mapping each method to one endpoint that returns an
 * RxJava Observable, with request bodies sent as @Body objects and paths resolved against
 * API_BASE_URL. Apart from register, confirm and token, every call takes the full Authorization
 * header value as its first argument, so the caller has to supply it on each request. The
 * endpoints cover authentication, reference lists (genders, countries, their regions and cities),
 * account data, payments and transfers, and profile settings. Retrofit Observables are cold, so no
 * request is sent until something subscribes.
 */
package com.solrivex.inbestwallet;

import com.solrivex.inbestwallet.models.Account;
import com.solrivex.inbestwallet.models.Agreement;
import com.solrivex.inbestwallet.models.ChangePasswordRequest;
import com.solrivex.inbestwallet.models.City;
import com.solrivex.inbestwallet.models.ConfirmRequest;
import com.solrivex.inbestwallet.models.Country;
import com.solrivex.inbestwallet.models.Gender;
import com.solrivex.inbestwallet.models.History;
import com.solrivex.inbestwallet.models.HistoryData;
import com.solrivex.inbestwallet.models.InvoiceStatus;
import com.solrivex.inbestwallet.models.PaymentRequest;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.ProfileRequest;
import com.solrivex.inbestwallet.models.RecordType;
import com.solrivex.inbestwallet.models.Region;
import com.solrivex.inbestwallet.models.RegisterRequest;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.models.Token;
import com.solrivex.inbestwallet.models.TokenRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface InBestAPI {
    /**
     * Read once when the interface is initialised, from the inbest.api.url system property with
     * the example URL as default, so setting the property later has no effect. The trailing slash
     * matters: the paths below have no leading slash, so Retrofit resolves them under api/v1/
     * rather than at the host root.
     */
    String API_BASE_URL = System.getProperty("inbest.api.url", "https://payments.example/api/v1/");

    String GRANT_TYPE = "password";

    @POST("register")
    Observable<Void> register(@Body RegisterRequest registerRequest);

    @PUT("confirm")
    Observable<Void> confirm(@Body ConfirmRequest confirmRequest);

    @POST("change-password")
    Observable<Void> changePassword(@Header("Authorization") String header,
                                    @Body ChangePasswordRequest changePasswordRequest);

    /**
     * Uses PUT rather than POST, and is the only call here that returns a Token.
     */
    @PUT("token")
    Observable<Token> token(@Body TokenRequest tokenRequest);

    @POST("logout")
    Observable<Void> logout(@Header("Authorization") String header);


    @GET("genders")
    Observable<List<Gender>> getGenders(@Header("Authorization") String header);

    @GET("countries")
    Observable<List<Country>> getCountries(@Header("Authorization") String header);

    /**
     * countryId goes into the URL path, so regions are fetched per country, and cities need both
     * the country id and the region id.
     */
    @GET("countries/{countryId}/regions")
    Observable<List<Region>> getRegions(@Header("Authorization") String header,
                                        @Path("countryId") Integer countryId);

    @GET("countries/{countryId}/regions/{regionId}/cities")
    Observable<List<City>> getCities(@Header("Authorization") String header,
                                     @Path("countryId") Integer countryId,
                                     @Path("regionId") Integer regionId);


    @GET("account")
    Observable<Account> getAccount(@Header("Authorization") String header);

    /**
     * History is paged by offset and limit; Retrofit leaves a query parameter out of the URL when
     * its value is null.
     */
    @GET("account/history")
    Observable<History> getHistory(@Header("Authorization") String header,
                                   @Query("offset") Integer offset,
                                   @Query("limit") Integer limit);

    /**
     * Payment and transfer calls share PaymentRequest, and each answers with a single HistoryData
     * record rather than a list.
     */
    @POST("account/invoices/qiwi")
    Observable<HistoryData> paymentQiwi(@Header("Authorization") String header,
                                        @Body PaymentRequest paymentQiwiRequest);

    @POST("account/transfers/banana")
    Observable<HistoryData> transferInBest(@Header("Authorization") String header,
                                           @Body PaymentRequest transferRequest);

    @POST("account/transfers/prestige")
    Observable<HistoryData> transferPrestige(@Header("Authorization") String header,
                                             @Body PaymentRequest transferRequest);


    @GET("user-agreement")
    Observable<Agreement> getUserAgreement(@Header("Authorization") String header);

    @GET("profile")
    Observable<Profile> getProfile(@Header("Authorization") String header);

    @PUT("profile")
    Observable<Void> setProfile(@Header("Authorization") String header,
                                @Body ProfileRequest profileRequest);

    /**
     * Passing null for enabled drops that parameter from the query.
     */
    @GET("payment-systems")
    Observable<List<PaymentSystem>> getPaymentSystems(@Header("Authorization") String header,
                                                      @Query("enabled") Boolean enabled);

    @GET("invoice-statuses")
    Observable<List<InvoiceStatus>> getInvoiceStatuses(@Header("Authorization") String header);

    @GET("record-types")
    Observable<List<RecordType>> getRecordTypes(@Header("Authorization") String header);

    @GET("service-providers")
    Observable<List<ServiceProvider>> getServiceProviders(@Header("Authorization") String header,
                                                          @Query("enabled") Boolean enabled);
}
