package uy.com.tordevel.cds.callback;


public abstract interface SessionCallback {
    
    public abstract void onResponse(@org.jetbrains.annotations.Nullable()
    uy.com.tordevel.cds.models.Session session);
}
