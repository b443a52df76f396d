package com.calnezo.mama.sdk.protocol;

/**
 * imgPath is the uploaded image's path; reason says why an upload was refused.
 */
public class UploadImageResponse extends BaseResponse {
  public String imgPath;
  public String reason;
}
