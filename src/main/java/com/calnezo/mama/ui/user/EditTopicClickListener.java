/*
 * Click handler that opens the topic editor, starting it from the host activity of the owning
 * UserTopicListFragment that was passed in at construction.
 */
package com.calnezo.mama.ui.user;

import android.view.View;

import com.calnezo.mama.ui.forum.EditTopicActivity;

class EditTopicClickListener implements View.OnClickListener {

    final UserTopicListFragment owner;
    
    EditTopicClickListener(UserTopicListFragment owner){
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        EditTopicActivity.start(owner.getHostActivity());
    }

}
