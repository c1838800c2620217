/*
 * Runs the owner or tenant contract registration screen. It reads its arguments, builds the form
 * through CreateContractForm, and on a button click validates the form, checks the mobile number,
 * packs deposit and fee entries into JSON and posts everything as an ActivityEvent on EventBus. It
 * also listens on EventBus for two messages: contract-type changes, which relabel the next button,
 * and ID-card capture requests, which open the camera, send the photo to the OCR API and fill the
 * name, gender and credential fields from the reply. The fragment registers with EventBus in
 * viewDidCreated and unregisters in onDestroyView.
 */
package com.brarato.modules.contract.ui.fragment.create;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.ocr.aliocrlibrary.camera.CameraActivity;
import com.ocr.aliocrlibrary.common.EnumOcrFace;
import com.ocr.aliocrlibrary.http.OcrApi;
import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.ocr.aliocrlibrary.utils.HttpResult;
import com.brarato.app.enumpackage.ContractActionEnum;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.app.ext.DefaultExtKt;
import com.brarato.base.service.callback.CommonSubscribe;
import com.brarato.base.widget.TitleBar;
import com.brarato.fangzhuzhu.R;
import com.brarato.form.model.EditElement;
import com.brarato.form.model.Header;
import com.brarato.form.model.PickerElement;
import com.brarato.form.model.PushElement;
import com.brarato.form.model.RadioButtonElement;
import com.brarato.modules.contract.ui.fragment.model.CredentialValue;
import com.brarato.service.api.SettingsService;
import com.brarato.service.entity.ActivityEvent;
import com.brarato.service.entity.response.CompanyInfoResponse;
import com.brarato.service.entity.response.OcrFrontResponse;
import com.brarato.service.entity.response.OutputInfo;
import com.brarato.service.manager.UserManager;
import com.brarato.service.model.BaseHttpMethod;
import com.brarato.ui.form.create.CreateContractForm;
import com.brarato.ui.form.model.FeeCon;
import com.brarato.ui.form.model.FeeItem;
import com.brarato.utils.DateConvertUtils;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.FileUtils;
import com.brarato.utils.LogUtil;
import com.brarato.utils.StatusBarUtil;
import com.brarato.utils.ToastUtils;
import com.brarato.utils.image.UriImage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContractFragment extends BaseContractFragment {
    /**
     * File-name prefix for the ID photo. It is set when the camera is launched and read again in
     * onActivityResult to rebuild the same path, so each capture gets a fresh file name.
     */
    private long currentTimeMillis;
    Bundle data;
    boolean isOwner;

    /**
     * Replaced in viewDidCreated by the "actionType" argument whenever arguments exist.
     */
    protected ContractActionEnum contractActionEnum = ContractActionEnum.ACTION_CREATE;

    private Gson gson = new Gson();

    /**
     * Both permission flags are read once when the fragment is constructed. The setters below can
     * replace them, but only with effect if called before createForm runs.
     */
    protected boolean isPaperContract = UserManager.getInstance().hasPermission("FMCONINFO_A");
    protected boolean isOnlineContract = UserManager.getInstance().hasPermission("FMCONINFO_AO");

    @Override
    public void viewDidCreated() {

        // Arguments are read first, so isOwner and contractActionEnum are set before the base
        // setup, updateButton and createForm run below.
        data  = getArguments();
        if(data!=null){
            isOwner = data.getBoolean("isOwner");
            contractActionEnum = (ContractActionEnum) data.getSerializable("actionType");
        }

        super.viewDidCreated();
        EventBus.getDefault().register(this);


        // The optional "value" map pre-fills the form. It is applied only after createForm, so the
        // elements it targets already exist.
        HashMap<String,Object> val= data != null ? (HashMap<String, Object>) data.getSerializable("value") : null;



        btnPreviewContract.setVisibility(isOwner ? View.GONE : View.VISIBLE);
        // A tenant with online-contract permission starts in online mode, so updateButton shows
        // the online-signing label from the start.
        if (!isOwner && isOnlineContract) {
            contractType = 1;
        }
        updateButton();
        createForm();
        if (val!=null) setValue(val);
    }


    @Override
    protected void setTitleBar(TitleBar toolbar) {
        toolbar.setLeftVisible(false);
        toolbar.setTitle(isOwner ? "业主登记" : "租客登记");
        toolbar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0);
    }


    /**
     * 0 makes updateButton choose a create, reset or renew label, and any other value shows the
     * online-signing label. It is changed by EVENTBUS_CONTRACT_TYPE events.
     */
    int contractType = 0;

    /**
     * All three buttons go through onNext and differ only in the EventBusEnum that ends up posted.
     */
    @OnClick({R.id.btn_next, com.brarato.R.id.btn_preview_bill, com.brarato.R.id.btn_preview_contract})
    @Override
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.brarato.R.id.btn_preview_contract: {
                onNext(EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT);
            }
            break;
            case com.brarato.R.id.btn_preview_bill: {
                onNext(EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL);
            }
            break;
            case R.id.btn_next: {
                onNext(EventBusEnum.EVENTBUS_CONTRACT_FINISHED);
            }
            break;
        }
    }

    /**
     * Only the first validation error is shown, and nothing is posted while any error remains. The
     * getValue flag is true only for the contract preview.
     */
    private void onNext(EventBusEnum ebe) {
        List<String> errorMsg = getForm().isValidForm();
        if (!errorMsg.isEmpty()) {
            ToastUtils.showShort(context, errorMsg.get(0));
            return;
        }
        getForm()
                .getValue(ebe == EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT)
                .compose(bindToLifecycle())
                .subscribe(data -> {
                    String mobile = (String) data.get("mobilePhone");
                    if (EmptyUtils.isNotEmpty(mobile)) {
                        // Requires exactly 11 digits, with the first two in 13–19. For example, a
                        // number starting with "12" fails. A missing or empty number skips this
                        // check entirely.
                        String check = "^(13|14|15|16|17|18|19)\\d{9}$";
                        if (!Pattern.matches(check, mobile)) {
                            ToastUtils.showShort(context, "请输入有效的电话号码");
                            return;
                        }
                    }
                    // Each deposit's index is the current list size when it is reached, so indexes
                    // follow the map's iteration order.
                    List<FeeItem.Server> depositCon = new ArrayList<>();
                    List<FeeCon.Server> feeCon = new ArrayList<>();
                    for (String key : data.keySet()) {
                        // DEPOSIT_NORMAL already holds a FeeItem.Server, so it is added as is. It
                        // is removed from the map below, so only its JSON copy is posted.
                        if (key.equals("DEPOSIT_NORMAL") && data.get(key) != null) {
                            FeeItem.Server val = (FeeItem.Server) data.get(key);
                            val.setIndex(depositCon.size());
                            depositCon.add((FeeItem.Server) data.get(key));
                        }
                        // The index is set before server() is called. If server() returns null
                        // nothing is added, and the next deposit receives the same index.
                        if (key.startsWith("deposit_")) {
                            FeeItem deposit = ((FeeItem) data.get(key));
                            deposit.setIndex(depositCon.size());
                            FeeItem.Server server = deposit.server();
                            if (server != null)
                                depositCon.add(server);
                        } else if (key.startsWith("feeCon_")) {
                            FeeCon.Server server = ((FeeCon) data.get(key)).server();
                            if (server != null) {
                                feeCon.add(server);
                            }
                        }
                    }
                    // The collected lists are added as JSON strings. The original deposit_ and
                    // feeCon_ entries stay in the map alongside them.
                    data.put("depositCon", gson.toJson(depositCon));
                    data.put("feeCon", gson.toJson(feeCon));
                    data.remove("DEPOSIT_NORMAL");
                    EventBus.getDefault().post(new ActivityEvent(ebe, data));
                });

    }

    //接收 ActivityEvent ｜Main：工作在主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnMain(ActivityEvent event) {
        switch (event.getMessage()) {
            case EVENTBUS_CONTRACT_TYPE:
                // The event object must be an Integer, otherwise this cast throws.
                contractType = (int) event.getObject();
                updateButton();
                break;
            case EVENTBUS_CONTRACT_OCR_IDCRAR:
                //先获得当前系统时间的毫秒数，剪切时候需要重新给剪切的文件命名，如果不改名，多次执行剪切时候获取的文件是同一个文件
                currentTimeMillis = System.currentTimeMillis();
                // Built from the timestamp just taken. onActivityResult recomputes this exact path
                // instead of reading it back from the result intent.
                File cutFile = new File(Environment.getExternalStorageDirectory(), currentTimeMillis + "pic.jpg");
                //启动相机界面
                Intent intent = new Intent(context, CameraActivity.class);
                //存储拍摄的照片，切图后也会存储到该路径
                intent.putExtra("outputFilePath", cutFile.getAbsolutePath());
                //拍摄正面照
                intent.putExtra("contentType", "IDCardFront");
                //拍摄完成后会回调 onActivityResult()方法
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
        }
    }

    /**
     * For example, contractType 0 with ACTION_RESET gives the reset label, ACTION_RENEW gives the
     * renew label, and any other action gives the create label. Any non-zero contractType ignores
     * the action and shows the online-signing label.
     */
    private void updateButton() {
        String buttonText = "创建合同";
        if (contractType == 0) {
            if (contractActionEnum == ContractActionEnum.ACTION_RESET) {
                buttonText = "重置并创建合同";
            }
            if (contractActionEnum == ContractActionEnum.ACTION_RENEW) {
                buttonText = "续租";
            }
        }
        nextButton.setText(contractType == 0 ? buttonText : "邀请线上签约");
    }

    protected boolean isOwner() {
        return isOwner;
    }

    /**
     * Has an effect only if called before viewDidCreated, because createForm reads the flag there.
     */
    public void setPaperContract(boolean paperContract) {
        isPaperContract = paperContract;
    }

    public void setOnlineContract(boolean onlineContract) {
        isOnlineContract = onlineContract;
    }

    /**
     * The sign-count notice is fetched only for a tenant with paper-contract permission.
     */
    protected void createForm() {
        CreateContractForm.Companion.create(getForm(), this, isOwner, isPaperContract, isOnlineContract, contractActionEnum, null);
        if (!isOwner && isPaperContract) {
            getSignSurplusCount();
        }
    }

    /**
     * Fetches company info on the io scheduler and handles it on the main thread without a
     * progress dialog. A failed authentication status (anything but 2) produces a warning. With
     * status 2, a remaining count of 50 or less produces a recharge reminder: 30 gives a notice,
     * 51 gives none. A non-null message becomes a header inserted at the index the "sendMsg"
     * element currently holds.
     */
    private void getSignSurplusCount() {
        BaseHttpMethod.getInstance().create(SettingsService.class)
                .getCompanyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(context,
                        (CompanyInfoResponse response) -> {
                            String message = null;
                            if (response.getAuthStatus() != 2) {
                                message = "个人或企业认证未通过，签约后将无法律效力。";
                            }
                            int bestSignSurplusCount = response.getBestSignSurplusCount();
                            if (response.getAuthStatus() == 2 && bestSignSurplusCount <= 50) {
                                message = "电子签章剩余份数为" + bestSignSurplusCount + "请及时充值。";
                            }
                            if (message != null) {
                                final int targetIndex = getForm().elementPosition("sendMsg");
                                getForm()
                                        .insertElement(targetIndex, Header.common("leftSignCount")
                                                .setColor(com.brarato.R.color.themeColor)
                                                .setTextSize(12)
                                                .setTitle(message)
                                                .hidden((f) -> {
                                                    // The header is hidden only when a "preing" radio
                                                    // exists and its selected id is not 1. If that
                                                    // element is absent, the header stays visible.
                                                    RadioButtonElement preing = (RadioButtonElement) getForm().getElementByTag("preing");
                                                    return (preing != null && (preing.getValue().getId() != 1));
                                                }, "preing"));
                            }
                        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in viewDidCreated, so events stop reaching a destroyed
        // view.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Matches the camera result in onActivityResult against the request started for the ID-card
     * event.
     */
    public static final int REQUEST_CODE_CAMERA = 102;

    //拍摄完毕会回调该方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data and a contentType of IDCardFront or IDCardBack triggers an
        // upload. Cancelled or unknown results do nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    //得到返回结果，判断是正面照还是反面照，返回的结果有： IDCardFront，正面照 ；IDCardBack，反面照；
                    String contentType = data.getStringExtra("contentType");
                    String filePath = new File(Environment.getExternalStorageDirectory(), currentTimeMillis + "pic.jpg").getAbsolutePath();
                    if (!TextUtils.isEmpty(contentType)) {
                        File file = new File(filePath);
                        if ("IDCardFront".equals(contentType)) {
                            getOcrResult(file, EnumOcrFace.FACE);//上传正面照
                        } else if ("IDCardBack".equals(contentType)) {
                            getOcrResult(file, EnumOcrFace.BACK);//上传反面照
                        }
                    }
                }
            }
        }
    }

    /**
     * 身份证识别
     */
    private void getOcrResult(File f, EnumOcrFace face) {
        // Both callbacks switch to the UI thread through runOnUiThread, and do nothing once the
        // fragment has no activity.
        OcrApi.getInstance().httpTest(f, face, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> ToastUtils.showShort(context, "证件读取失败,请重试！"));
                }
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                String result = HttpResult.getResultString(response);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        //200表示正常返回，则将返回值转为字符串，此处的返回值一般为json
                        if (response.getCode() == 200) {
                            String responseStr = new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING);
                            Gson gson = new Gson();
                            OcrFrontResponse ocrFrontResponse = gson.fromJson(responseStr, OcrFrontResponse.class);
                            // The first output's dataValue is itself a JSON string, so it is
                            // parsed a second time into OutputInfo.
                            OutputInfo outputInfo = gson.fromJson(ocrFrontResponse.getOutputs().get(0).getOutputValue().getDataValue(), OutputInfo.class);
                            refreshIdCardInfo(outputInfo, f);
                        } else {
                            ToastUtils.showShort(context, "证件读取失败,请重试！");
                            LogUtil.i("zasqqq", result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Each form element is looked up by tag and skipped if absent. Gender "男" maps to 1 and "女"
     * maps to 0, and any other value leaves the picker unchanged. The credential value combines
     * the ID number, the birth date parsed as yyyyMMdd, and the photo's content URI.
     * CredentialsFragment is started with the element before that value is set on it.
     */
    final void refreshIdCardInfo(OutputInfo outputInfo, File file) {
        //姓名
        EditElement numElement =  (EditElement)getForm().getElementByTag("firstName");
        //性别
        PickerElement sexElement =  (PickerElement)getForm().getElementByTag("gender");
        //证件信息
        PushElement idcardElement =  (PushElement)getForm().getElementByTag("ELEMENT_CREDENTIALS");
        if (numElement != null) {
            numElement.setValue(outputInfo.getName());
        }
        if (sexElement != null) {
            if ("男".equals(outputInfo.getSex())) {
                sexElement.setValue(1);
            } else if ("女".equals(outputInfo.getSex())) {
                sexElement.setValue(0);
            }
        }
        if (idcardElement != null) {
            Uri contentUri = FileUtils.getImageContentUri(context, file);
            CredentialValue value = new CredentialValue(outputInfo.getNum(), DateConvertUtils.stringToDate(outputInfo.getBirth(), "yyyyMMdd"), CollectionsKt.listOf(UriImage.Companion.image(contentUri)));
            value.setIdcardTypeData( DefaultExtKt.getDefaultIdCardType("1"));
            Bundle argud = new Bundle();
            argud.putBoolean("isOwner", isOwner);
            argud.putBoolean("isImgRequired", true);
            argud.putParcelable("pushElement", idcardElement);
            CredentialsFragment credentialsFragment = CredentialsFragment.Companion.newInstance(argud);
            start(credentialsFragment);
            idcardElement.setValue(value);
            LogUtil.i("zasqqq", "file path = " + FileUtils.getPathFromUri(context, contentUri));
        }
    }
}
