package com.calnezo.mama.sdk.protocol;

import com.calnezo.mama.sdk.model.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (from 0) of school articles; totalCount counts all of them.
 */
public class ContentResponse extends BaseListResponse<Content> {
  public ArrayList<Content> list = new ArrayList<Content>();
  public int totalCount;
  public int page;
  public int pageSize;

  @Override
  public List<Content> getList() {
    return list;
  }

  @Override
  public boolean hasNext() {
    return (page + 1) * pageSize < totalCount;
  }
}
