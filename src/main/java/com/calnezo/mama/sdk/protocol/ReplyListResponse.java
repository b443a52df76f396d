/*
 * One page of replies to a topic, as decoded from JSON; hasNext only passes on the server's
 * hasNextPage flag, unlike ContentResponse, which works out the next page from counts.
 */
package com.calnezo.mama.sdk.protocol;

import com.calnezo.mama.sdk.model.Reply;

import java.util.ArrayList;
import java.util.List;

public class ReplyListResponse extends BaseListResponse<Reply> {
  public ArrayList<Reply> list = new ArrayList<Reply>();
  public boolean hasNextPage;

  @Override
  public List<Reply> getList() {
    return list;
  }

  @Override
  public boolean hasNext() {
    return hasNextPage;
  }

  /**
   * The server wraps the page of replies in this.
   */
  public static class Helper extends BaseResponse {
    public ReplyListResponse page;
  }
}
