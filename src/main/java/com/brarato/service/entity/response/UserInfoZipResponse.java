/*
 * Pairs a user-info response and a company-info response in one Serializable object, filled
 * together through the constructor and replaceable afterwards through the setters.
 */
package com.brarato.service.entity.response;

import java.io.Serializable;

/**
 * Java serialization of this object succeeds only if both referenced objects are themselves
 * serializable or null.
 */
public class UserInfoZipResponse implements Serializable {
    private UserInfoResponse userInfoResponse;
    private CompanyInfoResponse companyInfoResponse;


    /**
     * The only constructor takes both parts, so no no-argument constructor exists; either argument
     * may be null, as nothing checks it.
     */
    public UserInfoZipResponse(UserInfoResponse userInfoResponse, CompanyInfoResponse companyInfoResponse) {
        this.userInfoResponse = userInfoResponse;
        this.companyInfoResponse = companyInfoResponse;
    }

    public UserInfoResponse getUserInfoResponse() {
        return userInfoResponse;
    }

    public void setUserInfoResponse(UserInfoResponse userInfoResponse) {
        this.userInfoResponse = userInfoResponse;
    }

    public CompanyInfoResponse getCompanyInfoResponse() {
        return companyInfoResponse;
    }

    public void setCompanyInfoResponse(CompanyInfoResponse companyInfoResponse) {
        this.companyInfoResponse = companyInfoResponse;
    }
}
