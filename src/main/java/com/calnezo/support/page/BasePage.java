/*
 * Inflates a frame layout and optionally nests a content layout inside its ltm_corecontent
 * container, then switches among four regions (core content, loading, error and empty) so that
 * each show method leaves exactly one of them visible. The expected call order is
 * setContentLayoutId, then inflateContent, then the rest. Most methods do nothing while
 * contentView is null, and views missing from the frame are skipped silently. The title bar and
 * empty-state texts are filled by looking views up by fixed ids inside contentView.
 */
package com.calnezo.support.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnezo.mama.R;

public class BasePage implements Page{

	//contentView 是LayoutInflater从contentLayoutId填充后得到的
	protected View contentView;
	/**
	 * Used both for the frame layout and for the inner layout placed into ltm_corecontent.
	 */
	protected LayoutInflater inflater;
	/**
	 * Stays 0 until setContentLayoutId is called, and inflateContent reads it every time it runs.
	 */
	protected int contentLayoutId;

	public BasePage(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public void setContentLayoutId(int layoutId) {
		contentLayoutId = layoutId;
	}

	/**
	 * 加载前置表头
	 */
	@Override
	public void setTitleBarLayout(int layoutId) {
		if(contentView != null){
    		View view = contentView.findViewById(R.id.ltm_titlebar);
    		if (view != null) {
    		    if (view instanceof ViewGroup){
    		        ((ViewGroup)view).removeAllViews();
    		        inflater.inflate(layoutId, (ViewGroup)view);
    		    }
    		}
		}
	}

	/**
	 * 在titlebar上填上标题
	 */
	@Override
	public void setTitle(String title) {
		if(contentView != null){
    		TextView tv = (TextView)contentView.findViewById(R.id.ltm_title);
    		if(tv != null){
    		    tv.setText(title);
    		}
		}
	}

	@Override
	public void inflateContent(int layoutId) {
		// Each call builds a fresh tree and replaces contentView; with layoutId 0 only the frame
		// is inflated and ltm_corecontent keeps whatever the frame itself defines.
		contentView = inflater.inflate(contentLayoutId, null);
		if (layoutId != 0) {
			View view = contentView.findViewById(R.id.ltm_corecontent);
			// Passing a parent attaches the inner layout as a child of ltm_corecontent.
			inflater.inflate(layoutId, (ViewGroup) view);
		}
	}
	
	@Override
    public void hideTitleBar(){
	    // No null guard here, unlike the other methods, so inflateContent must have run first.
	    View view = contentView.findViewById(R.id.ltm_titlebar);
        if(view != null){
            view.setVisibility(View.GONE);
        }
    }
	
	@Override
	public View getView(){
	    return this.contentView;
	}
	
	public void setEmptyHint(String text) {

		// A null hint leaves the earlier text in place.
		if (contentView != null && text != null) {
			TextView txtView = (TextView) contentView
					.findViewById(R.id.ltm_empty_hint);
			if (txtView != null) {
				txtView.setText(text);
			}
		}
	}

	@Override
	public void showEmpty(String hint, String subHintMsg,
			String btnHint, View.OnClickListener l) {
		if (contentView != null) {
			showEmptyView();
			setEmptyHint(hint);
			if(subHintMsg != null){
			    TextView subHint = (TextView)contentView.findViewById(R.id.ltm_empty_subhint);
			    // If the frame has no sub-hint view, the method returns before the button is
			    // configured at all.
			    if(subHint == null){return;}
			    subHint.setText(subHintMsg);
			}
			Button btn = (Button) contentView.findViewById(R.id.ltm_empty_btn);
			
			if (btn != null) {
				// A null btnHint hides the button, and a null listener leaves any listener set
				// earlier in place.
				if(btnHint != null){
					btn.setText(btnHint);
				}else{
					btn.setVisibility(View.GONE);
				}
				if(l != null){
					btn.setOnClickListener(l);
				}
				
			}
		}
	}

	private void hideView(int resId) {
		if (contentView != null) {
			View view = contentView.findViewById(resId);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
	}

	private void showView(int resId) {
		if (contentView != null) {
			View view = contentView.findViewById(resId);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showLoading() {
		// The four show methods differ only in which single region they make visible; the other
		// three regions are set to GONE.
		hideView(R.id.ltm_corecontent);
		showView(R.id.ltm_loading_page);
		hideView(R.id.ltm_loading_err);
		hideView(R.id.ltm_withoutdata);
	}

	@Override
	public void showError() {
		hideView(R.id.ltm_corecontent);
		hideView(R.id.ltm_loading_page);
		showView(R.id.ltm_loading_err);
		hideView(R.id.ltm_withoutdata);
	}

	@Override
	public void showEmptyView() {
		hideView(R.id.ltm_corecontent);
		hideView(R.id.ltm_loading_page);
		hideView(R.id.ltm_loading_err);
		showView(R.id.ltm_withoutdata);
	}

	@Override
	public void showContent() {
		showView(R.id.ltm_corecontent);
		hideView(R.id.ltm_loading_page);
		hideView(R.id.ltm_loading_err);
		hideView(R.id.ltm_withoutdata);
	}

}
