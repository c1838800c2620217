package com.brarato.service.entity.response;

import java.util.List;

/**
 * The room item settings tree, under "settingitem".
 */
public class SettingItemResponse {

    private List<SettingItem> settingitem;

    public List<SettingItem> getSettingitem() {
        return settingitem;
    }
}
