/*
 * Turns network failures, mainly Retrofit HttpException, into a display message, an error code and
 * an HTTP status. getThrowable reads the error body and parses it as JSON into HttpResult.
 * getMessage and getErrorCode use that result's fields when parsing succeeds. Otherwise they fall
 * back to the throwable's localized message, or to the IOException's message when reading the body
 * failed. getHttpCode reports the status only for HttpException.
 */
package com.brarato.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brarato.base.response.HttpResult;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * desc : 异常工具类
 */
public class NetworkThrowableUtil {

    /**
     * get error tips message
     * @param throwable
     * @return
     */
    public static String getMessage(Throwable throwable) {
        String message = "";
        try {
            HttpResult httpError = getThrowable(throwable);
            if (httpError != null) {
                message = httpError.getMessage();
            } else {
                message = throwable.getLocalizedMessage();
            }
        } catch (IOException e) {
            message = e.getLocalizedMessage();
        }
        return message;
    }


    /**
     * get error code
     * @param throwable
     * @return
     */
    public static String getErrorCode(Throwable throwable) {
        String code;
        try {
            HttpResult httpError = getThrowable(throwable);
            if (httpError != null) {
                code = httpError.getErrorCode();
            }else{
                // The fallback code is message text, not a numeric code; for example a timeout
                // exception yields its localized message here.
                code = throwable.getLocalizedMessage();
            }
        } catch (IOException e) {
            code = e.getLocalizedMessage();
        }
        return code;
    }

    /**
     * parse the error body of an http exception
     * @param throwable
     * @return
     * @throws IOException
     */
    public static HttpResult getThrowable(Throwable throwable) throws IOException {
        if (throwable instanceof HttpException) {
            ResponseBody body = ((HttpException) throwable).response().errorBody();
            if (body != null) {
                // Reads the whole error body into a string; a read failure propagates as
                // IOException to getMessage or getErrorCode, which return its message.
                String result = body.string();
                Gson gson = new Gson();
                try {
                    return gson.fromJson(result, HttpResult.class);
                }catch (JsonSyntaxException j){
                    // A non-JSON error body, such as an HTML error page, yields null so callers
                    // fall back to the exception's own message.
                    return null;
                }
            }
        }
        return null;
    }

    public static int getHttpCode(Throwable throwable){
        int httpCode = 0;
        if (throwable instanceof HttpException) {
            // For example a 404 response returns 404, while non-HTTP failures keep the default 0.
            httpCode = ((HttpException) throwable).response().code();
        }
        return httpCode;
    }

}
