/*
 * Two ways out of an activity. One opens the store listing for a developer id; the other closes
 * the activity, asking first when the confirm-exit setting is on and showing the interstitial ad
 * if it has loaded.
 */
package com.tormerel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.tormerel.settings.AppSettings;
import com.tormerel.views.ActionSheet;

public class CAOMobileAds {
    public static void showAdsWhenClick(Activity activity, String developer) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=" + developer)));
    }

    public static void showAdsWhenExit(final Activity activity, final InterstitialAd interstitialAd, String developer) {
        // The setting defaults to on, so the question shows unless it has been turned off.
        if (AppSettings.isConfirmExit(activity)) {
            ActionSheet actionSheet = new ActionSheet(activity);
            actionSheet.setMessage(activity.getString(R.string.askExit));
            actionSheet.addActionOk(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit(activity, interstitialAd);
                }
            });
            actionSheet.show();
        } else {
            exit(activity, interstitialAd);
        }
    }

    private static void exit(Activity activity, InterstitialAd interstitialAd) {
        // The ad shows only when loaded, and finish follows either way, so an ad that has not
        // loaded does not hold up the exit.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        activity.finish();
    }
}
