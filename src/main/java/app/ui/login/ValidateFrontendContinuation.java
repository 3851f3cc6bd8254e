/*
 * Continuation object for the suspending LoginViewModel.validateFrontend. It keeps the resume
 * result and a state label. Resuming it calls validateFrontend again with itself, so that method
 * can carry on from the saved state.
 */
package app.ui.login;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "uy.com.bralezo.app.ui.login.LoginViewModel", f = "LoginViewModel.kt", l = {35, 37, 38}, m = "validateFrontend")
public final class ValidateFrontendContinuation extends ContinuationImpl {
    public Object savedLocal;
    public Object result;
    public int label;
    public final LoginViewModel viewModel;

    public ValidateFrontendContinuation(LoginViewModel viewModel, Continuation<? super ValidateFrontendContinuation> completion) {
        super((Continuation) completion);
        this.viewModel = viewModel;
    }

    // Receives the outcome of the awaited step. It is stored in result so validateFrontend can
    // read it when it is entered again.
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the next call as a resumption of this continuation
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.validateFrontend(this);
    }
}
