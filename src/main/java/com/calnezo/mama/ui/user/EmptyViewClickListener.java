/*
 * Click handler for the empty-state button of UserTopicListFragment; it casts the owner's host
 * activity to MainActivity and switches that activity to its forum fragment.
 */
package com.calnezo.mama.ui.user;

import android.view.View;

import com.calnezo.mama.ui.MainActivity;

class EmptyViewClickListener implements View.OnClickListener {

    final UserTopicListFragment owner;
    
    EmptyViewClickListener(UserTopicListFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        ((MainActivity)owner.getHostActivity()).showForumFragment();
    }

}
