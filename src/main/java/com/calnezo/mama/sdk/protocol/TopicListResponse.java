package com.calnezo.mama.sdk.protocol;

import com.calnezo.mama.sdk.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicListResponse extends BaseListResponse<Topic> {
  public ArrayList<Topic> list = new ArrayList<Topic>();
  public boolean hasNextPage;

  @Override
  public List<Topic> getList() {
    return list;
  }

  @Override
  public boolean hasNext() {
    return hasNextPage;
  }

  /**
   * The server wraps the page of a user's topics in this.
   */
  public static class TopicListResponseHelper extends BaseResponse {
    public TopicListResponse page;
  }
}
