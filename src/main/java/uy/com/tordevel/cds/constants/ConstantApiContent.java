package uy.com.tordevel.cds.constants;

import kotlin.Metadata;

@Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b$\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0019\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001a\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001c\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001d\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010 \u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010!\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\"\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010#\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010$\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010%\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010&\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010'\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006(", d2 = {"Luy/com/tordevel/cds/constants/ConstantApiContent;", "", "()V", "AUTHORIZED_CONTENTS", "", "BANNERS", "CAMERAS", "CATEGORIES", "CHANNELS", "CONFIG", "CONTENTS", "CONTENT_VIEWED", "ENDPOINT_ALL_RESPONSE", "ENDPOINT_COMPOSITE_REPONSE", "ENDPOINT_GROUP_CONTENTS", "ENDPOINT_MIXED_REPONSE", "ENDPOINT_SINGLE_REPONSE", "ENDPOINT_SUB_RESPONSE", "EPG", "EVENTS", "FLIVE", "GROUP", "LIST", "LISTED", "LIVE_CHANNELS", "PACKAGES", "PROGRAMS", "RELATED", "SEARCH", "SERIES", "SIMILAR", "SLIVE", "SVOD", "TAGS", "TEMPORADA", "TLIVE", "TVOD", "VIDEO", "VIDEOS_CATEGORY", "WINDOW", "cds_release"}, mv = {1, 5, 1}, xi = 48)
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
