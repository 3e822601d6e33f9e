/*
 * Click handler that fully expands the sliding panel held in a static field of
 * AudioMainSectionActivity, so that field must be set before any click.
 */
package com.vellania.geet.audio;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class ExpandPanelListener implements View.OnClickListener {
    /**
     * Expands the sliding panel through the static layout reference.
     */
    public void onClick(View v) {
        AudioMainSectionActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
}
