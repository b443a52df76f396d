package com.calnezo.mama.sdk.protocol;

/**
 * What every server answer carries: whether it succeeded, and the server's message.
 */
public class BaseResponse {
  public boolean success;
  public String resultMsg;

  /**
   * The message shown when the call failed.
   */
  public String getResult() {
    return resultMsg;
  }
}
