/*
 * One group of school categories as the server sends it, with its Catalog entries.
 */
package com.calnezo.mama.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogGroup implements Serializable {
  public int typeMatch;
  public ArrayList<Catalog> cateList;
}
