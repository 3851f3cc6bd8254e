/*
 * Home screen ViewModel. It inherits all of its behavior from EpgViewModel unchanged.
 */
package app.ui.home;

import android.app.Application;

import app.ui.epg.EpgViewModel;

public final class HomeViewModel extends EpgViewModel {
    
    public HomeViewModel(Application app) {
        super(app);
    }
}
