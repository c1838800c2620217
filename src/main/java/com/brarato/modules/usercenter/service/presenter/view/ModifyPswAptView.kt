/*
 * Empty view contract that declares no callbacks for a presenter to call.
 */
package com.brarato.modules.usercenter.service.presenter.view

interface ModifyPswAptView {

}
