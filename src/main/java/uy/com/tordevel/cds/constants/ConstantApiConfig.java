package uy.com.tordevel.cds.constants;


public final class ConstantApiConfig {
    public static final uy.com.tordevel.cds.constants.ConstantApiConfig INSTANCE = new ConstantApiConfig();
    public static final java.lang.String ENDPOINT = "/api-config/configuraciones";
    
    private ConstantApiConfig() {
        super();
    }
}
