/*
 * Reads and writes the app's settings through DataController, storing booleans as 1 or 0. Full
 * screen defaults to off, confirming exit to on, and the app colour to the first of
 * ColorController.COLORS.
 */
package com.tormerel.settings;

import android.content.Context;
import android.graphics.Color;

import com.tormerel.controller.ColorController;
import com.tormerel.controller.DataController;

public class AppSettings {
    public static boolean isFullScreen(Context context) {
        return DataController.getData(context, "fullScreen", 0) == 1;
    }

    public static void saveFullScreen(Context context, boolean isFullScreen) {
        DataController.saveData(context, "fullScreen", isFullScreen ? 1 : 0);
    }

    public static boolean isConfirmExit(Context context) {
        return DataController.getData(context, "confirmExit", 1) == 1;
    }

    public static void saveConfirmExit(Context context, boolean isConfirmExit) {
        DataController.saveData(context, "confirmExit", isConfirmExit ? 1 : 0);
    }

    public static int getAppColor(Context context) {
        // The default is parsed from the colour name on every call; a stored value is the colour
        // int as saved by saveAppColor.
        return DataController.getData(context, "appColor", Color.parseColor(ColorController.COLORS[0]));
    }

    public static void saveAppColor(Context context, int color) {
        DataController.saveData(context, "appColor", color);
    }
}
