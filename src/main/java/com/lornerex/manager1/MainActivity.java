/*
 * Hosts a two-page ViewPager with tappable tab headers, a left drawer of settings and actions, a
 * header button that starts adding a download, and banner and interstitial ads. onCreate prepares
 * the screen, then builds views, attaches the page listener and fills the drawer, in that order
 * because the later steps use views found in initUI. Adding a download runs requestPermission,
 * then an optional prompt and runtime grant, then handlerRequestCode, then addItem, which checks
 * the URL, hands it to DownloadHelper and shows page 0. The selected page index is stored under
 * the key in currentTab and restored on start.
 */
package com.lornerex.manager1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerex.manager1.adapters.ViewPagerAdapter;
import com.lornerex.manager1.core.DownloadHelper;
import com.tormerel.CAOMobileAds;
import com.tormerel.TormeRel;
import com.tormerel.adapters.OptionAdapter;
import com.tormerel.adapters.rows.OptionItem;
import com.tormerel.controller.AnimationController;
import com.tormerel.controller.ColorController;
import com.tormerel.controller.DataController;
import com.tormerel.controller.IntentController;
import com.tormerel.controller.ToastController;
import com.tormerel.controller.UIController;
import com.tormerel.settings.AppSettings;
import com.tormerel.views.ActionSheet;
import com.tormerel.views.ActionSheetInput;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Anonymous listeners below use this field so they pass the Activity rather than themselves.
     */
    private Activity activity = MainActivity.this;
    /**
     * Key under which DataController stores the selected page index; the key is this literal
     * string.
     */
    private String currentTab = "currentTab";
    /**
     * Request code that handlerRequestCode maps to addItem. It is also passed to
     * requestPermissions, so the permission result is routed back to the same action.
     */
    private int requestDownload = 1;

    /**
     * Static so code outside this class can reach the second tab's label. It holds the view from
     * the most recently created instance.
     */
    public static TextView tvTab2;
    private RelativeLayout layoutTab1, layoutTab2;
    private TextView tvTab1;
    private View vTab1, vTab2;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private DrawerLayout drawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen setup runs before initUI inflates the layout.
        TormeRel.setupScreen(activity);

        // initUI must run first, because initListener uses viewPager and the tab views, and
        // initLeft uses drawerLayout.
        initUI();
        initListener();
        initLeft();
    }

    private void initUI() {
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        layoutTab1 = (RelativeLayout) findViewById(R.id.layoutTab1);
        layoutTab2 = (RelativeLayout) findViewById(R.id.layoutTab2);

        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);

        vTab1 = findViewById(R.id.vTab1);
        vTab2 = findViewById(R.id.vTab2);

        // In the header, the left icon opens the drawer and the right icon starts the add-download
        // flow through the permission check.
        UIController.setupUIParent(
                activity,
                findViewById(R.id.header),
                (ImageView) findViewById(R.id.ivLeft),
                R.drawable.ic_small_menu,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnimationController.setAnimationClick(v);

                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                },
                (ImageView) findViewById(R.id.ivRight),
                R.drawable.ic_small_add,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnimationController.setAnimationClick(v);

                        requestPermission(requestDownload);
                    }
                },
                (TextView) findViewById(R.id.tvTitle)
        );

        layoutTab1.setOnClickListener(this);
        layoutTab2.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The adapter's pages are fragments managed by the support fragment manager.
        viewPagerAdapter = new ViewPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);

        ColorController.setBackgroundColor(
                activity,
                findViewById(R.id.layoutLeft)
        );
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected tab gets link-coloured text and underline and the other tab gets
                // gray. Only positions 0 and 1 are handled; any other position leaves the colours
                // as they are but is still saved below.
                switch (position) {
                    case 0:
                        tvTab1.setTextColor(getResources().getColor(R.color.link));
                        tvTab2.setTextColor(getResources().getColor(R.color.gray));

                        vTab1.setBackgroundColor(getResources().getColor(R.color.link));
                        vTab2.setBackgroundColor(getResources().getColor(R.color.gray));
                        break;

                    case 1:
                        tvTab1.setTextColor(getResources().getColor(R.color.gray));
                        tvTab2.setTextColor(getResources().getColor(R.color.link));

                        tvTab2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.none));

                        vTab1.setBackgroundColor(getResources().getColor(R.color.gray));
                        vTab2.setBackgroundColor(getResources().getColor(R.color.link));
                        break;
                }

                // Saves on every selection, including one caused by the restore call at the end of
                // initListener.
                DataController.saveData(activity, currentTab, position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });

        // Restores the last saved page, defaulting to 0. The listener is registered first, so when
        // the saved page differs from the current one, onPageSelected updates the tab colours.
        viewPager.setCurrentItem(DataController.getData(activity, currentTab, 0));
    }

    private void initLeft() {
        // The second argument is true only for rows 0 and 4, which match the header positions
        // skipped in the click listener. Rows 2 and 3 have the fourth argument true and take their
        // last argument from the current AppSettings values.
        final OptionAdapter optionAdapter = new OptionAdapter(activity);
        optionAdapter.add(new OptionItem(getString(R.string.interfaceSettings), true, false, false, false));
        optionAdapter.add(new OptionItem(getString(R.string.favoriteColor), false, false, false, false));
        optionAdapter.add(new OptionItem(getString(R.string.fullScreen), false, false, true, AppSettings.isFullScreen(activity)));
        optionAdapter.add(new OptionItem(getString(R.string.confirmExit), false, false, true, AppSettings.isConfirmExit(activity)));
        optionAdapter.add(new OptionItem(getString(R.string.moreOptions), true, false, false, false));
        optionAdapter.add(new OptionItem(getString(R.string.moreOurApps), false, false, false, false));
        optionAdapter.add(new OptionItem(getString(R.string.shareApp), false, false, false, false));
        optionAdapter.add(new OptionItem(getString(R.string.feedback), false, false, false, false));

        final ListView lvLeft = (ListView) findViewById(R.id.lvLeft);
        lvLeft.setAdapter(optionAdapter);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0 and 4 are section headers
                if (position != 0 && position != 4) {
                    drawerLayout.closeDrawers();
                }

                // Positions 0 and 4 match no case, so tapping a header does nothing.
                switch (position) {
                    case 1:
                        ColorController.changeAppColor(activity);
                        break;

                    case 2:
                        UIController.confirmFullScreen(activity);
                        break;

                    case 3:
                        // Flips the stored flag and rebuilds the whole list with a new adapter, so
                        // row 3 shows the new value.
                        AppSettings.saveConfirmExit(activity, !AppSettings.isConfirmExit(activity));
                        initLeft();
                        break;

                    case 5:
                        CAOMobileAds.showAdsWhenClick(activity, "EXAMPLE_DEV");
                        break;

                    case 6:
                        IntentController.shareApp(activity);
                        break;

                    case 7:
                        IntentController.feedback(activity);
                        break;
                }
            }
        });
    }

    private void addItem() {
        ActionSheetInput actionSheetInput = new ActionSheetInput(activity);
        actionSheetInput.setMessage(getString(R.string.textviewAddNewItem));
        actionSheetInput.setHint(getString(R.string.hintTypeURL));
        actionSheetInput.setCheckNull(true);
        actionSheetInput.setOnClickOkListener(new ActionSheetInput.OnClickOkListener() {
            @Override
            public void onClickOk(String input) {
                // Rejects input that contains a space or has 9 characters or fewer. For example,
                // "a.co/x.zip" has 10 characters and passes, while "ab.com/x" has 8 and is
                // rejected.
                if (input.contains(" ") || input.length() <= 9) {
                    ToastController.toastShort(activity, getString(R.string.toastWrongURL));
                } else {
                    String URLDownload = input;

                    if (!URLDownload.contains("http://") && !URLDownload.contains("https://")) {
                        URLDownload = "http://" + URLDownload;
                    }

                    // Each of the three pre-download failures the helper can report is shown to
                    // the user as a toast.
                    DownloadHelper.addNewTask(activity, URLDownload, new DownloadHelper.PreDownloadStatusListener() {
                        @Override
                        public void notFoundSDCard(int errorCode, String errorInfo) {
                            ToastController.toastSDCardNotOK(activity);
                        }

                        @Override
                        public void sdCardCannotWriteOrRead(int errorCode, String errorInfo) {
                            ToastController.toastLong(activity, getString(R.string.toastErrorCannotReadOrWriteData));
                        }

                        @Override
                        public void moreTaskCount(int errorCode, String errorInfo) {
                            ToastController.toastLong(activity, getString(R.string.toastErrorFullListTask));
                        }
                    });

                    // Switches to page 0 once addNewTask returns, whether or not a failure
                    // callback has fired.
                    viewPager.setCurrentItem(0);
                }
            }
        });
        actionSheetInput.show();
    }

    /**
     * requestCode travels through requestPermissions and comes back in onRequestPermissionsResult,
     * so the same action runs after the grant.
     */
    private void requestPermission(final int requestCode) {
        final String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        // Below Android M, storage permissions are granted at install time, so the action runs
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // An explanation sheet is shown first, and the system dialog appears only after
                // the user taps OK. Dismissing the sheet leaves the action unstarted.
                final ActionSheet actionSheet = new ActionSheet(activity);
                actionSheet.setMessage(getString(R.string.needPermission));
                actionSheet.addActionOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(activity, permission, requestCode);
                    }
                });
                actionSheet.show();
            } else {
                handlerRequestCode(requestCode);
            }
        } else {
            handlerRequestCode(requestCode);
        }
    }

    /**
     * Only requestDownload (1) maps to an action; any other code is ignored.
     */
    private void handlerRequestCode(int requestCode) {
        if (requestCode == requestDownload) {
            addItem();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both permissions are re-checked here instead of reading grantResults, so the action runs
        // only when both are held. A denial ends the flow without a message.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            handlerRequestCode(requestCode);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        AnimationController.setAnimationClick(view);

        // Tapping a tab header moves the pager; the page listener then recolours the tabs and
        // saves the index.
        switch (view.getId()) {
            case R.id.layoutTab1:
                viewPager.setCurrentItem(0);
                break;

            case R.id.layoutTab2:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed by returning true. It closes the drawer if the drawer is open,
        // otherwise it runs the exit-ad flow with inAds, which is still null until a banner has
        // loaded. Other keys return false so default handling continues.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    CAOMobileAds.showAdsWhenExit(activity, inAds, "EXAMPLE_DEV");
                }

                return true;


            default:
                break;
        }

        return false;
    }

    private AdView adView;
    /**
     * Created only inside the banner's onAdLoaded, so it stays null until a banner load succeeds.
     */
    private InterstitialAd inAds;

    private void initAdmob() {
        adView = (AdView) findViewById(R.id.adView);
        // The interstitial is requested only after a banner loads, and the banner view is revealed
        // at the same moment.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);

                inAds = new InterstitialAd(activity);
                inAds.setAdUnitId(activity.getString(R.string.adsIdInterstitial));
                inAds.loadAd(new AdRequest.Builder().build());
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the listener is set again and a new banner request is made each
        // time the activity returns to the foreground.
        initAdmob();
        if (adView != null) {
            adView.resume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Pause, resume and destroy are forwarded to the banner so it follows the activity's
        // lifecycle.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

}
