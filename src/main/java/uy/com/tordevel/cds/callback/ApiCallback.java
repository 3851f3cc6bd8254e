package uy.com.tordevel.cds.callback;

import kotlin.Metadata;

@Metadata(d1 = "\0\u001c\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002J\b\u0010\u0003\u001a\u00020\u0004H&J\u0012\u0010\u0005\u001a\u00020\u00042\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H&J\u0017\u0010\b\u001a\u00020\u00042\b\u0010\t\u001a\u0004\u0018\u00018\0H&\u00a2\u0006\u0002\u0010\n\u00a8\u0006\u000b", d2 = {"Luy/com/tordevel/cds/callback/ApiCallback;", "T", "", "onAuthFailed", "", "onError", "error", "Luy/com/tordevel/cds/models/ApiError;", "onResponse", "response", "(Ljava/lang/Object;)V", "cds_release"}, mv = {1, 5, 1}, xi = 48)
public abstract interface ApiCallback<T extends java.lang.Object> {
    
    public abstract void onAuthFailed();
    
    public abstract void onError(@org.jetbrains.annotations.Nullable()
    uy.com.tordevel.cds.models.ApiError error);
    
    public abstract void onResponse(@org.jetbrains.annotations.Nullable()
    T response);
}
