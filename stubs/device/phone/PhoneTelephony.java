// Phone stand-in (a device is not rebuilt; compiled for the tests and the start only): Robolectric's
// telephony shadow, plus the manufacturer code that it lacks (without it the host always answers
// null), so that the device file can set it.
package phone;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class PhoneTelephony extends ShadowTelephonyManager {
    private String manufacturerCode;

    @Implementation
    protected String getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }
}
