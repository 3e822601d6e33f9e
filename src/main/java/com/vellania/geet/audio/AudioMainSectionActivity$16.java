package com.vellania.geet.audio;

import android.widget.SeekBar;

import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

class AudioMainSectionActivity$16 implements SeekBar.OnSeekBarChangeListener {
    final AudioMainSectionActivity this$0;
    final UserSavedPlaylistList val$playlistList;

    AudioMainSectionActivity$16(AudioMainSectionActivity this$0) {
        this(this$0, null);
    }

    /**
     * Holds the playlist that the delete confirmation ($16$1, $16$2, $16$3) acts on.
     */
    AudioMainSectionActivity$16(AudioMainSectionActivity this$0, UserSavedPlaylistList userSavedPlaylistList) {
        this.this$0 = this$0;
        this.val$playlistList = userSavedPlaylistList;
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
