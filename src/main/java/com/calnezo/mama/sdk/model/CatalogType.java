package com.calnezo.mama.sdk.model;

import java.io.Serializable;

/**
 * The group a category belongs to; typeName is the group heading.
 */
public class CatalogType implements Serializable {
  public String typeName;
}
