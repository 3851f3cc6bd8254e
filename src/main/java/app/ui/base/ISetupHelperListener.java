/*
 * Lets setup code hand its Result back to the screen, while starting the player activity stays
 * with the listener's implementation.
 */
package app.ui.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.dto.Result;
import app.repository.models.ContentSetup;

/**
 * Receives the result of a content setup request and opens the player for a setup.
 */
public interface ISetupHelperListener {

    void onPlayChannel(Result<ContentSetup> result, Function1<? super ContentSetup, Unit> onFinish);

    void gotoActivity(ContentSetup setup);
}
