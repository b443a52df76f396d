/*
 * Builds the About screen inside the base fragment's frame and shows the app version. It wires the
 * icon to two listeners that read and change this fragment's clickCount and envText. envText is
 * looked up in onCreateView and filled with AppConfig.getDebugInfo in onActivityCreated, which
 * runs after it.
 */
package com.calnezo.mama.ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.config.AppConfig;
import com.calnezo.mama.ui.base.BaseFragment;
import com.calnezo.support.util.AppUtils;

public class AboutFragment extends BaseFragment {
    /**
     * Package-private so AboutClickListener and AboutFocusListener can change it; it starts at
     * zero.
     */
    int clickCount;
    TextView envText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before getFrame(), because the base class stores the inflater here and builds
        // the frame with it on first use.
        super.onCreateView(inflater, container, savedInstanceState);
        getFrame().inflateContent(R.layout.ac_about);
        getFrame().setTitle("关于我们");
        ((TextView)(getFrame().getView().findViewById(R.id.app_version))).setText(AppUtils.getVersionName(container.getContext()));

        View iconView = getFrame().getView().findViewById(R.id.app_icon);
        envText = (TextView) getFrame().getView().findViewById(R.id.app_evn);
        iconView.setOnClickListener(new AboutClickListener(this));
        iconView.setOnFocusChangeListener(new AboutFocusListener(this));
        return getFrame().getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        envText.setText(AppConfig.getDebugInfo(getActivity()));
    }

    @Override
    public String getTitle() {
        return "关于";
    }
}
