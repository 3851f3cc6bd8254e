/*
 * Superclass for the screens' view models, adding nothing beyond the Application reference that
 * AndroidViewModel keeps.
 */
package app.ui.epg;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * Base of the screens' view models: an AndroidViewModel of the application.
 */
public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(Application application) {
        super(application);
    }
}
