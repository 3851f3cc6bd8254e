package uy.com.tordevel.cds.callback;


public abstract interface SessionPromotionCallback {
    
    public abstract void onResponse(@org.jetbrains.annotations.Nullable()
    uy.com.tordevel.cds.models.ApiResponse response);
    
    public abstract void onError(@org.jetbrains.annotations.Nullable()
    uy.com.tordevel.cds.models.ApiError error);
}
