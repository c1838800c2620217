package com.mobile.auth.gatewayauth;

import android.view.View;

/**
 * Stand-in for the Aliyun sign-in SDK's description of an extra view on its sign-in page.
 * Plain stand-in: the page is never shown here, so this only holds the settings.
 */
public class AuthRegisterViewConfig {

    private View view;
    private int rootViewId;
    private CustomInterface customInterface;

    private AuthRegisterViewConfig() {
    }

    public static class Builder {
        private final AuthRegisterViewConfig config = new AuthRegisterViewConfig();

        public Builder setView(View view) {
            config.view = view;
            return this;
        }

        /**
         * Which part of the page the view goes into.
         */
        public Builder setRootViewId(int rootViewId) {
            config.rootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            config.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return config;
        }
    }
}
