/*
 * Filter popup for trade records: initPop reads the current filter values from a shared request
 * map to preset three radio groups, two date fields and a department label, and installs listeners
 * that write each change straight back into that same map. The constructor stores the caller's map
 * reference, and GetDepartHelper gets the same one, so all edits land in one object. The two date
 * pickers keep start no later than end by moving the other bound. The sure button posts an
 * ActivityEvent carrying the map on the default EventBus and closes the window.
 */
package com.brarato.modules.wallet.ui.popupwindow;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarato.R;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse;
import com.brarato.service.entity.ActivityEvent;
import com.brarato.ui.popupwindow.BasePop;
import com.brarato.utils.DateConvertUtils;
import com.brarato.utils.EmptyUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 账务流水筛选
 */
public class PopTradeRecorder extends BasePop {

    /**
     * Kept as fields because the date picker callback in showDatePicker rewrites both labels after
     * initPop returns.
     */
    private TextView txStartTime, txEndTime;
    /**
     * Filter state owned by the caller and mutated in place; keys used here are tradeItemType,
     * paySubChannel, tradeType, startDate, endDate and selectedDepart.
     */
    private Map<String, Object> requestMap;
    private GetDepartHelper getDepartHelp;

    public PopTradeRecorder(Activity activity, Map<String, Object> requestMap, List<List<DepartLevelResponse>> groups1) {
        super(activity);
        this.requestMap = requestMap;
        // The helper receives groups1 and the same map, so a department it picks is written where
        // the selectedDepart check below reads it.
        getDepartHelp = new GetDepartHelper(groups1, activity, requestMap);
    }

