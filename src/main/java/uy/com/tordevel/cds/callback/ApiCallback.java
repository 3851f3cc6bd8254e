package uy.com.tordevel.cds.callback;


public abstract interface ApiCallback<T extends java.lang.Object> {
    
    public abstract void onAuthFailed();
    
    public abstract void onError(@org.jetbrains.annotations.Nullable()
    uy.com.tordevel.cds.models.ApiError error);
    
    public abstract void onResponse(@org.jetbrains.annotations.Nullable()
    T response);
}
