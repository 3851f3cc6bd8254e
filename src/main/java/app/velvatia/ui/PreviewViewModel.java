package app.velvatia.ui;

import android.app.Application;

import app.ui.epg.BaseViewModel;

/**
 * Adds nothing to the base view model beyond taking the application.
 */
public final class PreviewViewModel extends BaseViewModel {

    public PreviewViewModel(@org.jetbrains.annotations.NotNull()
    Application app) {
        super(app);
    }
}
