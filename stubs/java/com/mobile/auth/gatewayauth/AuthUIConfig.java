package com.mobile.auth.gatewayauth;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun sign-in SDK's page look (texts, colours, sizes, offsets, images by
 * drawable name). Plain stand-in: the sign-in page is never shown here, so the Builder's setters
 * only record their values, by setter name without "set".
 */
public class AuthUIConfig {

    private final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = new HashMap<>(settings);
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();

        public Builder setLogBtnText(String value) {
            settings.put("logBtnText", value);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String value) {
            settings.put("logBtnBackgroundPath", value);
            return this;
        }

        public Builder setNavReturnImgPath(String value) {
            settings.put("navReturnImgPath", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            settings.put("logBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            settings.put("logBtnTextSize", value);
            return this;
        }

        public Builder setLogoImgPath(String value) {
            settings.put("logoImgPath", value);
            return this;
        }

        public Builder setNavColor(int value) {
            settings.put("navColor", value);
            return this;
        }

        public Builder setNavText(String value) {
            settings.put("navText", value);
            return this;
        }

        public Builder setNavTextSize(int value) {
            settings.put("navTextSize", value);
            return this;
        }

        public Builder setNavTextColor(int value) {
            settings.put("navTextColor", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            settings.put("logoHeight", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            settings.put("logoWidth", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            settings.put("numberSize", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            settings.put("numberColor", value);
            return this;
        }

        public Builder setSloganHidden(boolean value) {
            settings.put("sloganHidden", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            settings.put("privacyState", value);
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            settings.put("checkboxHidden", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            settings.put("logoOffsetY", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            settings.put("numFieldOffsetY", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            settings.put("logBtnOffsetY", value);
            return this;
        }

        public Builder setSwitchAccText(String value) {
            settings.put("switchAccText", value);
            return this;
        }

        public Builder setSwitchAccTextSize(int value) {
            settings.put("switchAccTextSize", value);
            return this;
        }

        public Builder setSwitchOffsetY(int value) {
            settings.put("switchOffsetY", value);
            return this;
        }

        public Builder setSwitchAccTextColor(int value) {
            settings.put("switchAccTextColor", value);
            return this;
        }

        public Builder setSwitchClicker(View.OnClickListener value) {
            settings.put("switchClicker", value);
            return this;
        }

        public Builder setProtocolGravity(int value) {
            settings.put("protocolGravity", value);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            settings.put("uncheckedImgPath", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            settings.put("checkedImgPath", value);
            return this;
        }

        /**
         * Privacy link shown on the page: its title and address.
         */
        public Builder setAppPrivacyOne(String name, String url) {
            settings.put("appPrivacyOneName", name);
            settings.put("appPrivacyOneUrl", url);
            return this;
        }

        /**
         * Colours of the privacy text: base text, then links.
         */
        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            settings.put("appPrivacyBaseColor", baseColor);
            settings.put("appPrivacyLinkColor", linkColor);
            return this;
        }

        /**
         * A config holding the settings made so far; later setter calls do not change it.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig(settings);
        }
    }
}
