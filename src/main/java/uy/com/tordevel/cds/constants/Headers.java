package uy.com.tordevel.cds.constants;


public final class Headers {
    public static final uy.com.tordevel.cds.constants.Headers INSTANCE = new Headers();
    public static final java.lang.String AUTHORIZATION = "Authorization";
    public static final java.lang.String AUTH_VALUE = "Bearer %s";
    public static final java.lang.String FRONTEND_ID = "x-frontend-id";
    public static final java.lang.String SYSTEM_ID = "x-system-id";
    public static final java.lang.String SERVICE_ID = "x-service-id";
    
    private Headers() {
        super();
    }
}
