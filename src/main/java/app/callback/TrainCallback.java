/*
 * Receives the page-finish, error and finish events JsBridge forwards; the finish list may be
 * null.
 */
package app.callback;

import app.train.TrainTask;

import java.util.List;

public interface TrainCallback {

  void onPageFinish();

  void onTrainError(String errorCode, String errorDesc);

  void onTrainFinish(List<TrainTask> taskIds);
}
