/*
 * Pager callback that tracks whether the user is dragging between channels and, once scrolling
 * stops, runs a setup load that PlayerStateObserver put off. It shares the isZappingDragging and
 * playerAttached flags with that observer. So a trace completion that arrives during a drag is
 * acted on only when the pager returns to idle.
 */
package player.events;

import androidx.viewpager2.widget.ViewPager2;


import uy.com.bralezo.app.ui.player.PlayerActivity;
import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment;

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
                    // Cleared before loadSetup so each pending completion triggers only one load.
                    this$0.playerAttached = false;
                    PlayerFragment currentPlayerFragment = this$0.currentPlayerFragment;
                    if(currentPlayerFragment != null){
                        currentPlayerFragment.loadSetup();
                    }
                }
                break;
            // SCROLL_STATE_SETTLING matches no case, so both flags keep their values while the
            // pager settles.
            case ViewPager2.SCROLL_STATE_DRAGGING :
                activity.isZappingDragging = true;
                break;
        }


    }
}
