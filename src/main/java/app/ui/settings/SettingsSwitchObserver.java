/*
 * Copies each Boolean the observed LiveData emits into the settings screen's notification switch.
 */
package app.ui.settings;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import app.ui.binding.ProfileBinding;

import kotlin.jvm.internal.Intrinsics;

import uy.com.bralezo.app.ui.settings.SettingActivity;

public final class SettingsSwitchObserver implements Observer {
    public final SettingActivity activity;

    public SettingsSwitchObserver(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        ProfileBinding profileBinding = this.activity.binding;
        // If the binding is null the observer throws UninitializedPropertyAccessException naming
        // binding rather than dropping the value.
        if (profileBinding != null) {
            SwitchCompat switchCompat = profileBinding.notificationSwitch;
            // A null value fails this check and throws; setChecked fires any attached
            // checked-change listener only when the state actually changes.
            Intrinsics.checkNotNullExpressionValue((Boolean) obj, "it");
            switchCompat.setChecked(((Boolean) obj).booleanValue());
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
