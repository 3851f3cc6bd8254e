package uy.com.tordevel.cds.callback;


public abstract interface TokenSessionCallback {
    
    public abstract void sessionCreated(@org.jetbrains.annotations.Nullable()
    uy.com.tordevel.cds.models.Session session);
    
    public abstract void sessionError(@org.jetbrains.annotations.Nullable()
    uy.com.tordevel.cds.models.ApiError error);
}
