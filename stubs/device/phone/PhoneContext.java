// Phone stand-in (a device is not rebuilt; compiled for the tests and the start only): refuses the
// protected broadcasts that Android refuses from an app, and sends the rest as Robolectric does.
package phone;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PhoneContext extends ShadowContextImpl {
    private static final String SECRET_CODE = "android.provider.Telephony.SECRET_CODE";

    @Override
    @Implementation
    protected void sendBroadcast(Intent intent) {
        // Only this protected broadcast is refused; Android refuses every protected broadcast from
        // an app, such as BOOT_COMPLETED.
        if (SECRET_CODE.equals(intent.getAction())) {
            throw new SecurityException("Permission Denial: not allowed to send broadcast " + SECRET_CODE);
        }
        super.sendBroadcast(intent);
    }
}
