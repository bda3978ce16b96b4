// Phone stand-in (a device is not rebuilt; compiled for the tests and the start only): fills
// Robolectric's telephony, settings, package manager and content providers from a device file,
// and answers the app's permission prompts as that file says.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.time.Duration;
import java.util.Properties;

import simcard.info.MainActivity;

public class Phone {
    private final Properties device;
    private ShadowActivity.PermissionsRequest answered;

    public Phone(Properties device) {
        this.device = device;
    }

    public static Properties read(String path) throws IOException {
        Properties device = new Properties();
        try (Reader in = new FileReader(path)) {
            device.load(in);
        }
        return device;
    }

    private String get(String key) {
        return device.getProperty(key, "");
    }

    private int number(String key) {
        return Integer.parseInt(device.getProperty(key, "0").trim());
    }

    /** Fills the phone, then starts the app's launcher activity as Android would. */
    public ActivityController<MainActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, get("android_id"));

        Store store = new Store();
        store.onCreate();
        for (int i = 1; device.containsKey("sim." + i + ".name"); i++) {
            store.addSimContact(get("sim." + i + ".name"), get("sim." + i + ".number"));
        }
        for (int i = 1; device.containsKey("contact." + i + ".name"); i++) {
            String numbers = get("contact." + i + ".numbers").trim();
            store.addContact(get("contact." + i + ".name"), numbers.isEmpty() ? new String[0] : numbers.split("\\s*,\\s*"));
        }
        ShadowContentResolver.registerProviderInternal("icc", store);
        ShadowContentResolver.registerProviderInternal("com.android.contacts", store);

        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        for (String launcher : get("apps").split("\\s+")) {
            install(packages, launcher, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        }
        for (String screen : get("activities").split("\\s+")) {
            install(packages, screen, Intent.ACTION_MAIN, Intent.CATEGORY_DEFAULT, null);
        }
        install(packages, app.getPackageManager().getPermissionControllerPackageName() + "/.GrantPermissionsActivity",
                PackageManager.ACTION_REQUEST_PERMISSIONS, Intent.CATEGORY_DEFAULT, null);
        // The dialer is given only a DIAL filter with the tel scheme, so here a DIAL intent that
        // carries no number resolves to no activity, while a phone's dialer also takes DIAL with
        // no data.
        install(packages, get("dialer"), Intent.ACTION_DIAL, Intent.CATEGORY_DEFAULT, "tel");
        shadowOf(app).checkActivities(true);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        PhoneTelephony tm = (PhoneTelephony) shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE));
        tm.setSimState(number("sim_state"));
        tm.setSimOperator(get("sim_operator"));
        tm.setSimOperatorName(get("sim_operator_name"));
        tm.setSimCountryIso(get("sim_country_iso"));
        tm.setNetworkType(number("network_type"));
        tm.setNetworkOperator(get("network_operator"));
        tm.setNetworkCountryIso(get("network_country_iso"));
        tm.setNetworkOperatorName(get("network_operator_name"));
        tm.setIsNetworkRoaming(Boolean.parseBoolean(get("network_roaming")));
        tm.setPhoneType(number("phone_type"));
        tm.setSimCarrierId(number("sim_carrier_id"));
        tm.setSimCarrierIdName(get("sim_carrier_id_name"));
        tm.setManufacturerCode(get("manufacturer_code"));
        tm.setDeviceSoftwareVersion(get("device_software_version"));
        tm.setVoiceMailNumber(get("voice_mail_number"));
        controller.setup();
        settle(controller.get());
        return controller;
    }

    /** An activity (package/class) that the phone has, with the intent filter given. */
    private static void install(ShadowPackageManager packages, String component, String action, String category, String scheme) {
        if (component.isEmpty()) {
            return;
        }
        ComponentName name = ComponentName.unflattenFromString(component);
        packages.addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        packages.addIntentFilterForActivity(name, filter);
    }

    /**
     * Answers the activity's newest permission prompt, if not yet answered, as the device file
     * says (grant, else deny), and hands the result to the activity as Android does. A denied
     * permission asks for a rationale from then on. Returns the answer, or null with no prompt.
     */
    public String answerPrompt(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return null;
        }
        answered = request;
        // Only the first permission of the request is answered and reported back, while Android
        // answers every permission asked for in one prompt, with one result each.
        String permission = request.requestedPermissions[0];
        boolean grant = get(permission.substring(permission.lastIndexOf('.') + 1)).equals("grant");
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            shadowOf(app).grantPermissions(permission);
        } else {
            shadowOf(app).denyPermissions(permission);
            // On Android 11 and later a second denial is final, so the rationale check turns false
            // and no prompt shows again; here it stays true, and each new request gets answered
            // from the file.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(app.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions),
                Activity.RESULT_OK, result);
        settle(activity);
        return (grant ? "granted " : "denied ") + permission;
    }

    /**
     * Lets a second pass on the main looper, for animations, then runs it until no progress bar
     * of the activity's shows (5 s at most).
     */
    public static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 500 && busy(activity.getWindow().getDecorView()); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean busy(View view) {
        if (view instanceof ProgressBar) {
            return view.getVisibility() == View.VISIBLE;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (busy(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
