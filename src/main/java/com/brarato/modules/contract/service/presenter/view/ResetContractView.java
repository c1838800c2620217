/*
 * Lets a presenter set deposit and fee text, fill form values and fetch the form.
 */
package com.brarato.modules.contract.service.presenter.view;

import com.brarato.form.helper.Form;

import java.util.Map;

public interface ResetContractView {
    void setDepositCon(String value);

    void setFeeCon(String value);

    void setFormValue(Map<String, Object> map);
    Form getFragmentForm();
}
