package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for the Aliyun sign-in SDK's click callback of a view added to its sign-in page.
 */
public interface CustomInterface {

    void onClick(Context context);
}
