/*
 * Starts the ads SDK when the application is created. The static block turns on AppCompat vector
 * drawables from resources when the class loads.
 */
package simcard.info;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.huawei.hms.ads.HwAds;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HwAds.init(this);
    }

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
