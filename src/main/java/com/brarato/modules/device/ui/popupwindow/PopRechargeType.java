/*
 * Shows a popup where the user types a money amount to recharge one meter, previews the amount and
 * the resulting quantity while typing, and sends the recharge request for the meter's type.
 * showPop inflates and displays the window and then calls initPop, which binds the views and
 * listeners. The loading button, held in a field, links the click handler, the network callback
 * and the success animation, and the end of that animation dismisses the popup. setUnitPrice must
 * be called before typing, because the preview divides by the unit price.
 */
package com.brarato.modules.device.ui.popupwindow;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dx.dxloadingbutton.lib.LoadingButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.brarato.R;
import com.brarato.app.enumpackage.DeviceTypeEnum;
import com.brarato.base.service.callback.CommonSubscribe;
import com.brarato.base.utils.NetworkThrowableUtil;
import com.brarato.modules.device.service.api.DeviceService;
import com.brarato.service.entity.response.RechargeResponse;
import com.brarato.service.model.BaseHttpMethod;
import com.brarato.ui.popupwindow.BasePop;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.NumberUtils;
import com.brarato.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PopRechargeType extends BasePop {
    private Activity activity;
    private DeviceTypeEnum rechargeType;
    /**
     * Kept as a field so rechargeSucceed, called from the network callback, can switch the button
     * to its success state.
     */
    private LoadingButton btnRecharge;
    /**
     * Price per unit of electricity or water. The preview quantity is money divided by this value,
     * which stays 0 until setUnitPrice is called.
     */
    private double unitPrice;
    /**
     * Passed as the path argument of every recharge request.
     */
    private long meterId;

    public PopRechargeType(Activity activity, @NonNull DeviceTypeEnum rechargeType, long meterId) {
        super(activity);
        this.activity = activity;
        this.rechargeType = rechargeType;
        this.meterId = meterId;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    @Override
    public void initPop(View view, PopupWindow popupWindow) {
        TextView tx_title = view.findViewById(R.id.tx_title);
        TextView tx_title_in = view.findViewById(R.id.tx_title_in);

        // Only the electric type gets the electric title and label; cold water and hot water both
        // fall through to the water texts.
        if (rechargeType == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC) {
            tx_title.setText("电表充值");
            tx_title_in.setText("入表电量：");
        } else {
            tx_title.setText("水表充值");
            tx_title_in.setText("入表水量：");
        }
        ImageButton imgBtn_close = view.findViewById(R.id.imgBtn_close);
        EditText edit_money = view.findViewById(com.brarato.fangzhuzhu.R.id.edit_money);
        TextView tx_money_in = view.findViewById(R.id.tx_money_in);
        TextView tx_in = view.findViewById(R.id.tx_in);
        btnRecharge = view.findViewById(R.id.btn_recharge);
        // skipInitialValue drops the emission made on subscribe, so the preview changes only after
        // the user edits the field.
        RxTextView.textChanges(edit_money)
                .skipInitialValue()
                .subscribe(newText -> {
                    Float money = null;
                    // Text that does not parse, including an empty field, leaves money null, and
                    // the else branch below then clears both preview lines.
                    try {
                        money = Float.valueOf(newText.toString());
                    } catch (Exception e) {
                    }
                    if (EmptyUtils.isNotEmpty(money)) {
                        String s1 = String.format(activity.getString(R.string.format_s_money), NumberUtils.subZeroAndDot(String.valueOf(money)));
                        tx_money_in.setText(s1);

                        // For example, typing 10 with a unit price of 2 gives 5.0, which the
                        // NumberUtils helpers then format into the electric or water text.
                        double totalAmount1 = money / unitPrice;
                        if (rechargeType == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC) {
                            String s2 = String.format(activity.getString(R.string.format_s_electric), NumberUtils.subZeroAndDot(NumberUtils.totalAmount(totalAmount1)));
                            tx_in.setText(s2);
                        } else {
                            String s2 = String.format(activity.getString(R.string.format_s_weight), NumberUtils.subZeroAndDot(NumberUtils.totalAmount(totalAmount1)));
                            tx_in.setText(s2);
                        }
                    } else {
                        tx_money_in.setText("");
                        tx_in.setText("");
                    }
                });

        btnRecharge.setOnClickListener(v -> {
            String s = edit_money.getText().toString();
            // The amount must parse as a number before it is sent.
            Float amount = null;
            try {
                amount = Float.valueOf(s);
            } catch (NumberFormatException e) {
            }
            // An empty field fails the first check, and text such as "abc" leaves amount null. In
            // either case only a toast is shown and no request is made.
            if (EmptyUtils.isEmpty(s) || amount == null) {
                ToastUtils.showShort(activity, "请输入充值金额");
            } else {
                // The button enters its loading state before the request, and leaves it through
                // loadingFailed on error or loadingSuccessful on success.
                btnRecharge.startLoading();
                DeviceService deviceService = BaseHttpMethod.getInstance().create(DeviceService.class);

                Map<String, Object> params = new HashMap<>();
                // The parsed Float, not the raw text, goes into the request body under the key
                // amount.
                params.put("amount", amount);


                Observable<RechargeResponse> responseObservable = null;
                // Each meter type maps to its own endpoint. Any other enum value leaves
                // responseObservable null, and no request is sent.
                switch (rechargeType) {
                    case DEVICE_TYPE_ELECTRIC:
                        responseObservable = deviceService.electricRecharge(this.meterId, params);
                        break;
                    case DEVICE_TYPE_WATER:
                        responseObservable = deviceService.coldWaterRecharge(this.meterId, params);
                        break;
                    case DEVICE_TYPE_HOT_WATER:
                        responseObservable = deviceService.hotWaterRecharge(this.meterId, params);
                        break;
                }

                if (responseObservable != null) {
                    // The request runs on the IO scheduler and its results arrive on the main
                    // thread, so the button and toast calls in the callbacks touch views on the UI
                    // thread.
                    responseObservable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(throwable -> {
                                btnRecharge.loadingFailed();
                                ToastUtils.showShort(activity, NetworkThrowableUtil.getMessage(throwable));
                            })
                            .subscribe(CommonSubscribe.newInstanceWithOutProgress(activity, rechargeResponse -> {
                                rechargeSucceed(rechargeResponse);
                            }));
                }
            }

        });

        // The popup closes only when the success animation finishes, so the user sees the success
        // state first. A failure animation leaves the popup open.
        btnRecharge.setAnimationEndListener(type2 -> {
            if (type2 == LoadingButton.AnimationType.SUCCESSFUL) {
                popupWindow.dismiss();
            }
        });
        imgBtn_close.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
    }

    private void rechargeSucceed(RechargeResponse rechargeResponse) {
        btnRecharge.loadingSuccessful();
        ToastUtils.showShort(activity, "充值成功");
    }

    @Override
    public PopupWindow showPop(@LayoutRes int layoutResID, int width, int height, View parent, int gravity, int x, int y) {
        View view = activity.getLayoutInflater().inflate(layoutResID, null);
        // The true argument makes the window focusable from creation, so the amount field can
        // receive keyboard input.
        PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        setBackgroundAlpha(1f);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style_two);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, gravity, x, y);
        initPop(view, popupWindow);
        return popupWindow;
    }
}
