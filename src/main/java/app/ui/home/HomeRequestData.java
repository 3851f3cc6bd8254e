/*
 * The home screen's observer receives events from a closed set. The private constructor lets only
 * the nested Banners and Loading extend it, so two instanceof checks cover every case.
 */
package app.ui.home;

import java.util.List;

import app.repository.models.Banner;
import app.ui.base.IStateEvent;

/**
 * Home screen events: the banners to show and the loading flag.
 */
public abstract class HomeRequestData implements IStateEvent {

    private HomeRequestData() {
    }

    public static final class Banners extends HomeRequestData {
        public final List<Banner> banners;

        public Banners(List<Banner> banners) {
            this.banners = banners;
        }
    }

    public static final class Loading extends HomeRequestData {
        public final boolean loading;

        public Loading(boolean loading) {
            this.loading = loading;
        }
    }
}
