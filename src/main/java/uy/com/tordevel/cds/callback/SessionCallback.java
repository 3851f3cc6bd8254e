package uy.com.tordevel.cds.callback;

import kotlin.Metadata;

@Metadata(d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&\u00a8\u0006\u0006", d2 = {"Luy/com/tordevel/cds/callback/SessionCallback;", "", "onResponse", "", "session", "Luy/com/tordevel/cds/models/Session;", "cds_release"}, mv = {1, 5, 1}, xi = 48)
public abstract interface SessionCallback {
    
    public abstract void onResponse(@org.jetbrains.annotations.Nullable()
    uy.com.tordevel.cds.models.Session session);
}
