/*
 * Receives the result of a channel setup request as a one-argument function. A non-null setup
 * marks the fragment as loaded and is passed to its player helper's loadConfiguration. If the
 * setup is null or the fragment has no player helper, the loader is hidden, an error is shown and
 * zapping is turned back on. It always returns Unit.
 */
package app.player.fragment.listeners;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.player.bitmovin.PlayerHelper;
import app.repository.models.ContentSetup;
import app.ui.binding.PlayerBinding;
import uy.com.bralezo.app.ui.player.IPlayerActivityHelper;

import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment;

public final class SetupResultCallback extends Lambda implements Function1 {
    public final PlayerFragment fragment;

    @Override
    public Object invoke(Object obj) {
        ContentSetup setup = (ContentSetup) obj;
        Unit result;
        if (setup != null) {
            PlayerFragment playerFragment = this.fragment;
            // Set before the helper check, so it stays true even when the helper is missing and
            // the error path runs.
            playerFragment.setupLoaded = true;
            PlayerHelper playerHelper = playerFragment.playerHelper;
            if (playerHelper != null) {
                playerHelper.loadConfiguration(setup);
                result = Unit.INSTANCE;
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        // the setup could not be handed to the player: hide the loader and re-enable zapping
        if (result == null) {
            PlayerFragment playerFragment = this.fragment;
            PlayerBinding playerBinding = playerFragment.binding;
            if (playerBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            playerBinding.setLoaderVisible(Boolean.FALSE);
            playerFragment.showError(true);
            IPlayerActivityHelper playerEventListener = playerFragment.playerListener;
            if (playerEventListener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerListener");
                throw null;
            }
            playerEventListener.enabledZapping(true);
        }
        return Unit.INSTANCE;
    }

    public SetupResultCallback(PlayerFragment fragment) {
        // The arity passed to Lambda is 1, matching Function1.
        super(1);
        this.fragment = fragment;
    }
}
