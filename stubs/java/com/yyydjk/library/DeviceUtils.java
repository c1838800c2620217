package com.yyydjk.library;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Stand-in for the DropDownMenu library's device helper.
 */
public class DeviceUtils {

    /**
     * Size in pixels of the default display, e.g. (1080, 1920).
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point;
    }
}
