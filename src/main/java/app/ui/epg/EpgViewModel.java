/*
 * Every state event for these screens goes through one MutableLiveData, built once and shared by
 * the three fields. The getEpg extension sets it directly, and LiveData allows that only on the
 * main thread.
 */
package app.ui.epg;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.ui.base.IStateEvent;

/**
 * Holds the screen state events of the home, program guide and player screens.
 */
public class EpgViewModel extends BaseViewModel {
    public final MutableLiveData<IStateEvent> liveData = new MutableLiveData<>();
    // The same LiveData under the names its other readers use.
    public final MutableLiveData<IStateEvent> state = liveData;
    public final MutableLiveData<IStateEvent> stateLiveData = liveData;

    public EpgViewModel(Application application) {
        super(application);
    }
}