    @Override
    public void initPop(View view, final PopupWindow window) {
        RadioGroup rgTradeItemType = view.findViewById(R.id.rg_trade_item_type);
        RadioGroup rgPaySubChannel = view.findViewById(R.id.rg_pay_sub_channel);
        RadioGroup rgTradeType = view.findViewById(R.id.rg_trade_type);

        Object objType = requestMap.get("tradeItemType");
        // The value is cast and unboxed as an Integer, so a value of another type would throw
        // ClassCastException; an absent key counts as 0.
        int tradeItemType = objType == null ? 0 : (int) requestMap.get("tradeItemType");
        // Without a default branch, a code other than 0, 1 or 11 leaves no button checked.
        switch (tradeItemType) {
            case 0:
                rgTradeItemType.check(R.id.btn_trade_item_type_all);
                break;
            case 1:
                rgTradeItemType.check(R.id.btn_trade_item_type_bill);
                break;
            case 11:
                rgTradeItemType.check(R.id.btn_trade_item_type_meter);
                break;
        }
        // The listener is attached after the initial check() so that presetting the group does not
        // write back into the map.
        rgTradeItemType.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.btn_trade_item_type_all:
                    requestMap.put("tradeItemType", 0);
                    break;
                case R.id.btn_trade_item_type_bill:
                    requestMap.put("tradeItemType", 1);
                    break;
                case R.id.btn_trade_item_type_meter:
                    requestMap.put("tradeItemType", 11);
                    break;
            }
        });

        int paySubChannel = requestMap.get("paySubChannel") == null
                ? 0
                : (int) requestMap.get("paySubChannel");
        // An unknown code falls to the all button, but the map keeps that code until the user
        // picks another button.
        switch (paySubChannel) {
            case 0:
                rgPaySubChannel.check(R.id.btn_pay_sub_channel_all);
                break;
            case 2:
                rgPaySubChannel.check(R.id.btn_pay_sub_channel_zhifubao);
                break;
            case 3:
                rgPaySubChannel.check(R.id.btn_pay_sub_channel_wechat);
                break;
            default:
                rgPaySubChannel.check(R.id.btn_pay_sub_channel_all);
                break;
        }
        // The zhifubao button stores 2 and the wechat button stores 3, mirroring the preset switch
        // above.
        rgPaySubChannel.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.btn_pay_sub_channel_all:
                    requestMap.put("paySubChannel", 0);
                    break;
                case R.id.btn_pay_sub_channel_wechat:
                    requestMap.put("paySubChannel", 3);
                    break;
                case R.id.btn_pay_sub_channel_zhifubao:
                    requestMap.put("paySubChannel", 2);
                    break;
            }
        });

        // -99 stands for an absent key so that it reaches the default branch and selects the all
        // button.
        int tradeType = requestMap.get("tradeType") == null ? -99 : (int) requestMap.get("tradeType");
        switch (tradeType) {
            case 0:
                rgTradeType.check(R.id.btn_trade_type_out);
                break;
            case 1:
                rgTradeType.check(R.id.btn_trade_type_in);
                break;
            case 2:
                rgTradeType.check(R.id.btn_trade_type_interest);
                break;
            default:
                rgTradeType.check(R.id.btn_trade_type_all);
                break;
        }
        rgTradeType.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.btn_trade_type_out:
                    requestMap.put("tradeType", 0);
                    break;
                case R.id.btn_trade_type_in:
                    requestMap.put("tradeType", 1);
                    break;
                case R.id.btn_trade_type_interest:
                    requestMap.put("tradeType", 2);
                    break;
                case R.id.btn_trade_type_all:
                    // The all button removes the key instead of storing a code, which reads back
                    // as -99 the next time the popup opens.
                    requestMap.remove("tradeType");
                    break;
            }
        });

        txStartTime = view.findViewById(R.id.tx_start_time);
        txEndTime = view.findViewById(R.id.tx_end_time);

        // A missing date gives null, which the TextView shows as empty text.
        String s = (String) requestMap.get("startDate");
        txStartTime.setText(s);
        String e = (String) requestMap.get("endDate");
        txEndTime.setText(e);
        // The label's current text seeds the picker, so it opens on the date already chosen.
        txStartTime.setOnClickListener(view1 -> showDatePicker(txStartTime.getText().toString(), true));
        txEndTime.setOnClickListener(view12 -> showDatePicker(txEndTime.getText().toString(), false));

        // 选择部门
        TextView txPickRouter = view.findViewById(R.id.tx_pick_router);
        if (EmptyUtils.isNotEmpty(requestMap.get("selectedDepart"))) {
            DepartLevelResponse departLevelResponse = (DepartLevelResponse) requestMap.get("selectedDepart");
            txPickRouter.setText(departLevelResponse.getName());
        } else {
            txPickRouter.setText("请选择");
        }
        // The helper is handed the label so it can show the chosen department.
        txPickRouter.setOnClickListener(view13 -> getDepartHelp.getDepart(txPickRouter));


        Button btnSure = view.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(view14 -> {
            // The event carries the map instance itself, so subscribers see every change made in
            // this popup.
            ActivityEvent event = new ActivityEvent(EventBusEnum.EVENTBUS_FILTER_TRADE_RECORDER, requestMap);
            EventBus.getDefault().post(event);
            window.dismiss();
        });
    }

    private void showDatePicker(String stringTime, boolean isStartTime) {
        Calendar calendar = getCalender(stringTime);
        // An empty label makes getCalender return null, and the picker then opens on today.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.setTime(new Date());
        }

        DatePickerDialog dialog = new DatePickerDialog(activity, (datePicker, year, month, day) -> {
            Calendar calendarClick = Calendar.getInstance();
            // DatePickerDialog reports a zero-based month, which is what Calendar.set expects, so
            // it is passed through unchanged.
            calendarClick.set(year, month, day);
            String selectTime = DateConvertUtils.dateToString(calendarClick.getTime(), //
                    "yyyy-MM-dd");
            // Example: picking a start three days after the stored end sets both start and end to
            // the picked day; an earlier start leaves end alone.
            if (isStartTime) {
                Calendar calendarEnd = getCalender((String) requestMap.get("endDate"));
                requestMap.put("startDate", selectTime);
                txStartTime.setText(selectTime);
                if (calendarEnd != null) {
                    if (calendarClick.after(calendarEnd)) {
                        requestMap.put("endDate", selectTime);
                        txEndTime.setText(selectTime);
                    }
                }
            } else {
                Calendar calendarStart = getCalender((String) requestMap.get("startDate"));
                requestMap.put("endDate", selectTime);
                txEndTime.setText(selectTime);
                if (calendarStart != null) {
                    // The mirror rule for the end: picking an end before the stored start pulls
                    // the start down to the same day.
                    if (calendarClick.before(calendarStart)) {
                        requestMap.put("startDate", selectTime);
                        txStartTime.setText(selectTime);
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.show();
    }

    /**
     * Empty or null text returns null without parsing; the pattern matches the yyyy-MM-dd strings
     * the picker writes.
     */
    private Calendar getCalender(String time) {
        if (EmptyUtils.isNotEmpty(time)) {
            return DateConvertUtils.stringToCalendar(time, "yyyy-MM-dd");
        }
        return null;
    }

}
