package app.velvatia.ui;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.ui.base.IStateEvent;
import app.ui.epg.BaseViewModel;

/**
 * Holds the preview's state (channel, loading, the day's programmes) and its play requests.
 */
public final class PreviewViewModel extends BaseViewModel {
    public final MutableLiveData<IStateEvent> epgsLiveData = new MutableLiveData<>();
    public final MutableLiveData<IStateEvent> liveData = new MutableLiveData<>();

    public PreviewViewModel(@org.jetbrains.annotations.NotNull()
    Application app) {
        super(app);
    }
}
