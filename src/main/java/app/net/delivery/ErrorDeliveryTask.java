/*
 * A Runnable that carries one failure to an UploadCallback, so that ResultDelivery can post it to
 * a Handler. Only the error code and detail are passed to onFail when it runs.
 */
package app.net.delivery;

import app.bridge.UploadCallback;

public class ErrorDeliveryTask<Result> implements Runnable {

    public final UploadCallback<Result> listener;
    public final String errorCode;
    public final String errorDetail;
    public final long requestId;

    public ErrorDeliveryTask(final ResultDelivery<Result> resultDelivery,
                             final UploadCallback<Result> listener,
                             final String errorCode,
                             final String errorDetail,
                             final long requestId) {

        this.listener = listener;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // ResultDelivery builds this task only after checking that listener is non-null.
        listener.onFail(errorCode, errorDetail);
    }
}
