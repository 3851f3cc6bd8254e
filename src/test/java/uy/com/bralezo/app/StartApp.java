package uy.com.bralezo.app;

import standin.cds.CdsStandInServer;

public class StartApp {
    /** The content backend and the tracking host at the stand-in on this machine; call before the app starts. */
    public static void pointAtStandIns() {
        String url = CdsStandInServer.Companion.getShared().getUrl();
        System.setProperty("cds.base_url", url);
        System.setProperty("cds.tracing_url", url);
    }
}
