package player.events;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.Metadata;

import uy.com.bralezo.app.ui.player.PlayerActivity;
import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment;

@Metadata(
        mv = {1, 6, 0},
        k = 1,
        d1 = {"\u0000\u0017\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\b\n\u0000*\u0001\u0000\b\n\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\u0016¨\u0006\u0006"},
        d2 = {"uy/com/bralezo/app/ui/player/PlayerActivity$initZappingPager$3", "Landroidx/viewpager2/widget/ViewPager2$OnPageChangeCallback;", "onPageScrollStateChanged", "", "state", "", "app_prodRelease"},
        xi = 48
)
public final class ZappingPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    public final PlayerActivity activity;

    public ZappingPageChangeCallback(PlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        switch(state) {
            case ViewPager2.SCROLL_STATE_IDLE:
                final PlayerActivity this$0 = activity;
                this$0.isZappingDragging = false;
                if (this$0.playerAttached) {
                    this$0.playerAttached = false;
                    PlayerFragment currentPlayerFragment = this$0.currentPlayerFragment;
                    if(currentPlayerFragment != null){
                        currentPlayerFragment.loadSetup();
                    }
                }
                break;
            case ViewPager2.SCROLL_STATE_DRAGGING :
                activity.isZappingDragging = true;
                break;
        }


    }
}
