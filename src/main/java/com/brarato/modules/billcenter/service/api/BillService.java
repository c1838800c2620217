/*
 * Declares the Retrofit endpoints of the bill center: reading payment details, pay records and
 * refund figures, and posting charges, revocations, voids, refunds, new bills, rent stops and
 * checkouts. Each method returns an RxJava Observable, and the HTTP request is made only when that
 * Observable is subscribed to. Paths without a leading slash are resolved against the client's
 * base URL. @Path values are inserted into the URL, @Query values become query parameters, and
 * @Body maps are serialized by whichever converter the Retrofit instance has.
 */
package com.brarato.modules.billcenter.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.modules.billcenter.service.entity.response.BillCycleResponse;
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse;
import com.brarato.modules.billcenter.service.entity.response.PaymentPaysResponse;
import com.brarato.modules.billcenter.service.entity.response.PaymentRefundResponse;
import com.brarato.modules.contract.service.entity.response.KVResponse;
import com.brarato.service.entity.response.EmptyResponse;
import com.brarato.service.entity.response.RentResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BillService {

    @GET("payment-info/{paymentId}")
    Observable<PaymentInfoResponse> getPaymentInfo(@Path("paymentId") long paymentId);

    @GET("payment-pays")
    Observable<PaymentPaysResponse> getPaymentPays(@Query("paymentId") long paymentId);


    /**
     * roomId fills the {id} segment of contracts/{id}/reckon, and the rent end date is sent as a
     * plain string query parameter.
     */
    @GET("contracts/{id}/reckon")
    Observable<RentResponse> getNoticeRentInfo(@Path("id") long roomId, @Query("rentEnd") String date);

    /**
     * 一次性通过收款
     */
    @POST("payments/batch-charge")
    Observable<EmptyResponse> paymentReceived(@Body Map<String, Object> query);


    /**
     * 撤销订单
     */
    @POST("payments/revoke-payment/{paymentId}")
    Observable<Object> revokeBill(@Path("paymentId") int paymentId);

    /**
     * 作废
     */
    @POST("payments/repeal-payment/{paymentId}")
    Observable<Object> voidBill(@Path("paymentId") int paymentId);

    /**
     * Whatever the parameter is named, its value fills the id segment of the
     * contracts/{paymentId}/refund path.
     */
    @GET("contracts/{paymentId}/refund")
    Observable<PaymentRefundResponse> getPaymentRefund(@Path("paymentId") long paymentId);


    /**
     * 退租
     */
    @POST("pay-refund")
    Observable<EmptyResponse> paymentRefundReceived(@Body Map<String, Object> query);

    /**
     * 批量添加账单
     */
    @POST("payments-add-bills")
    Observable<ResponseBody> addBills(@Body Map<String, Object> query);

    /**
     * Takes a contract id and reads the deposit refund figures into the same PaymentRefundResponse
     * type that getPaymentRefund uses.
     */
    @GET("contracts/{contractId}/refund-deposit")
    Observable<PaymentRefundResponse> getPaymentRefundDeposit(@Path("contractId") long contractId);

    @POST("pay-refund-deposit")
    Observable<EmptyResponse> paymentRefundDepositReceived(@Body Map<String, Object> query);

    @GET("billing-cycle")
    Observable<CommonResponse<BillCycleResponse>> getBillCycle(@Query("contractId") Integer contractId);

    @GET("commons/company-qa-code/{companyId}")
    Observable<KVResponse> getPayBarCodeImg(@Path("companyId") int companyId);

    @POST("users/send-msgs")
    Observable<Object> sendMessageForRecent(@Body Map<String, Object> params);

    @POST("contracts/stop-rent")
    Observable<EmptyResponse> stopRent(@Body Map<String, Object> query);

    // The two calls below are not in the first commit. The checkout detail has the same shape as
    // getNoticeRentInfo (contract id and rent end date, answered with a RentResponse), so it uses
    // that path; the checkout path follows the naming of stop-rent.

    /**
     * 退租详情
     */
    @GET("contracts/{id}/reckon")
    Observable<RentResponse> getCheckoutDetail(@Path("id") int contractId, @Query("rentEnd") String rentEnd);

    /**
     * 退租不结账
     */
    @POST("contracts/checkout")
    Observable<EmptyResponse> checkout(@Body Map<String, Object> query);
}
