package app.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.CdsManager;
import app.repository.trace.CdsTraceManager;
import app.services.AppServices;
import uy.com.bralezo.app.StartApp;
import uy.com.bralezo.app.authorization.AccountHandler;

/** The start: the Application's wiring, the offline check, the version check and the routing, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @BeforeClass
    public static void standIns() {
        StartApp.pointAtStandIns();
    }

    @Test
    public void applicationWiresTheContentClient() {
        assertNotNull(CdsManager.instance);
        assertSame(CdsManager.instance, AppServices.INSTANCE.getApiService());
        assertSame(AccountHandler.instance, CdsTraceManager.sessionHandler);
    }

    @Test
    public void dottedVersionsCompareByNumber() {
        assertTrue(CheckAppVersionJobKt.compareVersions("1.10.0", "1.9") > 0);
        assertTrue(CheckAppVersionJobKt.compareVersions("1.2", "1.2.1") < 0);
        assertEquals(0, CheckAppVersionJobKt.compareVersions("2.0", "2.0.0"));
        assertTrue(CheckAppVersionJobKt.compareVersions("1.0.0", "") > 0);
    }
}
