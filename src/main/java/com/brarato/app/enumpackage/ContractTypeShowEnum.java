/*
 * Contract party selection: none chosen yet, renter, or house owner.
 */
package com.brarato.app.enumpackage;

import java.io.Serializable;

public enum ContractTypeShowEnum implements Serializable{
    //未选
    CONTRACT_NULL,
    //租客
    CONTRACT_RENTER,
    //房东
    CONTRACT_HOUSE_OWNER
}
