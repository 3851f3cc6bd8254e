package app.player.fragment.listeners;

import e.Metadata;
import e.Unit;
import e.y.b.Function1;
import e.y.c.Intrinsics;
import e.y.c.Lambda;

import app.player.bitmovin.PlayerHelper;
import app.repository.models.ContentSetup;
import app.ui.binding.PlayerBinding;
import player.events.PlayerEventListener;

import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment;

@Metadata(d1 = {"\u0000\u000e\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u00012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003H\n\u00a2\u0006\u0002\b\u0004"}, d2 = {"<anonymous>", "", "setup", "Luy/com/bralezo/app/repository/models/ContentSetup;", "invoke"}, mv = {1, 6, 0}, xi = 48)
public final class SetupResultCallback extends Lambda implements Function1 {
    public final PlayerFragment fragment;

    @Override
    public Object invoke(Object obj) {
        ContentSetup setup = (ContentSetup) obj;
        Unit result;
        if (setup != null) {
            PlayerFragment playerFragment = this.fragment;
            playerFragment.setupLoaded = true;
            PlayerHelper playerHelper = playerFragment.playerHelper;
            if (playerHelper != null) {
                playerHelper.loadSetup(setup);
                result = Unit.a;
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
                Intrinsics.n("binding");
                throw null;
            }
            playerBinding.setLoaderVisible(Boolean.FALSE);
            playerFragment.showError(true);
            PlayerEventListener playerEventListener = playerFragment.playerListener;
            if (playerEventListener == null) {
                Intrinsics.n("playerListener");
                throw null;
            }
            playerEventListener.enabledZapping(true);
        }
        return Unit.a;
    }

    public SetupResultCallback(PlayerFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
