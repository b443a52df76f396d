/*
 * When the icon loses focus, hides envText again and resets the shared clickCount to zero, so ten
 * new taps are needed.
 */
package com.calnezo.mama.ui.about;

import android.view.View;

class AboutFocusListener implements View.OnFocusChangeListener {
    final AboutFragment about;

    AboutFocusListener(AboutFragment about) {
        this.about = about;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            about.envText.setVisibility(View.GONE);
            about.clickCount = 0;
        }
    }
}
