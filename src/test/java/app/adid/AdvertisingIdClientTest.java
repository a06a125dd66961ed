/*
 * Checks that AdvertisingIdClient.getAdvertisingId returns the ID held by a bound
 * AdvertisingIdService, and returns null when the Play services package is absent or its ID action
 * cannot be bound. setUp registers the binding, and each test installs the package only when its
 * case needs it.
 */
package app.adid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.AdvertisingIdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdClientTest {

    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Makes bindService call onServiceConnected inside the call itself, so the binder is
        // available without running a looper.
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        AdvertisingIdService service = Robolectric.setupService(AdvertisingIdService.class);
        // Any bind with this action and package now connects to this component and receives the
        // binder from the service's onBind.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, AdvertisingIdService.class.getName()), service.onBind(intent));
    }

    private void installPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void returnsTheServiceIdEachCall() {
        installPackage();

        String id = AdvertisingIdClient.getAdvertisingId(app);
        // A round trip through UUID.fromString only matches a canonical UUID string.
        assertEquals(id, UUID.fromString(id).toString());
        // The same service instance answers both calls, so the second ID equals the first.
        assertEquals(id, AdvertisingIdClient.getAdvertisingId(app));
    }

    @Test
    public void returnsNullWithoutThePackageOrTheBinding() {
        assertNull(AdvertisingIdClient.getAdvertisingId(app));

        installPackage();
        // bindService now fails for this action, so the client returns null even with the package
        // installed.
        shadowApp.declareActionUnbindable(ACTION);
        assertNull(AdvertisingIdClient.getAdvertisingId(app));
    }
}
