/*
 * Receives manager data through six independent update callbacks, each carrying one value: an info
 * response, a recorder list, a visit Date or an Integer.
 */
package com.brarato.modules.device.service.presenter.view;

import com.brarato.service.entity.response.ManagerInfoResponse;
import com.brarato.service.entity.response.ManagerRecorder;

import java.util.Date;
import java.util.List;

public interface ManagerView {
    void updateInfo(ManagerInfoResponse response);
    void updateAssign(Integer assign);
    void updateRecorders(List<ManagerRecorder> recorders);
    void updateVisitTime(Date visitTime);
    void updateState(Integer state);
    void updateStatus(Integer status);
}
