/*
 * Callbacks through which a presenter lights the company icon and shows user info.
 */
package com.brarato.modules.usercenter.service.presenter.view;

import com.brarato.service.entity.response.UserInfoZipResponse;

public interface MineView {
    void showCompanyIconLight();

    void showUserInfo(UserInfoZipResponse info);
}
