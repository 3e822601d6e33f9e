/*
 * Single-method callback handed a PlaylistData and an int argument i.
 */
package com.vellania.geet.audio;

import com.vellania.geet.audio.entity.playlistdata.PlaylistData;

public interface AudioPlayListener {
    void onAudioPlay(PlaylistData playlistData, int i);
}
