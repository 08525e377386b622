/*
 * Turns any Throwable from a Retrofit call into an HttpError of code and message. Timeouts and
 * unknown hosts get negative codes. An HTTP error with a body is read once as text. It is then
 * tried first as a WebApiError and, failing that, as RestApiErrors, decoded with the Retrofit
 * instance's own converters. When neither yields a message, the result falls back to code 0 and
 * the exception's toString().
 */
package com.solrivex.inbestwallet.utils;

import android.support.annotation.NonNull;

import com.solrivex.inbestwallet.models.RestApiError;
import com.solrivex.inbestwallet.models.RestApiErrors;
import com.solrivex.inbestwallet.models.WebApiError;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;

public class ErrorHelper {
    protected static final String TAG = "ErrorHelper";

    /**
     * Code 0 means no usable server message. Negative codes mark network failures, so they never
     * clash with HTTP status codes.
     */
    public static int CODE_DEFAULT = 0;
    public static int CODE_SOCKET_TIMEOUT = -1;
    public static int CODE_UNKNOWN_HOST_EXCEPTION = -2;

    @NonNull
    public static HttpError errorMessage(Retrofit retrofit, Throwable e) {
        HttpError httpError;
        if (e instanceof SocketTimeoutException) {
            httpError = new HttpError(CODE_SOCKET_TIMEOUT, e.toString());
        } else if (e instanceof UnknownHostException) {
            httpError = new HttpError(CODE_UNKNOWN_HOST_EXCEPTION, e.toString());
        } else if (e instanceof HttpException && ((HttpException) e).response().errorBody() != null) {
            int code = ((HttpException) e).code();
            // преобразовываем тело
            MediaType contentType = ((HttpException) e).response().errorBody().contentType();
            String bodyString = null;
            try {
                // A response body can be read only once, so the text is captured here and
                // re-wrapped for each conversion attempt.
                bodyString = ((HttpException) e).response().errorBody().string();
            } catch (Throwable err) {
                err.printStackTrace();
            }
            if (bodyString == null) {
                // If the body could not be read, the HTTP status is dropped and the generic code
                // is returned.
                return new HttpError(CODE_DEFAULT, e.toString());
            }

            // Two separate bodies let the REST fallback read fresh content after the WebApi
            // converter has consumed the first one.
            ResponseBody errorBody = ResponseBody.create(contentType, bodyString);
            ResponseBody restErrorBody = ResponseBody.create(contentType, bodyString);

            // WebApi предпочтительно
            Converter<ResponseBody, WebApiError> errorConverter = retrofit.responseBodyConverter(WebApiError.class, new Annotation[0]);
            WebApiError error = null;
            try {
                error = errorConverter.convert(errorBody);
            } catch (IOException exc) {
                exc.printStackTrace();
            }
            // A WebApiError that parsed but has no message counts as a miss and moves on to the
            // REST format.
            if (error != null && error.getMessage() != null) {
                Log.d(TAG, error.getMessage());
                httpError = new HttpError(code, error.getMessage());
            }
            else {
                // RestApi запасной
                Converter<ResponseBody, RestApiErrors> restErrorConverter = retrofit.responseBodyConverter(RestApiErrors.class, new Annotation[0]);
                RestApiErrors restApiErrors = null;
                try {
                    restApiErrors = restErrorConverter.convert(restErrorBody);
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
                // Only the first error's title is used, and it must be non-null. For example,
                // {"errors":[{"title":"Invalid phone"}]} with status 400 gives HttpError(400,
                // "Invalid phone").
                if (restApiErrors != null && restApiErrors.getErrors().size() > 0 && restApiErrors.getErrors().get(0) != null && restApiErrors.getErrors().get(0).getTitle() != null) {
                    Log.d(TAG, restApiErrors.getErrors().get(0).getTitle());
                    return new HttpError(code, restApiErrors.getErrors().get(0).getTitle());
                } else {
                    return new HttpError(CODE_DEFAULT, e.toString());
                }
            }

        } else {
            httpError = new HttpError(CODE_DEFAULT, e.toString());
        }
        return httpError;
    }
}
