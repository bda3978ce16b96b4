/*
 * Hosts three tabs in a ViewPager and asks for the runtime permissions they use: READ_PHONE_STATE
 * at launch and when tab 0 is selected, READ_CONTACTS when tab 2 is selected. A single indefinite
 * Snackbar is reused for rationale and denial messages. Its callback lifts contentLayout by the
 * snackbar's height while it shows and resets the margin when it goes. Permission answers arrive
 * in onRequestPermissionsResult under request codes 1 and 2, which refresh or reload the matching
 * fragments. The menu opens the phone's radio info screen or a SIM toolkit app.
 */
package simcard.info;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.banner.BannerView;

public class MainActivity extends AppCompatActivity {

    /**
     * Created once in onCreate. Its text and action are replaced before each show.
     */
    private Snackbar snackbar;
    private TabsAdapter pagerAdapter;
    /**
     * The content view whose bottom margin tracks the snackbar so the content is not covered.
     */
    private RelativeLayout contentLayout;

    /**
     * Gives contentLayout new full-width, wrap-height params with no margins, undoing
     * setSnackbarBottomMargin.
     */
    private void resetSnackbarMargins() {
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        contentLayout.setLayoutParams(params);
    }

    /**
     * Shows the rationale snackbar when the platform says one is due and requests only after OK is
     * tapped; otherwise it requests at once. Request code 1 routes the answer to the phone-state
     * branch of onRequestPermissionsResult.
     */
    private void requestPhonePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            snackbar.setText(R.string.permission_required_for_sim_info);
            snackbar.setAction(R.string.dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetSnackbarMargins();
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
            });
            snackbar.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Lifts contentLayout above the snackbar: a snackbar 144 px tall gives a 144 px bottom margin.
     */
    private void setSnackbarBottomMargin(int height) {
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, height);
        contentLayout.setLayoutParams(params);
    }

    /**
     * Tries each route to the radio info screen in turn. A step runs only if the one before it
     * threw, for example when no activity matches the component. A toast reports when all of them
     * fail.
     */
    public void openPhoneInfo() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.settings", "com.android.settings.RadioInfo");
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$TestingSettingsActivity");
                intent.setComponent(componentName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e2) {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName("com.android.phone", "com.android.phone.settings.RadioInfo");
                    startActivity(intent);
                } catch (Exception e3) {
                    try {
                        sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://4636")));
                    } catch (Exception e4) {
                        try {
                            String hash = "#";
                            String star = "*";
                            // The hash mark is percent-encoded with Uri.encode because a raw '#'
                            // would start the URI fragment and cut the dial string short.
                            String encodedHash = Uri.encode(hash);
                            String code = star + encodedHash + star + encodedHash + "4636" + encodedHash + star + encodedHash + star;
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + code));
                            startActivity(intent);
                        } catch (Exception e5) {
                            Toast.makeText(this, R.string.phone_info_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as requestPhonePermission but for READ_CONTACTS, with request code 2 so the answer
     * reaches the contacts branch.
     */
    public void requestContactsPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            snackbar.setText(R.string.permission_required_for_contacts);
            snackbar.setAction(R.string.dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetSnackbarMargins();
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.READ_CONTACTS}, 2);
                }
            });
            snackbar.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a visible snackbar needs its margin redone after the configuration change.
        if (snackbar != null && snackbar.isShown()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 300 ms delay gives the snackbar time to lay out at its new size before
                    // its height is read.
                    setSnackbarBottomMargin(snackbar.getView().getHeight());
                }
            }, 300);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View coordinatorLayout = findViewById(R.id.coordinatorLayout);

        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.container);
        // Must be assigned before the snackbar callbacks below can fire, since they replace its
        // layout params.
        contentLayout = findViewById(R.id.ll);

        pagerAdapter = new TabsAdapter(getSupportFragmentManager());
        // The add order fixes the tab positions: 0 SIM info, 1 device info, 2 contacts.
        // onPageSelected and the getItem casts in onRequestPermissionsResult rely on these
        // indexes.
        pagerAdapter.addFragment(new SimInfoFragment(), getString(R.string.sim_info));
        pagerAdapter.addFragment(new DeviceInfoFragment(), getString(R.string.device_info));
        pagerAdapter.addFragment(new ContactsFragment(), getString(R.string.contacts));

        viewPager.setAdapter(pagerAdapter);
        // Keep all three tabs in memory
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the SIM tab asks again for READ_PHONE_STATE if it is still missing.
                // Before Android M no runtime request is made.
                if (position == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPhonePermission();
                        }
                    }
                }
                // Selecting the contacts tab asks for READ_CONTACTS under the same rule.
                if (position == 2) {
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_CONTACTS)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestContactsPermission();
                        }
                    }
                }
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        BannerView bannerView = findViewById(R.id.ad_view);
        AdParam adParam = new AdParam.Builder().build();
        // Loads a banner ad with default request parameters.
        bannerView.loadAd(adParam);

        // Starts with empty text. LENGTH_INDEFINITE keeps it on screen until it is dismissed or
        // its action is tapped.
        snackbar = Snackbar.make(coordinatorLayout, "", Snackbar.LENGTH_INDEFINITE);

        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                resetSnackbarMargins();
                super.onDismissed(transientBottomBar, event);
            }

            @Override
            public void onShown(Snackbar transientBottomBar) {
                // The margin follows the snackbar's measured height when it appears and returns to
                // zero in onDismissed.
                int height = transientBottomBar.getView().getHeight();
                setSnackbarBottomMargin(height);
                super.onShown(transientBottomBar);
            }
        });

        // The same check as for position 0 in onPageSelected, run once at launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPhonePermission();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Each SIM toolkit item starts its package's launch intent. getLaunchIntentForPackage
        // returns null when the package is absent or has no launcher entry, and a toast is shown
        // instead.
        switch (item.getItemId()) {
            case R.id.action_phone_info:
                openPhoneInfo();
                break;
            case R.id.action_stk:
                intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.stk");
                if (intent != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.sim_toolkit_not_found, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_stk2:
                intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.stk2");
                if (intent != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.sim_toolkit_2_not_found, Toast.LENGTH_LONG).show();
                }
                break;
        }
        // Whether or not an item was handled here, the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // On a grant, tabs 0 and 1 are refreshed through casts of getItem, which need the add
            // order from onCreate.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((SimInfoFragment) pagerAdapter.getItem(0)).refresh();
                    ((DeviceInfoFragment) pagerAdapter.getItem(1)).refresh();
                } else {
                    // A denial shows a retry snackbar that re-requests with the same code, so the
                    // next answer comes back to this branch.
                    snackbar.setText(R.string.permission_denied_for_sim_info);
                    snackbar.setAction(R.string.dialog_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            resetSnackbarMargins();
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                        }
                    });
                    snackbar.show();
                }
                break;
            }
            // On a grant, the contacts tab reloads whichever source its radio group has checked.
            // On a denial the same retry pattern runs with code 2.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((ContactsFragment) pagerAdapter.getItem(2)).loadSelectedContacts();
                } else {
                    snackbar.setText(R.string.permission_denied_for_contacts);
                    snackbar.setAction(R.string.dialog_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            resetSnackbarMargins();
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.READ_CONTACTS}, 2);
                        }
                    });
                    snackbar.show();
                }
        }
    }
}
