package com.calnezo.mama.sdk.protocol;

import com.calnezo.mama.sdk.model.CatalogGroup;

import java.util.ArrayList;

/**
 * The school catalog; baseUrl is the thumbnail base and baseUrlLarge the image base.
 */
public class CatalogResponse extends BaseResponse {
  public String baseUrl;
  public String baseUrlLarge;
  public ArrayList<CatalogGroup> list = new ArrayList<CatalogGroup>();
}
