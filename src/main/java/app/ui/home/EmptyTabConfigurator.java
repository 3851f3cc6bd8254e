/*
 * Tab configuration strategy that leaves every tab blank. A single stateless shared instance
 * serves every mediator that uses it.
 */
package app.ui.home;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class EmptyTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public static final EmptyTabConfigurator instance = new EmptyTabConfigurator();
    
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Tabs get no title or icon.
    }
}
