package uy.com.tordevel.cds.constants;


public final class ConstantApiTracing {
    public static final uy.com.tordevel.cds.constants.ConstantApiTracing INSTANCE = new ConstantApiTracing();
    public static final java.lang.String ENDPOINT = "/api/reproduccion";
    
    private ConstantApiTracing() {
        super();
    }
}
