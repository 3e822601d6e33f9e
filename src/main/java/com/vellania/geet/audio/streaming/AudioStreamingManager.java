package com.vellania.geet.audio.streaming;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.vellania.geet.audio.SongEncryption;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.main.OnClearFromRecentService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The app's player: one instance, shared by every screen. It plays a MediaMetaData from its
 * stream URL, or a downloaded song from its encrypted file, keeps the media list with the current
 * index, and reports to the one subscribed CurrentSessionCallback. Moving to another entry of the
 * list goes through the callback (playNext / playPrevious), because list entries usually have no
 * URL yet; the screen fetches it and calls onPlay.
 */
public class AudioStreamingManager {

    private static final long SEEK_BAR_UPDATE_MS = 1000;

    public static AudioStreamingManager instance;

    public int mLastPlaybackState = PlaybackStateCompat.STATE_NONE;

    private final Context context;
    private final AudioPlaybackListener playback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    private List<MediaMetaData> mediaList = new ArrayList<>();
    private int currentIndex;
    private MediaMetaData currentAudio;
    private boolean isRepeat;
    private boolean isShuffle;
    private boolean playMultiple;
    boolean showPlayerNotification;
    PendingIntent pendingIntent;
    private CurrentSessionCallback currentSessionCallback;
    private File decryptedFile;

