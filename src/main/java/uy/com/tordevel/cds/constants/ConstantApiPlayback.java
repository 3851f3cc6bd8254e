package uy.com.tordevel.cds.constants;


public final class ConstantApiPlayback {
    public static final uy.com.tordevel.cds.constants.ConstantApiPlayback INSTANCE = new ConstantApiPlayback();
    public static final java.lang.String ENDPOINT = "/api-reproduccion/{method}";
    public static final java.lang.String URL = "setup";
    
    private ConstantApiPlayback() {
        super();
    }
}
