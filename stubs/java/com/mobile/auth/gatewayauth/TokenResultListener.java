package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the Aliyun phone-number sign-in result callback. Both methods get a JSON string
 * with code, msg, requestCode, vendorName, result and token.
 */
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
