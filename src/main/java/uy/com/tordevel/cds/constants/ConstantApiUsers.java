package uy.com.tordevel.cds.constants;


public final class ConstantApiUsers {
    public static final uy.com.tordevel.cds.constants.ConstantApiUsers INSTANCE = new ConstantApiUsers();
    public static final int ACTIVE_SESSION_VALUE = 1;
    public static final java.lang.String LIST_ORDER_LIFO = "LIFO";
    public static final java.lang.String LIST_ORDER_FIFO = "FIFO";
    private static final java.lang.String ENDPOINT = "/api-usuarios";
    public static final java.lang.String AUTHORIZATIONS = "/api-usuarios/autorizaciones";
    public static final java.lang.String USERS = "/api-usuarios/usuarios";
    public static final java.lang.String SESSION = "/api-usuarios/sesiones";
    public static final java.lang.String PROMOTE_SESSION = "/api-usuarios/sesiones/promover";
    public static final java.lang.String END_SESSION = "/api-usuarios/sesiones/cerrar";
    public static final java.lang.String LISTS = "/api-usuarios/listas";
    public static final java.lang.String GET_LISTS = "/api-usuarios/listas/{lista}";
    public static final java.lang.String ADD_CONTENT_TO_LIST = "/api-usuarios/listas/agregar_contenido";
    public static final java.lang.String REMOVE_CONTENT_FROM_LIST = "/api-usuarios/listas/remover_contenido";
    
    private ConstantApiUsers() {
        super();
    }
}
