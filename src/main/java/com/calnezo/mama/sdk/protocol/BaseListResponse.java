package com.calnezo.mama.sdk.protocol;

import java.util.List;

/**
 * One page of a paged list.
 */
public abstract class BaseListResponse<T> extends BaseResponse {
  public abstract List<T> getList();

  public abstract boolean hasNext();
}
