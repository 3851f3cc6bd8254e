// Stand-in for Google Play services: a call whose outcome arrives later; a cancelled one reports RESULT_CANCELED.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private R result;
    private R canceledResult;
    private ResultCallback<R> callback;
    private boolean delivered;

    public PendingResult(R canceledResult) {
        this.canceledResult = canceledResult;
    }

    /**
     * Play services' PendingResult has no such setter; here the host sets the outcome, and only
     * the first one counts.
     */
    public void setResult(R result) {
        if (this.result == null) {
            this.result = result;
            deliver();
        }
    }

    public void cancel() {
        setResult(canceledResult);
    }

    public boolean isCanceled() {
        return result == canceledResult;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        this.callback = callback;
        deliver();
    }

    private void deliver() {
        if (result != null && callback != null && !delivered) {
            delivered = true;
            callback.onResult(result);
        }
    }
}
