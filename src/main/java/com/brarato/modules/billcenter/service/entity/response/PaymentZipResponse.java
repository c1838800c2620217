/*
 * Holds a PaymentInfoResponse and a PaymentPaysResponse together, the types returned by
 * getPaymentInfo and getPaymentPays, so both can be passed around as one value; either one can be
 * replaced through its setter.
 */
package com.brarato.modules.billcenter.service.entity.response;

public class PaymentZipResponse {

    private PaymentInfoResponse info;
    private PaymentPaysResponse pays;

    public PaymentZipResponse(PaymentInfoResponse info, PaymentPaysResponse pays) {
        this.info = info;
        this.pays = pays;
    }

    public PaymentInfoResponse getPaymentInfoResponse() {
        return info;
    }

    public void setPaymentInfoResponse(PaymentInfoResponse info) {
        this.info = info;
    }

    public PaymentPaysResponse getPaymentPaysResponse() {
        return pays;
    }

    public void setPaymentPaysResponse(PaymentPaysResponse pays) {
        this.pays = pays;
    }
}
