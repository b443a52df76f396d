/*
 * Counts taps on the About icon in the fragment's shared clickCount and shows envText once the
 * count reaches ten.
 */
package com.calnezo.mama.ui.about;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final AboutFragment about;

    AboutClickListener(AboutFragment about) {
        this.about = about;
    }

    @Override
    public void onClick(View v) {
        about.clickCount++;
        if (about.clickCount >= 10) {
            about.envText.setVisibility(View.VISIBLE);
        }
    }
}
