/*
 * Kotlin one-argument function that stores a channel id under the "channelId" extra of the Intent
 * it receives and returns Unit.
 */
package app.ui.home;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ChannelIntentInitializer extends Lambda implements Function1 {
    public final String channelId;
    
    @Override
    public Object invoke(Object o) {
        // Any argument that is not an Intent fails this cast with a ClassCastException.
        Intent intent = (Intent) o;
        intent.putExtra("channelId", channelId);
        return Unit.INSTANCE;
    }
    
    public ChannelIntentInitializer(String channelId) {
        super(1);
        this.channelId = channelId;
    }
}
