/*
 * Base fragment that logs each lifecycle callback with the subclass title. It calls a_2 on resume
 * and pause when the title is non-null, and builds a frame and view helper lazily. onCreateView
 * keeps the inflater so that getFrame can create the FragmentPage with it. Subclasses therefore
 * call super.onCreateView before getFrame.
 */
package com.calnezo.mama.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnezo.mama.R;
import com.calnezo.support.page.FragmentPage;
import com.calnezo.support.page.Page;
import com.calnezo.support.util.Logger;
import com.calnezo.support.view.ViewHelper;
import com.calnezo.support.view.ViewVisibility;
import com.umeng.a.a_2;

public abstract class BaseFragment extends Fragment {
    private Page frame;
    private ViewVisibility viewHelper;
    /**
     * Set only in onCreateView; getFrame reads it when it first builds the frame, so a frame
     * created earlier would receive null.
     */
    private LayoutInflater inflater;

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    //生命周期函数
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d("BaseFragment", "onAttach," + getTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("BaseFragment", "onCreate," + getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        Logger.d("BaseFragment", "onCreateView," + getTitle());
        // AboutFragment and BaseListFragment discard this result and return their frame's view
        // instead.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("BaseFragment", "onActivityCreated," + getTitle());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger.d("BaseFragment", "onViewStateRestored," + getTitle());
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("BaseFragment", "onStart," + getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null title skips both this call and the matching one in onPause(), so they stay paired.
        if (getTitle() != null) a_2.a(getTitle());
        Logger.d("BaseFragment", "onResume," + getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getTitle() != null) a_2.b(getTitle());
        Logger.d("BaseFragment", "onPause," + getTitle());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d("BaseFragment", "onStop," + getTitle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped here because it was bound to the destroyed view; the next getViewHelper call
        // binds a new one to the frame's current view.
        viewHelper = null;
        Logger.d("BaseFragment", "onDestroyView," + getTitle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("BaseFragment", "onDestroy," + getTitle());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d("BaseFragment", "onDetach," + getTitle());
    }


    //公共函数
    public abstract String getTitle();

    /**
     * Built once, on the first call, from the inflater saved in onCreateView and the ltm_frame
     * layout; later calls, including those after onDestroyView, return the same instance.
     */
    public Page getFrame() {
        if (frame == null) {
            frame = new FragmentPage(this, inflater);
            frame.setContentLayoutId(R.layout.ltm_frame);
        }
        return frame;
    }

    public Activity getHostActivity() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    public ViewVisibility getViewHelper() {
        if (viewHelper == null) {
            // Bound to the frame's view on the first call and cached until that view is destroyed,
            // so it must not be called before that view exists.
            viewHelper = new ViewHelper(getFrame().getView());
        }
        return viewHelper;
    }

    //生命周期函数
    public void onReload() {
    }
    /**
     * onPageShow and onPageHide are empty hooks that this class never calls; BaseListFragment
     * overrides onReload to restart loading from the start page.
     */
    public void onPageShow() {
    }
    public void onPageHide() {
    }
}
