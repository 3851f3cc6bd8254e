/*
 * Each resume stores the delivered value in result, sets the sign bit of label while keeping its
 * lower bits, and re-enters validateFrontend on the owning view model with this same object.
 */
package app.ui.splash;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Suspension state of SplashViewModel.validateFrontend.
@DebugMetadata(c = "uy.com.bralezo.app.ui.splash.SplashViewModel", f = "SplashViewModel.kt", l = {35, 37, 38}, m = "validateFrontend")
public final class ValidateFrontendContinuation extends ContinuationImpl {
    public Object savedValue;
    public int label;
    public Object result;
    public final SplashViewModel this$0;

    // The caller's continuation becomes this object's completion in ContinuationImpl.
    public ValidateFrontendContinuation(SplashViewModel splashViewModel, Continuation<? super ValidateFrontendContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = splashViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.validateFrontend(this);
    }
}
