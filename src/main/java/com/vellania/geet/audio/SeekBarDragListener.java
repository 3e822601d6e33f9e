/*
 * Seek bar listener that forwards each user drag to the activity's streaming manager as a seek to
 * the new progress value, then calls scheduleSeekBarUpdate. Touch start and touch stop do nothing.
 */
package com.vellania.geet.audio;

import android.widget.SeekBar;

import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

class SeekBarDragListener implements SeekBar.OnSeekBarChangeListener {
    final AudioMainSectionActivity activity;
    final UserSavedPlaylistList playlistList;

    SeekBarDragListener(AudioMainSectionActivity activity) {
        // The one-argument form leaves playlistList null.
        this(activity, null);
    }

    /**
     * Holds the playlist that the delete confirmation (DeletePlaylistYesListener,
     * DeletePlaylistNoListener, DeletePlaylistTransaction) acts on.
     */
    SeekBarDragListener(AudioMainSectionActivity activity, UserSavedPlaylistList userSavedPlaylistList) {
        this.activity = activity;
        this.playlistList = userSavedPlaylistList;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. Progress changes made by code while the bar is updated are
        // ignored, so they never trigger a seek.
        if (fromUser) {
            // Progress is passed unchanged, so the bar's range must use the same unit that
            // onSeekTo expects.
            this.activity.streamingManager.onSeekTo(progress);
            // Called after every seek, so each drag step both seeks and reschedules the bar
            // updates.
            this.activity.streamingManager.scheduleSeekBarUpdate();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
