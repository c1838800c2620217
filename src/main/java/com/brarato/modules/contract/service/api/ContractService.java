/*
 * Declares the Retrofit endpoints for contracts: listing and reading contracts, tenants, images,
 * history and bills, and creating, renewing, editing, saving, reserving and deleting them. Each
 * call returns an RxJava Observable that sends its request only when subscribed to. Parameters
 * travel in three ways: @QueryMap entries become URL query parameters, @FormUrlEncoded methods
 * send their @FieldMap as form fields, and @Body maps are serialized by the Retrofit converter.
 * Some routes share a path: contracts/{id}/refund-deposit is used both here and in BillService,
 * and billList and billList2 both read GET payments.
 */
package com.brarato.modules.contract.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.modules.billcenter.service.entity.response.Bill;
import com.brarato.modules.contract.service.entity.response.BookResponse;
import com.brarato.modules.contract.service.entity.response.ContractDetailResponse;
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse;
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse;
import com.brarato.modules.contract.service.entity.response.ContractResponse;
import com.brarato.modules.contract.service.entity.response.HistoryContractResponse;
import com.brarato.modules.contract.service.entity.response.IntegratedContractResponse;
import com.brarato.modules.contract.service.entity.response.KVResponse;
import com.brarato.modules.contract.service.entity.response.PaymentGroupResponse;
import com.brarato.modules.contract.service.entity.response.PreviewBillResponse;
import com.brarato.modules.contract.service.entity.response.RefundResponse;
import com.brarato.modules.contract.service.entity.response.RenewalContractResponse;
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse;
import com.brarato.service.entity.response.ChannelResponse;
import com.brarato.service.entity.response.EmptyResponse;
import com.brarato.service.entity.response.Image;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ContractService {

    /**
     * 合同列表
     */
    @GET("contracts")
    Observable<CommonResponse<ContractInfoResponse>> getContracts(@QueryMap Map<String, Object> query);

    /**
     * 获取指定的合同信息
     */
    @GET("contracts/{id}")
    Observable<ContractInfoResponse> contractInfo(@Path("id") int id);


    //合同管理- 日期屏蔽组件
    @GET("houses/{id}/shielddates")
    Observable<CommonResponse<ShieldDatesResponse>> shieldDates(@Path("id") int id,
                                                                @QueryMap Map<String, Object> query);

    /**
     * 租金更新（续签/退租）
     */
    @FormUrlEncoded
    @POST("contracts/{id}/renew")
    Observable<RenewalContractResponse> renewal(@Path("id") int id, @FieldMap Map<String, Object> query);

    /**
     * 删除一个合同
     *
     * @param id 想要删除的合同id
     */
    @DELETE("contracts/{id}")
    Observable<EmptyResponse> deleteContract(@Path("id") int id);


    /**
     * 历史合同流水数据
     */
    @GET("house-contracs-datas")
    Observable<List<HistoryContractResponse>> historyContracts(@QueryMap Map<String, Object> query);


    /**
     * 历史合同流水数据
     */
    @GET("house-contract-status-data")
    Observable<List<HistoryContractResponse>> historyContracts2(@QueryMap Map<String, Object> query);

    /**
     * 获取合同图片
     */
    @GET("contract_images")
    Observable<CommonResponse<Image>> contractImages(@QueryMap Map<String, Object> query);


    /**
     * 获取有关租客信息
     */
    @GET("contracts/{id}/person")
    Observable<ContractPersonResponse> contractPerson(@Path("id") int id);

    /**
     * 获取一揽子合同
     */
    @GET("integrated-contracts/{id}")
    Observable<IntegratedContractResponse> integratedContract(@Path("id") int id);

    /**
     * @param contractId 合同ID
     */
    @GET("contracts/{contractId}/contracts")
    Observable<CommonResponse<ContractResponse>> contracts(@Path("contractId") int contractId);

    /**
     * 订单编辑
     */
    @PUT("contract-person/{contractId}")
    Observable<EmptyResponse> reviseContractPersonInfo(@Path("contractId") int id, @Body Map<String, Object> query);

    /**
     * 退款查询
     */
    @GET("contracts/{id}/refund-deposit")
    Observable<RefundResponse> refund(@Path("id") int contractId);

    /**
     * 获取账单
     *
     * @param contractId 合同id
     */
    @GET("payments")
    Observable<CommonResponse<Bill>> billList(@Query("contractId") int contractId,
                                              @Query("offset") int offset,
                                              @Query("limit") int limit,
                                              @Query("status") int status);

    /**
     * 获取账单
     *
     * @param contractId 合同id
     */
    @GET("payments")
    Observable<CommonResponse<Bill>> billList2(@Query("contractId") int contractId,
                                               @Query("offset") int offset,
                                               @Query("limit") int limit);


    /**
     * 合同续签保存
     */
    @FormUrlEncoded
    @POST("contracts/quick_save")
    Observable<BookResponse> book(@FieldMap Map<String, Object> query);

    /**
     * 保存签约合同(取消签批)
     */
    @POST("contracts/{id}/bolt")
    Observable<EmptyResponse> bolt(@Path("id") int id, @Body Map<String, Object> query);

    /**
     * 预约看房
     */
    @FormUrlEncoded
    @POST("online-reserve")
    Observable<BookResponse> onlineReserve(@FieldMap Map<String, Object> query);

    /**
     * 在线入住签约
     */
    @FormUrlEncoded
    @POST("online-pre")
    Observable<BookResponse> onlinePre(@FieldMap Map<String, Object> query);

    /**
     * 合同获取账期
     */
    @FormUrlEncoded
    @POST("contracts/show-payment-list")
    Observable<PreviewBillResponse> previewBill(@FieldMap Map<String, Object> query);

    /**
     * 获取账单生成组别
     */
    @FormUrlEncoded
    @POST("contracts/show-payment-group")
    Observable<List<PaymentGroupResponse>> paymentGroup(@FieldMap Map<String, Object> query);

    /**
     * 预览合同
     */
    @FormUrlEncoded
    @POST("contracts/preview-online-apply")
    Observable<KVResponse> previewContract(@FieldMap Map<String, Object> query);

    // The paths below are not in the first commit; they follow the naming of the endpoints above.

    /**
     * 合同详情
     */
    @GET("contracts/{id}/detail")
    Observable<ContractDetailResponse> getContractdetail(@Path("id") int id);

    /**
     * 房源的线上签约渠道
     */
    @GET("contracts/online-channels")
    Observable<CommonResponse<ChannelResponse>> getOnlineChannels(@QueryMap Map<String, Object> query);

    /**
     * 修改合同
     */
    @PUT("contracts/{id}/fm-contract")
    Observable<EmptyResponse> editFmContract(@Path("id") int id, @Body Map<String, Object> query);
}
