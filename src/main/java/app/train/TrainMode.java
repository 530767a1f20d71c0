/*
 * Training modes, each carrying the string code sent to the page as trainMode, such as "0" for
 * PERSON_VOICE.
 */
package app.train;

/**
 * desc: 训练类型
 */
public enum TrainMode {

  /**
   * 录音训练
   */
  PERSON_VOICE("0"),

  /**
   * 变声训练
   */
  CHANGE_VOICE("1"),

  /**
   * 两种都训练
   */
  BOTH("2");

  public final String value;

  TrainMode(String value) {
    this.value = value;
  }
}
