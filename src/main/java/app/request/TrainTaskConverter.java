/*
 * Shared converter instance that JsBridge.trainFinish uses to turn taskIds entries into TrainTask
 * objects.
 */
package app.request;

import app.common.parser.BaseConverter;
import app.train.TrainTask;

public class TrainTaskConverter extends BaseConverter<TrainTask> {

  public static TrainTaskConverter INSTANCE = new TrainTaskConverter();
}
