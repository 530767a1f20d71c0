/*
 * Holds a return code and description; toString prints them under the labels mRetCode and mDesc.
 */
package app.params;

public class BaseResponse {

  public String retCode;
  public String desc;

  @Override
  public String toString() {
    return "BaseResponse{"
        + "mRetCode='"
        + retCode
        + '\''
        + ", mDesc='"
        + desc
        + '\''
        + '}';
  }
}
