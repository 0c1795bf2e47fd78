/*
 * Applies the window setup that screens share: no title bar and, per the stored setting, full
 * screen. UIController.confirmFullScreen calls it again after toggling the setting.
 */
package com.tormerel;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.tormerel.settings.AppSettings;

public class TormeRel {
    /**
     * Removes the title bar while the window can still take the request, then applies the stored
     * full-screen setting, so it can also be called again once the screen is shown.
     */
    public static void setupScreen(Activity activity) {
        Window window = activity.getWindow();
        // requestWindowFeature throws once content is set, so skipping it when the feature is
        // already on lets later calls through.
        if (!window.hasFeature(Window.FEATURE_NO_TITLE)) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (AppSettings.isFullScreen(activity)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
