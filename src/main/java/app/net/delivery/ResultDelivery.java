/*
 * Hands upload results and errors to an UploadCallback. Both methods drop the call, with a log
 * line, when the listener is null. Because handler starts null, delivery stays synchronous on the
 * caller's thread until the field is assigned. Once it is set, each delivery is posted as a
 * ResultDeliveryTask or an ErrorDeliveryTask and runs on that Handler's thread.
 */
package app.net.delivery;

import app.bridge.UploadCallback;
import app.common.log.Logger2;

import android.os.Handler;

public class ResultDelivery<Result> {
    private static final String TAG = "ResultDelivery";
    /**
     * Public and unset by this class; whoever assigns it chooses the thread that listeners run on.
     */
    public Handler handler = null;

    public void deliveryResult2(final UploadCallback<Result> listener, final Result result, final long requestId) {
        if (listener == null) {
            Logger2.log(TAG, "deliveryResult()| listener is null, result= " + result + "requestId= " + requestId);
            return;
        }

        if (handler == null) {
            Logger2.log(TAG, "deliveryResult()| setRunOnMainThread() not called");
            // The listener runs before deliveryResult2 returns, on whatever thread called it.
            listener.onResponse(result, requestId);
            return;
        }

        // Handler.post queues the task, so onResponse runs later on the Handler's Looper thread.
        handler.post(new ResultDeliveryTask<Result>(this, listener, result, requestId));
    }

    public void deliveryError(final UploadCallback<Result> listener,
                               final String errorCode, final String errorDetail, final long requestId) {

        if (listener == null) {
            Logger2.log(TAG, "deliveryError()| listener is null, errorCode= " + errorCode + "requestId= " + requestId);
            return;
        }

        // Without a handler, the listener's onFail runs on the caller's thread, as the posted task
        // would run it.
        if (handler == null) {
            Logger2.log(TAG, "deliveryError()| setRunOnMainThread() not called");
            listener.onFail(errorCode, errorDetail);
            return;
        }

        handler.post(new ErrorDeliveryTask<Result>(this, listener, errorCode, errorDetail, requestId));
    }
}
