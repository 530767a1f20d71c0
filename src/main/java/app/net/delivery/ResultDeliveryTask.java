/*
 * A Runnable that carries one success result and its request id to an UploadCallback.
 * ResultDelivery posts it to its Handler, so that onResponse runs on that Handler's thread.
 */
package app.net.delivery;

import app.bridge.UploadCallback;

public class ResultDeliveryTask<Result> implements Runnable {

    public final UploadCallback<Result> listener;
    public final Result result;
    public final long requestId;

    public ResultDeliveryTask(final ResultDelivery<Result> resultDelivery,
                              final UploadCallback<Result> listener,
                              final Result result,
                              final long requestId) {
        this.listener = listener;
        this.result = result;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        listener.onResponse(result, requestId);
    }
}
