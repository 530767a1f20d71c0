/*
 * Delivers asynchronous request outcomes on the main thread. RequestTask posts messages here, and
 * each message is handed back to its task.
 */
package app.http.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * @Description: 在主线程分发异步请求的结果
 */
public class ResultHandler extends Handler {
    public ResultHandler() {
        // Binding to the main looper makes handleMessage run on the main thread, whichever thread
        // posted the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        TaskMessage result = (TaskMessage) msg.obj;
        switch (msg.what) {
            // Code 1 carries a single result, read from data[0]; code 2 passes the whole array as
            // progress values. Any other code is ignored.
            case 1:
                // There is only one result
                RequestTask.sendResult(result.task, result.data[0]);
                break;
            case 2:
                RequestTask.sendProgress(result.task, (Integer[]) result.data);
                break;
        }
    }
}
