/*
 * Holds a task id and an integer type, with a readable toString.
 */
package app.train;

public class TrainTask {

  public String id;
  public int type;

  @Override
  public String toString() {
    return "TrainTask{" + "id='" + id + '\'' + ", type=" + type + '}';
  }
}
