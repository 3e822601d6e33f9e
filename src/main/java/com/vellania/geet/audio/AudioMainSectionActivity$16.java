package com.vellania.geet.audio;

import android.widget.SeekBar;

class AudioMainSectionActivity$16 implements SeekBar.OnSeekBarChangeListener {
    final AudioMainSectionActivity this$0;

    AudioMainSectionActivity$16(AudioMainSectionActivity this$0) {
        this.this$0 = this$0;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. Progress changes made by code while the bar is updated are
        // ignored, so they never trigger a seek.
        if (fromUser) {
            this.this$0.streamingManager.onSeekTo(progress);
            this.this$0.streamingManager.scheduleSeekBarUpdate();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
