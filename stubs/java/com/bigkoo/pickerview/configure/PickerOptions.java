package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

/**
 * Stand-in for the Android-PickerView library: the settings a {@code TimePickerBuilder}
 * collects for its {@code TimePickerView}.
 */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};
    /** Range of choosable dates; null ends are open (1900 and 2100). */
    public Calendar startDate;
    public Calendar endDate;
    public String textContentTitle = "";
    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int dividerColor = 0xFFD5D5D5;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    /** Wheel text size in sp. */
    public int textSizeContent = 18;
    /** Horizontal text offset of each of the six wheels, in pixels. */
    public int[] textXOffset = new int[6];
    public float lineSpacingMultiplier = 1.6f;
    public boolean cyclic = false;
    /** Centred dialog instead of a sheet at the bottom of the screen. */
    public boolean isDialog = false;
}
