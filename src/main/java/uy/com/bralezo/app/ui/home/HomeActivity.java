/*
 * Home screen that inflates its data-bound layout and toolbar, observes HomeViewModel state
 * through HomeStateObserver, sets the state to loading and starts two coroutines in the view
 * model's scope to fetch banners and channels. The view model is created lazily from this
 * activity's ViewModelStore on the first getViewModel call and outlives configuration changes, but
 * each run of onCreate launches both fetches again. Channel clicks and banner clicks both go
 * through goToPreviewChannel, which opens VelvaTiaActivity with an intent filled from the public
 * id.
 */
package uy.com.bralezo.app.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;

import kotlin.Lazy;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import uy.com.bralezo.app.R;
import uy.com.bralezo.app.databinding.ActivityHomeBinding;
import uy.com.bralezo.app.ui.base.BaseActivity;
import app.ui.epg.GetListChannelsContinuation;
import app.ui.home.BannerPagerAdapter;
import app.ui.home.ChannelIntentInitializer;
import app.ui.home.HomeBannersCoroutine;
import app.ui.home.HomeRequestData;
import app.ui.home.HomeStateObserver;
import app.ui.home.HomeViewModel;
import app.ui.home.IBannerHandler;
import app.ui.home.IChannelHandler;
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;

public final class HomeActivity extends BaseActivity implements IChannelHandler, IBannerHandler {
    public ActivityHomeBinding binding;
    public BannerPagerAdapter viewPagerAdapter;
    /**
     * The lambdas delay reading the store and the factory until the first getValue, when the
     * activity is able to supply them.
     */
    public final Lazy viewModel$delegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(HomeViewModel.class), () -> getViewModelStore(), () -> getDefaultViewModelProviderFactory());

    public final HomeViewModel getViewModel() {
        return (HomeViewModel) this.viewModel$delegate.getValue();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewDataBinding contentView = DataBindingUtil.setContentView(this, R.layout.activity_home);
        // Fails with this message if the layout did not produce a binding.
        Intrinsics.checkNotNullExpressionValue(contentView, "setContentView(this, R.layout.activity_home)");
        ActivityHomeBinding activityHomeBinding = (ActivityHomeBinding) contentView;
        this.binding = activityHomeBinding;
        if (activityHomeBinding != null) {
            Toolbar toolbar = activityHomeBinding.toolbar;
            Intrinsics.checkNotNullExpressionValue(toolbar, "binding.toolbar");
            setUpToolbar(toolbar, null, false);
            // The observer is tied to this activity's lifecycle, so updates stop after it is
            // destroyed. The Loading value set next is delivered once the activity is started.
            getViewModel().state.observe(this, new HomeStateObserver(this));
            HomeViewModel viewModel = getViewModel();
            viewModel.state.setValue(new HomeRequestData.Loading(true));
            // viewModelScope cancels this job only when the view model is cleared, not on
            // recreation. DEFAULT schedules it at once, so the banner fetch and the channel fetch
            // run concurrently.
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HomeBannersCoroutine(viewModel));
            HomeViewModel viewModel2 = getViewModel();
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GetListChannelsContinuation(viewModel2));
            return;
        }
        // Reached only when binding is null, and throws, so onCreate never finishes without a
        // binding.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        setUpMenu(menu, true);
        // The menu is set up before returning the base class's result.
        return super.onCreateOptionsMenu(menu);
    }

    private final void goToPreviewChannel(String str) {
        // The initializer writes the public id into the intent before the preview activity is
        // started.
        ChannelIntentInitializer initializer = new ChannelIntentInitializer(str);
        Intent intent = new Intent(this, VelvaTiaActivity.class);
        initializer.invoke(intent);
        startActivity(intent);
    }

    @Override
    public void onChannelClick(String publicId) {
        // Throws if the id is null, before any intent is built.
        Intrinsics.checkNotNullParameter(publicId, "publicId");
        goToPreviewChannel(publicId);
    }

    @Override
    public void onBannerClick(String publicId) {
        Intrinsics.checkNotNullParameter(publicId, "publicId");
        goToPreviewChannel(publicId);
    }
}
