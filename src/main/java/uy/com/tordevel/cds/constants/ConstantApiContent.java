package uy.com.tordevel.cds.constants;


public final class ConstantApiContent {
    public static final uy.com.tordevel.cds.constants.ConstantApiContent INSTANCE = new ConstantApiContent();
    public static final java.lang.String ENDPOINT_ALL_RESPONSE = "/api-contenidos/{method}";
    public static final java.lang.String ENDPOINT_SINGLE_REPONSE = "/api-contenidos/{method}/{id}";
    public static final java.lang.String ENDPOINT_GROUP_CONTENTS = "/api-contenidos/{method}/{id}/contenidos";
    public static final java.lang.String ENDPOINT_SUB_RESPONSE = "/api-contenidos/{method}/{sub}";
    public static final java.lang.String ENDPOINT_COMPOSITE_REPONSE = "/api-contenidos/{method}/{sub}/{id}";
    public static final java.lang.String ENDPOINT_MIXED_REPONSE = "/api-contenidos/{method}/{parentId}/{sub}/{id}";
    public static final java.lang.String LIVE_CHANNELS = "envivo";
    public static final java.lang.String CATEGORIES = "categorias";
    public static final java.lang.String SERIES = "series";
    public static final java.lang.String EVENTS = "eventos";
    public static final java.lang.String CHANNELS = "canales";
    public static final java.lang.String CONTENTS = "contenidos";
    public static final java.lang.String SIMILAR = "semejantes";
    public static final java.lang.String EPG = "epg";
    public static final java.lang.String TEMPORADA = "temporada";
    public static final java.lang.String AUTHORIZED_CONTENTS = "autorizados";
    public static final java.lang.String SEARCH = "busqueda";
    public static final java.lang.String PROGRAMS = "programas";
    public static final java.lang.String BANNERS = "listadebanners";
    public static final java.lang.String CONFIG = "config";
    public static final java.lang.String CAMERAS = "camaras";
    public static final java.lang.String GROUP = "grupos";
    public static final java.lang.String CONTENT_VIEWED = "contenidos_visualizados";
    public static final java.lang.String LISTED = "listado";
    public static final java.lang.String PACKAGES = "paquetes";
    public static final java.lang.String VIDEOS_CATEGORY = "videos-categoria";
    public static final java.lang.String VIDEO = "videos";
    public static final java.lang.String LIST = "listas";
    public static final java.lang.String TAGS = "etiquetas";
    public static final java.lang.String FLIVE = "FLIVE";
    public static final java.lang.String SLIVE = "SLIVE";
    public static final java.lang.String TLIVE = "TLIVE";
    public static final java.lang.String TVOD = "TVOD";
    public static final java.lang.String SVOD = "SVOD";
    public static final java.lang.String WINDOW = "VENTANA_LICENCIA";
    public static final java.lang.String RELATED = "relacionados";
    
    private ConstantApiContent() {
        super();
    }
}
