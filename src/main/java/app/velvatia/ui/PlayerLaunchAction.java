/*
 * One-argument Kotlin callback that receives the prepared ContentSetup and ends the content
 * loading state. When a setup arrived, it starts PlayerActivity with an intent prepared by a
 * SetupIntentInitializer.
 */
package app.velvatia.ui;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Objects;

import app.repository.models.ContentSetup;
import uy.com.bralezo.app.ui.base.SetupIntentInitializer;
import uy.com.bralezo.app.ui.player.PlayerActivity;
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;

public final class PlayerLaunchAction extends Lambda implements Function1 {
    public final VelvaTiaActivity activity;
    
    public PlayerLaunchAction(VelvaTiaActivity activity) {
        super(1);
        this.activity = activity;
    }
    
    @java.lang.Override()
    public java.lang.Object invoke(java.lang.Object o) {
        ContentSetup setup = (ContentSetup) o;
        // Loading is cleared before the null check, so a null setup still ends the loading state
        // but opens nothing.
        activity.setContentLoading(false);
        Activity launcher = this.activity;
        Objects.requireNonNull(launcher);
        if (setup != null) {
            SetupIntentInitializer initializer = new SetupIntentInitializer(setup);
            Intent intent = new Intent(launcher, PlayerActivity.class);
            initializer.invoke(intent);
            launcher.startActivity(intent);
        }
        // Kotlin expects Unit from a Function1 that returns nothing.
        return Unit.INSTANCE;
    }
}
