/*
 * Declares a page frame that inflates content into a container, replaces or hides its title bar,
 * and switches between content, loading, error and empty states, with getView returning the
 * inflated root.
 */
package com.calnezo.support.page;

import android.view.View;

public interface Page {
    /**
     * 填充页面，并载入content容器层中
     * @param layoutId 载入id为ltm_corecontent节点中的布局，为0时不载入
     */
    public void inflateContent(int layoutId);
    public void showEmpty(String hint, String subHintMsg,
            String btnHint, View.OnClickListener l);
    public void showContent();
    public void showLoading();
    public void showError();
    public void showEmptyView();
    /**
     * Chooses the frame layout that inflateContent inflates; BasePage needs this set before
     * inflateContent is called.
     */
    public void setContentLayoutId(int layoutId);
    public View getView();
    
    /**
     * 替换titlebar中的内容
     * @param layoutId 布局id，载入id为ltm_titlebar的节点中
     */
    public void setTitleBarLayout(int layoutId);
    /**
     * 设置标题
     */
    public void setTitle(String title);
    /**
     * 隐藏标题栏
     */
    public void hideTitleBar();
}
