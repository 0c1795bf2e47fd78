/*
 * Checks MainActivity's screen, tabs, drawer rows and back key under Robolectric. Every test
 * builds a fresh activity through controller and drives it with clicks, key events and Host taps
 * on the latest dialog. It then reads views, saved AppSettings, started intents and the private
 * interstitial field. Drawer rows are addressed by position, so changing the row order breaks the
 * tests that tap them.
 */
package com.lornerex.manager1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.google.android.gms.ads.InterstitialAd;
import com.lornerex.manager1.fragments.*;
import com.tormerel.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Created and set up per test instance, so every test starts with a visible activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    private ListView drawer() {
        return (ListView) activity.findViewById(R.id.lvLeft);
    }

    private void tapDrawerRow(int position) {
        drawer().performItemClick(null, position, position);
        Host.idle();
    }

    private InterstitialAd interstitial() throws Exception {
        // inAds is private, so it is read by reflection, and renaming the field breaks these
        // tests.
        Field field = MainActivity.class.getDeclaredField("inAds");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    @Test
    public void screenOpensWithBothPagesTabsAndDrawer() {
        Host.list(activity, FragmentDownloading.class);
        Host.list(activity, FragmentDownloaded.class);
        assertEquals("Downloading", ((TextView) activity.findViewById(R.id.tvTab1)).getText().toString());
        assertEquals("Downloaded", ((TextView) activity.findViewById(R.id.tvTab2)).getText().toString());
        // The drawer is expected to have 8 rows; the tests below tap rows 1, 2, 3, 5, 6 and 7.
        assertEquals(8, drawer().getAdapter().getCount());
        assertEquals(AppSettings.getAppColor(activity), ((ColorDrawable) activity.findViewById(R.id.header).getBackground()).getColor());
    }

    @Test
    public void tabTapSwitchesPageRecoloursTabsAndIsReopened() {
        activity.findViewById(R.id.layoutTab2).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(color(R.color.link), ((TextView) activity.findViewById(R.id.tvTab2)).getCurrentTextColor());
        assertEquals(color(R.color.gray), ((TextView) activity.findViewById(R.id.tvTab1)).getCurrentTextColor());
        // A newly built activity opens on page 1, so the chosen page is kept between launches.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((ViewPager) next.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void bannerShowsAndInterstitialIsMade() throws Exception {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertTrue(interstitial().isLoaded());
    }

    @Test
    public void chosenColourIsKeptAndShown() {
        tapDrawerRow(1);
        // Row 1 opens a sheet of colours, and navy is a colour name that Color.parseColor accepts.
        Host.tap("navy");
        assertEquals(Color.parseColor("navy"), AppSettings.getAppColor(activity));
        // controller.get() is the same activity, so its header must show the new colour without a
        // restart.
        assertEquals(Color.parseColor("navy"), ((ColorDrawable) controller.get().findViewById(R.id.header).getBackground()).getColor());
    }

    @Test
    public void fullScreenFlipsAndIsApplied() {
        tapDrawerRow(2);
        Host.tap("OK");
        assertTrue(AppSettings.isFullScreen(activity));
        // Both the saved setting and the window's FLAG_FULLSCREEN bit must be on after OK.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void confirmExitRowFlipsSettingAndCheck() {
        boolean before = AppSettings.isConfirmExit(activity);
        tapDrawerRow(3);
        assertEquals(!before, AppSettings.isConfirmExit(activity));
        // The row's check mark is read from a fresh adapter view and must match the flipped
        // setting.
        assertEquals(!before, ((CheckedTextView) drawer().getAdapter().getView(3, null, drawer())).isChecked());
    }

    @Test
    public void moreAppsShareAppAndFeedbackStartTheirIntents() {
        tapDrawerRow(5);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Row 5 starts a view intent whose URI ends with =EXAMPLE_DEV.
        assertTrue(intent.getDataString().endsWith("=EXAMPLE_DEV"));
        tapDrawerRow(6);
        // Rows 6 and 7 start choosers, and each target intent sits in EXTRA_INTENT.
        intent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.lornerex.manager1"));
        tapDrawerRow(7);
        intent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto", intent.getData().getScheme());
    }

    @Test
    public void backClosesDrawerThenExitsAskingOnlyWhenConfirmExitIsOn() throws Exception {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // Opened without animation, so the back key finds the drawer open at once.
        drawerLayout.openDrawer(Gravity.LEFT, false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        // Twenty rounds of idling and computeScroll let the drawer's closing scroll run to its
        // end.
        for (int frame = 0; frame < 20; frame++) {
            Host.idle();
            drawerLayout.computeScroll();
        }
        assertFalse(drawerLayout.isDrawerOpen(Gravity.LEFT));
        AppSettings.saveConfirmExit(activity, true);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        // With confirm exit on, back shows a dialog, and the activity keeps running until OK is
        // tapped.
        assertFalse(activity.isFinishing());
        Host.tap("OK");
        assertTrue(activity.isFinishing());
        // The test expects the interstitial to report not loaded after the exit.
        assertFalse(interstitial().isLoaded());
        AppSettings.saveConfirmExit(activity, false);
        // With confirm exit off, a new activity finishes on the first back press.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(next.isFinishing());
    }
}
