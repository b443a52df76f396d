package com.calnezo.mama.sdk.model;

import java.io.Serializable;

/**
 * A school category; type names its group.
 */
public class Catalog implements Serializable {
  public int cateId;
  public String cateName;
  public CatalogType type;
}
