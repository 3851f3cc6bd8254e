package uy.com.tordevel.cds.constants;

import kotlin.Metadata;

@Metadata(d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\f\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0006X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0012", d2 = {"Luy/com/tordevel/cds/constants/ConstantApiUsers;", "", "()V", "ACTIVE_SESSION_VALUE", "", "ADD_CONTENT_TO_LIST", "", "AUTHORIZATIONS", "ENDPOINT", "END_SESSION", "GET_LISTS", "LISTS", "LIST_ORDER_FIFO", "LIST_ORDER_LIFO", "PROMOTE_SESSION", "REMOVE_CONTENT_FROM_LIST", "SESSION", "USERS", "cds_release"}, mv = {1, 5, 1}, xi = 48)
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