    private final Runnable seekBarUpdate = new Runnable() {
        @Override
        public void run() {
            if (currentSessionCallback != null) {
                currentSessionCallback.currentSeekBarPosition((int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            }
            if (isPlaying()) {
                handler.postDelayed(this, SEEK_BAR_UPDATE_MS);
            }
        }
    };

    private AudioStreamingManager(Context context) {
        this.context = context;
        playback = new AudioPlaybackListener(context, this);
    }

    public static AudioStreamingManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioStreamingManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Plays the given song. The song already loaded (same id and URL) resumes, or starts again when
     * it had ended; any other song is loaded from its URL, or from its decrypted file when local.
     */
    public void onPlay(MediaMetaData audio) {
        if (audio == null) {
            return;
        }
        int state = AudioPlaybackListener.exoPlayer.getPlaybackState();
        if (isCurrent(audio) && state != Player.STATE_IDLE) {
            if (state == Player.STATE_ENDED) {
                AudioPlaybackListener.exoPlayer.seekTo(0);
            }
            AudioPlaybackListener.exoPlayer.setPlayWhenReady(true);
            startService();
            return;
        }
        currentAudio = audio;
        int index = indexOf(audio);
        if (index >= 0) {
            currentIndex = index;
        }
        if (TextUtils.isEmpty(audio.getMediaUrl())) {
            onPlayerError("No url to play " + audio.getMediaId());
            return;
        }
        Uri uri;
        try {
            uri = audio.isLocal() ? decryptLocal(audio.getMediaUrl()) : Uri.parse(audio.getMediaUrl());
        } catch (Exception e) {
            onPlayerError(e.getMessage());
            return;
        }
        startService();
        setState(PlaybackStateCompat.STATE_BUFFERING);
        playback.play(uri);
    }

    public void onMusicPause() {
        AudioPlaybackListener.exoPlayer.setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        int state = AudioPlaybackListener.exoPlayer.getPlaybackState();
        return AudioPlaybackListener.exoPlayer.getPlayWhenReady()
                && (state == Player.STATE_READY || state == Player.STATE_BUFFERING);
    }

    public MediaMetaData getCurrentAudio() {
        return currentAudio;
    }

    /** Position in milliseconds. A position at or past the song's end ends the song, as playing to the end would. */
    public void onSeekTo(int position) {
        long duration = AudioPlaybackListener.exoPlayer.getDuration();
        if (currentAudio != null && duration != C.TIME_UNSET && position >= duration) {
            onCompletion();
            return;
        }
        AudioPlaybackListener.exoPlayer.seekTo(position);
    }

    /** Reports the position now, and then periodically on the main thread while playing. */
    public void scheduleSeekBarUpdate() {
        handler.removeCallbacks(seekBarUpdate);
        handler.post(seekBarUpdate);
    }

    /**
     * Replaces the media list. The playing song keeps its place: the index follows it into the new
     * list when it is there.
     */
    public void setMediaList(List<MediaMetaData> list) {
        mediaList = list != null ? list : new ArrayList<>();
        if (currentAudio != null) {
            int index = indexOf(currentAudio);
            if (index >= 0) {
                currentIndex = index;
            }
        }
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void onRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public void onShuffle(boolean shuffle) {
        isShuffle = shuffle;
    }

    public void setShowPlayerNotification(boolean show) {
        showPlayerNotification = show;
    }

    public void setPlayMultiple(boolean playMultiple) {
        this.playMultiple = playMultiple;
    }

    /** The intent the player notification opens. */
    public void setPendingIntentAct(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        AudioStreamingService.refresh();
    }

    /** Repeat replays the current song; shuffle picks a random entry; otherwise the next, wrapping. */
    public void onSkipToNext() {
        if (isRepeat && currentAudio != null) {
            replayCurrent();
            return;
        }
        if (mediaList.isEmpty()) {
            return;
        }
        int next = isShuffle ? randomIndex() : (currentIndex + 1) % mediaList.size();
        moveTo(next, true);
    }

    /** The previous entry; on the first one the song starts again. */
    public void onSkipToPrevious() {
        if (mediaList.isEmpty() || currentIndex <= 0 || currentIndex > mediaList.size()) {
            if (currentAudio != null) {
                onSeekTo(0);
                scheduleSeekBarUpdate();
            }
            return;
        }
        moveTo(currentIndex - 1, false);
    }

    public void subscribesCallBack(CurrentSessionCallback callback) {
        currentSessionCallback = callback;
    }

    /** Drops the callback only while it is still this screen's, so a screen that took over keeps it. */
    public void unSubscribeCallBack(CurrentSessionCallback callback) {
        if (currentSessionCallback == callback) {
            currentSessionCallback = null;
        }
    }

    /**
     * Stops playback and forgets the current song.
     *
     * @param stopService   also stops AudioStreamingService, removing its notification
     * @param clearMediaList also empties the media list
     */
    public void cleanupPlayer(Context context, boolean stopService, boolean clearMediaList) {
        handler.removeCallbacks(seekBarUpdate);
        AudioPlaybackListener.exoPlayer.stop();
        AudioPlaybackListener.exoPlayer.clearMediaItems();
        currentAudio = null;
        deleteDecryptedFile();
        if (clearMediaList) {
            mediaList = new ArrayList<>();
            currentIndex = 0;
        }
        setState(PlaybackStateCompat.STATE_NONE);
        if (stopService) {
            context.stopService(new Intent(context, AudioStreamingService.class));
        }
    }

    // ---- called by AudioPlaybackListener ----

    void onPlayerStateChanged() {
        int state = AudioPlaybackListener.exoPlayer.getPlaybackState();
        if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
            return;
        }
        if (!AudioPlaybackListener.exoPlayer.getPlayWhenReady()) {
            setState(PlaybackStateCompat.STATE_PAUSED);
        } else if (state == Player.STATE_BUFFERING) {
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } else {
            setState(PlaybackStateCompat.STATE_PLAYING);
            scheduleSeekBarUpdate();
        }
    }

    void onDurationKnown(int duration) {
        if (currentSessionCallback != null && currentAudio != null) {
            currentSessionCallback.mediaDuration(duration, currentAudio);
        }
    }

    /** The song ended: repeat it, move on through the list, or report the end. */
    void onCompletion() {
        handler.removeCallbacks(seekBarUpdate);
        if (isRepeat) {
            replayCurrent();
        } else if (playMultiple && !mediaList.isEmpty() && (isShuffle || currentIndex + 1 < mediaList.size())) {
            moveTo(isShuffle ? randomIndex() : currentIndex + 1, true);
        } else {
            // Holds at the end; the screen rewinds to 0 and shows the play button.
            AudioPlaybackListener.exoPlayer.setPlayWhenReady(false);
            setState(PlaybackStateCompat.STATE_STOPPED);
            if (currentSessionCallback != null) {
                currentSessionCallback.playSongComplete();
            }
        }
    }

    void onPlayerError(String message) {
        handler.removeCallbacks(seekBarUpdate);
        setState(PlaybackStateCompat.STATE_STOPPED);
        if (currentSessionCallback != null) {
            currentSessionCallback.onPlayError(message);
        }
    }

    // ---- for AudioStreamingService ----

    boolean isShowingNotification() {
        return showPlayerNotification && currentAudio != null;
    }

    // ---- helpers ----

    private void setState(int state) {
        if (state == mLastPlaybackState) {
            return;
        }
        mLastPlaybackState = state;
        if (currentAudio != null) {
            currentAudio.setPlayState(state);
        }
        if (currentSessionCallback != null) {
            currentSessionCallback.updatePlaybackState(state);
        }
        AudioStreamingService.refresh();
    }

    private void replayCurrent() {
        AudioPlaybackListener.exoPlayer.seekTo(0);
        AudioPlaybackListener.exoPlayer.setPlayWhenReady(true);
        if (currentSessionCallback != null) {
            currentSessionCallback.playCurrent(currentIndex, currentAudio);
        }
    }

    /**
     * Stops the current song and hands the entry at index to the screen, which finds its URL and
     * calls onPlay. With no screen subscribed an entry that has its URL plays directly.
     */
    private void moveTo(int index, boolean next) {
        MediaMetaData audio = mediaList.get(index);
        currentIndex = index;
        AudioPlaybackListener.exoPlayer.stop();
        setState(PlaybackStateCompat.STATE_BUFFERING);
        if (currentSessionCallback != null) {
            if (next) {
                currentSessionCallback.playNext(index, audio);
            } else {
                currentSessionCallback.playPrevious(index, audio);
            }
        } else if (!TextUtils.isEmpty(audio.getMediaUrl())) {
            onPlay(audio);
        }
    }

    private int randomIndex() {
        if (mediaList.size() < 2) {
            return 0;
        }
        int index;
        do {
            index = random.nextInt(mediaList.size());
        } while (index == currentIndex);
        return index;
    }

    private boolean isCurrent(MediaMetaData audio) {
        return currentAudio != null && TextUtils.equals(audio.getMediaId(), currentAudio.getMediaId())
                && (TextUtils.isEmpty(audio.getMediaUrl())
                || TextUtils.equals(audio.getMediaUrl(), currentAudio.getMediaUrl()));
    }

    private int indexOf(MediaMetaData audio) {
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i) != null && TextUtils.equals(mediaList.get(i).getMediaId(), audio.getMediaId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A downloaded song is stored encrypted. It is copied to the cache and decrypted there through
     * SongEncryption (which decrypts a file in place), leaving the download untouched.
     */
    private Uri decryptLocal(String path) throws Exception {
        deleteDecryptedFile();
        File copy = File.createTempFile("playing", ".tmp", context.getCacheDir());
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[65536];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        new SongEncryption().decrypt(copy.getPath());
        decryptedFile = copy;
        return Uri.fromFile(copy);
    }

    private void deleteDecryptedFile() {
        if (decryptedFile != null) {
            decryptedFile.delete();
            decryptedFile = null;
        }
    }

    private void startService() {
        context.startService(new Intent(context, AudioStreamingService.class));
        // Tells the player when the app's task is swiped away (AppDestroyed).
        context.startService(new Intent(context, OnClearFromRecentService.class));
    }
}
