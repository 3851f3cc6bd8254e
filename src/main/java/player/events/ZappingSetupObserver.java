/*
 * Builds the channel zapping pager once PlayerActivity receives an OnChannelsData event, and
 * ignores other events. It creates a new ZappingPageAdapter and gives it the channels and the
 * activity's currentSetup. It finds the channel matching the current content and installs the
 * adapter on the ViewPager2 at that position. Then it hides the pager and registers a
 * ZappingPageChangeCallback. currentSetup and binding must be initialized before the event
 * arrives, or it throws.
 */
package player.events;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.binding.PagerLayoutBinding;

import app.repository.models.ChannelContent;
import app.repository.models.Content;
import app.repository.models.ContentSetup;

import app.ui.base.IStateEvent;

import app.ui.epg.EpgRequestData;

import uy.com.bralezo.app.ui.player.zapping.adapter.ZappingPageAdapter;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;

import kotlin.jvm.internal.Intrinsics;

import uy.com.bralezo.app.ui.player.PlayerActivity;

public final class ZappingSetupObserver implements Observer<IStateEvent> {
    public final PlayerActivity activity;

    public ZappingSetupObserver(PlayerActivity activity){
        this.activity = activity;

    }

    @Override
    public final void onChanged(IStateEvent it){
            PlayerActivity  this$0 = activity;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            if (it instanceof EpgRequestData.OnChannelsData) {

                List<ChannelContent> channels = ((EpgRequestData.OnChannelsData)it).channels;
                // A null channel list becomes an empty list, so the adapter and the search below
                // never get null.
                if(channels == null)
                    channels = (List) EmptyList.INSTANCE;

                ZappingPageAdapter zappingPageAdapter = new ZappingPageAdapter(this$0);
                // The adapter is stored on the activity first and is read back from that field
                // when it is set on the pager.
                this$0.zappingPageAdapter = zappingPageAdapter;

                Intrinsics.checkNotNullParameter(channels, "contents");
                zappingPageAdapter.contents = channels;
                ContentSetup currentSetup = this$0.currentSetup;
                if (currentSetup == null) {
                    // currentSetup must be set before channels arrive. Otherwise this throws,
                    // naming the property.
                    Intrinsics.throwUninitializedPropertyAccessException("currentSetup");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(currentSetup, "setup");
                zappingPageAdapter.setup = currentSetup;

                // Look for the channel that carries the content of the current setup
                Iterator<ChannelContent> iterator = channels.iterator();
                ChannelContent currentChannel;
                String code;
                Content content;
                // Stops at the first channel whose public id matches the current content's. If
                // none matches, currentChannel ends as null. If the setup has no content, the
                // target code is null, so a channel with a null code also matches.
                do {
                    if (!iterator.hasNext()) {
                        currentChannel = null;
                        break;
                    }
                    currentChannel = iterator.next();
                    code = currentChannel.publicId;
                    // currentSetup is read again on every iteration, with the same initialization
                    // check.
                    ContentSetup setup = this$0.currentSetup;
                    if (setup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("currentSetup");
                        throw null;
                    }
                    content = setup.content;
                } while (!Intrinsics.areEqual(code, content == null ? null : content.publicId));

                Intrinsics.checkNotNullParameter(channels, "<this>");
                // Example: channels with publicIds A, B, C and current content B give position 1.
                // If nothing matched, currentChannel is null, and unless the list holds a null,
                // position is -1.
                int position = channels.indexOf(currentChannel);
                PagerLayoutBinding binding = this$0.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ViewPager2 viewPager = binding.viewPager;
                // Keeps one page on each side of the current page alive off screen, so
                // neighbouring channels are prepared ahead of a swipe.
                viewPager.setOffscreenPageLimit(1);
                ZappingPageAdapter adapter = this$0.zappingPageAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("zappingPageAdapter");
                    throw null;
                }
                viewPager.setAdapter(adapter);
                // ViewPager2 clamps the index into the adapter's range, so a position of -1 lands
                // on the first page.
                viewPager.setCurrentItem(position);
                // The pager is configured but left invisible; nothing in this observer makes it
                // visible.
                viewPager.setVisibility(View.INVISIBLE);

                PagerLayoutBinding pagerBinding = this$0.binding;
                if (pagerBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                pagerBinding.viewPager.registerOnPageChangeCallback(new ZappingPageChangeCallback(this$0));
            }

    }
}
