package uy.com.tordevel.cds.callback;

import kotlin.Metadata;

@Metadata(d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&J\u0012\u0010\u0006\u001a\u00020\u00032\b\u0010\u0007\u001a\u0004\u0018\u00010\bH&\u00a8\u0006\t", d2 = {"Luy/com/tordevel/cds/callback/TokenSessionCallback;", "", "sessionCreated", "", "session", "Luy/com/tordevel/cds/models/Session;", "sessionError", "error", "Luy/com/tordevel/cds/models/ApiError;", "cds_release"}, mv = {1, 5, 1}, xi = 48)
public abstract interface TokenSessionCallback {
    
    public abstract void sessionCreated(@org.jetbrains.annotations.Nullable()
    uy.com.tordevel.cds.models.Session session);
    
    public abstract void sessionError(@org.jetbrains.annotations.Nullable()
    uy.com.tordevel.cds.models.ApiError error);
}
