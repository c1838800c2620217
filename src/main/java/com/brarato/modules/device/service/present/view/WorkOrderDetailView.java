/*
 * Callbacks that push a work order's details to its screen: manager info, a manager id, a status
 * code, the visit time, an assign value and the list of records.
 */
package com.brarato.modules.device.service.present.view;

import com.brarato.service.entity.response.ManagerInfoResponse;
import com.brarato.service.entity.response.ManagerRecorder;

import java.util.Date;
import java.util.List;

public interface WorkOrderDetailView {

    void updateInfo(ManagerInfoResponse info);

    /**
     * Takes the manager id despite its name; the Integer arguments here may be null, since they
     * are boxed.
     */
    void updateState(Integer managerId);

    void updateStatus(Integer status);

    void updateVisitTime(Date visitTime);

    void updateAssign(Integer assign);

    void updateRecorders(List<ManagerRecorder> managerRecorders);

}
