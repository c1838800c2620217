/*
 * Empty view contract for the login screen; it declares no callbacks.
 */
package com.brarato.modules.usercenter.service.presenter.view

interface LoginView {
}
