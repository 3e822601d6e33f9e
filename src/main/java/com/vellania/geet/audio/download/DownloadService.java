/*
 * Downloads songs one at a time on a background worker thread and appends the bytes to a file
 * under the app's external data folder. Each finished file is encrypted with SongEncryption and
 * recorded in Realm, either on its own or inside a matching album entry. Each request first passes
 * through onStartCommand, which counts waiting requests and the batch total. onHandleIntent then
 * reads the song extras, shows a progress notification and runs downloadFile, which ends in
 * onDownloadComplete or in a cancel or error broadcast. Static fields hold the state shared with
 * other screens: the pause and cancel flags, the cancelled slug, the slugs to skip, the app-wide
 * download list and the counters behind the "n / total" text.
 */
package com.vellania.geet.audio.download;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.audio.SongEncryption;
import com.vellania.geet.audio.entity.DownloadTabTitle;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.downloaddata.AlbumDownloadRealmData;
import com.vellania.geet.audio.entity.downloaddata.DownloadList;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.musicdownloadedfragment.DownloadListFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;

/**
 * As an IntentService, onStartCommand runs on the main thread for every start, while
 * onHandleIntent handles the queued intents one after another on a single worker thread, so fields
 * such as songData and songSlug describe only the download in progress.
 */
public class DownloadService extends IntentService {
    /**
     * One builder serves both the progress notification and the summary, so each setter changes
     * every later build until onHandleIntent creates a new one for the next song.
     */
    private NotificationCompat.Builder notification;
    private NotificationManager notificationManager;
    /**
     * Opened at the start of onHandleIntent and closed at its end; onDownloadComplete uses it, so
     * it must run before that close.
     */
    private Realm realm;
    private Item songData;
    String albumSlug;
    /**
     * downloadingCount counts the requests handled so far in the batch and totalDownloads the
     * batch size; both are refreshed from the static downloadingsCount and totalDownload, which
     * cancelDownload can lower from outside.
     */
    private int downloadingCount, totalDownloads;
    /**
     * Read before and during the byte loop; false makes the running download return early, and
     * every matching cancel check sets it back to true.
     */
    public static volatile boolean shouldContinue = true;
    /**
     * Never changed here; while it is true, each download compares its slug with cancelledSlug and
     * stops only on a case-insensitive match.
     */
    public static volatile boolean shouldCancel;
    static String cancelledSlug;
    /**
     * Set per download and reset before each downloadFile call; once true, encryption and the
     * Realm record are skipped.
     */
    boolean cancelled = false;
    /**
     * Raised in onStartCommand and lowered when onHandleIntent begins, so while a song downloads
     * it counts the requests still queued behind it; zero or less marks the last one and brings up
     * the summary notification.
     */
    private static int waitingIntentCount;
    /**
     * Size of the whole file in mebibytes, including any bytes already on disk from an earlier
     * partial download.
     */
    private float totalFileSize;
    private static int downloadingsCount;
    private static int totalDownload;
    private String songName, songSlug, songUrl;
    /**
     * Replaced with an empty list in each onCreate, so its entries last only as long as the
     * service instance.
     */
    static List<String> pausedSlugs;
    /**
     * The app-wide list of pending downloads, taken from MainApplication on every start; each
     * removal here is written back with setDownloadLists.
     */
    static List<DownloadList> downloadLists;
    /**
     * Id of the per-song progress notification; the summary uses 421, so cancelling this id leaves
     * the summary on screen.
     */
    private int NOTIFICATION_ID = 420;
    int slugHash;
    static MainApplication mainApplication;
    /**
     * Read from the "albumDownload?" extra; true makes onDownloadComplete add the record to the
     * album entry whose id equals albumSlug.
     */
    boolean albumDownload = false;

    public DownloadService() {
        super("Downloader");
    }

    /*
        when a user cancels an currently downloading item
     */
    public static void cancelDownload(String slug) {

        // Adding the slug to pausedSlugs makes a still-queued request for it return without
        // downloading, and cancelledSlug lets a running download recognise itself while
        // shouldCancel is true. All three counters drop at once, so the song leaves the "n /
        // total" text; any exception, such as a null list before the first onCreate, is only
        // printed.
        try {
            cancelledSlug = slug;
            pausedSlugs.add(slug);
            waitingIntentCount--;

            for (int i = 0; i < downloadLists.size(); i++) {
                if (downloadLists.get(i).getId().equalsIgnoreCase(slug)) {
                    downloadLists.remove(i);
                }
            }

            mainApplication.setDownloadLists(downloadLists);

            totalDownload--;
            downloadingsCount--;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadFile(int slugHash) {
        //when user clicks on notification, it will take user to download tab in app
        Intent resultIntent = new Intent(this, AudioMainSectionActivity.class);
        resultIntent.putExtra("downloadPosition", 2);
        // The request code slugHash keeps each song's PendingIntent apart, because
        // FLAG_UPDATE_CURRENT replaces the extras of one with the same code.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, slugHash, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(resultPendingIntent);

        // The file name is the sum of the char values of songName plus songSlug, so the same song
        // maps to the same file and a later request finds its partial data; title "Ab" and slug
        // "c" give 65 + 98 + 99 = 262, so the file is 262.geet.
        int uniqueHash = 0;
        String keyForDecrypt = songName + songSlug;
        for (int i = 0; i < keyForDecrypt.length(); i++) {
            char charName = keyForDecrypt.charAt(i);
            uniqueHash += charName;
        }

        String keyForDecryption = String.valueOf(uniqueHash);
        // Creates Android/data/<package> and then its files folder before the file inside is
        // opened.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/", getPackageName());
        if (!dir.exists()) dir.mkdirs();
        File check = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName(), "files");
        if (!check.exists()) check.mkdirs();
        String layDir = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/files/" + keyForDecryption + ".geet";

        File geet = new File(layDir);
        int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        long startTime = System.currentTimeMillis();
        try {

            URL url = new URL(songUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            long total = 0;
            if (geet.exists()) {
                // resume a partial download from where the existing file ends
                connection.setAllowUserInteraction(true);
                total = geet.length();
                // Asks only for the bytes from the current file length on, for example
                // "bytes=1048576-" for a 1 MiB partial file.
                connection.setRequestProperty("Range", "bytes=" + total + "-");
            }

            OutputStream output;
            // Append mode keeps the bytes already on disk so new data follows them; a new file is
            // opened without append.
            if (geet.exists()) {
                output = new FileOutputStream(geet, true);
            } else {
                output = new FileOutputStream(geet, false);
            }

            connection.setDoInput(true);
            connection.connect();
            // Checked right after connecting: on a cancel matching this slug the output is closed
            // and cancelled is set, so the loop stops at its own cancel check and no encryption
            // follows.
            if (shouldCancel) {
                shouldContinue = true;
                if (songSlug.equalsIgnoreCase(cancelledSlug)) {
                    output.close();
                    cancelled = true;

                    for (int i = 0; i < songSlug.length(); i++) {
                        songSlug.charAt(i);
                    }
                    sendErrorIntent("message_cancel");
                    notificationManager.cancel(NOTIFICATION_ID);
                    // The summary appears only when nothing is left in the queue; with no song
                    // counted, the progress notification is simply removed.
                    if (waitingIntentCount <= 0) {
                        if (downloadingCount <= 0) {
                            notificationManager.cancel(NOTIFICATION_ID);
                        } else {
                            showDownloadCompleteNotification();
                        }
                    }
                }
            }

            int lenghtOfFile = connection.getContentLength();

            // When the range is honoured the reported length covers only the remaining bytes, so
            // adding total gives the full size; 1,000,000 bytes on disk and 3,000,000 reported
            // give 4,000,000.
            long length = lenghtOfFile + total;
            BufferedInputStream stream = new BufferedInputStream(connection.getInputStream(), 8192);
            // Throttles notifications: one is sent only when elapsed milliseconds exceed 10 times
            // downloadCounter, which then grows by one; after a slow stretch, say 55 ms elapsed
            // with the counter at 2, each chunk sends one until the counter reaches 6.
            int downloadCounter = 1;
            if (shouldContinue) {
                while (true) {
                    int n = stream.read(buffer);
                    if (n == -1) {
                        break;
                    }
                    // Pausing keeps the partial file so the next intent for this slug resumes it.
                    if (!shouldContinue) {
                        // Takes this request out of the waiting and downloading counts, as
                        // cancelDownload does for a cancelled one.
                        waitingIntentCount--;
                        cancelledSlug = songSlug;
                        downloadingsCount--;
                        output.close();
                        return;
                    }
                    if (shouldCancel) {
                        shouldContinue = true;
                        if (songSlug.equalsIgnoreCase(cancelledSlug)) {
                            output.close();
                            cancelled = true;
                            // The cancel is handled here, so a later download of this song is not
                            // skipped.
                            pausedSlugs.remove(songSlug);

                            for (int i = 0; i < songSlug.length(); i++) {
                                songSlug.charAt(i);
                            }
                            sendErrorIntent("message_cancel");

                            // Takes the static count, already lowered by cancelDownload, before
                            // choosing between the summary and clearing the notification.
                            downloadingCount = downloadingsCount;
                            if (waitingIntentCount <= 0) {
                                if (downloadingCount <= 0) {
                                    notificationManager.cancel(NOTIFICATION_ID);
                                } else {
                                    showDownloadCompleteNotification();
                                }

                            }
                            break;
                        }
                    }
                    total += n;
                    totalFileSize = (float) (length / Math.pow(1024, 2));
                    double currentFileSize = total / Math.pow(1024, 2);
                    // Computed in long, so 2,000,000 of 4,000,000 bytes gives 200,000,000 /
                    // 4,000,000 = 50.
                    int progress = (int) ((total * 100) / length);
                    long currentTime = System.currentTimeMillis() - startTime;
                    Download download = new Download();
                    download.setTotalFileSize(totalFileSize);
                    if (currentTime > 10 * downloadCounter) {
                        download.setCurrentFileSize((float) currentFileSize);
                        download.setProgress(progress);
                        sendNotification(download, slugHash);
                        downloadCounter++;
                    }
                    output.write(buffer, 0, n);
                }
            } else {
                waitingIntentCount--;
                cancelledSlug = songSlug;
                downloadingsCount--;
                output.close();
                return;
            }
            stream.close();
            output.close();
            if (!cancelled) {
                // The file path goes to SongEncryption.encrypt; its checked crypto exceptions are
                // only printed, and onDownloadComplete runs regardless.
                SongEncryption songEncryption = new SongEncryption();
                try {
                    songEncryption.encrypt(layDir);
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                onDownloadComplete(slugHash, layDir);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A network or file error takes this request out of the count, the static counter
            // follows, and the error broadcast goes out after the notification update.
            downloadingCount--;
            downloadingsCount = downloadingCount;
            if (waitingIntentCount <= 0) {
                if (downloadingCount <= 0) {
                    notificationManager.cancel(NOTIFICATION_ID);
                } else {
                    showDownloadCompleteNotification();
                }
            }
            sendErrorIntent("message_error");
        }
    }

    /**
     * True only when a running process named exactly like the package has foreground importance; a
     * null process list counts as background.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void notifyNotification(int notification_id, Notification notification) {
        // On Android 8 and later with the app in the background, the notification is posted
        // through startForeground and the service leaves foreground state two seconds later with
        // stopForeground(false), which leaves the notification shown; otherwise it is posted
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isAppOnForeground(this)) {
                startForeground(notification_id, notification);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        stopForeground(false);
                    }
                }, 2000);
            } else {
                notificationManager.notify(notification_id, notification);
            }

        } else {
            notificationManager.notify(notification_id, notification);
        }
    }

    /*
        When download is complete
     */

    private void onDownloadComplete(int slugHash, String layDir) {

        //remove item from notification download list
        for (int i = 0; i < downloadLists.size(); i++) {
            if (downloadLists.get(i).getId().equalsIgnoreCase(songData.getSlug())) {
                downloadLists.remove(i);
            }
        }

        // Runs only after a full, uncancelled download: the song leaves the shared list, the
        // downloading tab is refreshed, the file path and Realm record are saved, and the summary
        // shows once the queue is empty.
        mainApplication.setDownloadLists(downloadLists);

        totalDownloads = totalDownload;
        downloadingCount = downloadingsCount;

        //remove item from downloading fragment
        if (DownloadListFragment.audioRecyclerViewAdapter != null) {
            // Reloads the list from MainApplication and copies each entry's Item into a new list,
            // so the posted Runnable works on its own snapshot.
            downloadLists = mainApplication.getDownloadLists();
            List<Item> sample = new ArrayList<>();
            for (int i = 0; i < downloadLists.size(); i++) {
                Item dataItem = downloadLists.get(i).getItem();
                sample.add(dataItem);
            }
            // The adapter and the tab titles belong to the main thread; this runs on the worker.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (DownloadListFragment.audioRecyclerViewAdapter != null) {
                        DownloadListFragment.audioRecyclerViewAdapter.notifySongRemovedOrDownloaded(sample);
                    }
                    EventBus.getDefault().postSticky(new DownloadTabTitle("downloading", sample.size()));
                }
            });
        }

        // The file path is stored in the item through setReleasedDate, so the saved record points
        // at the encrypted file.
        songData.setReleasedDate(layDir);
        songData.setDownloading(false);
        try {
            Download download = new Download();
            download.setProgress(100);
            sendProgressIntent(download);
            // The album query runs before the transaction on the same Realm, and the transaction
            // then changes the matching results.
            final RealmResults<AlbumDownloadRealmData> albumDownloads = realm.where(AlbumDownloadRealmData.class).findAll();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    DownloadRealmData downloadRealmData = new DownloadRealmData();
                    // Adding the current time to the slug gives two downloads of the same song
                    // different ids.
                    downloadRealmData.setId(songData.getSlug() + System.currentTimeMillis());
                    downloadRealmData.setDate(System.currentTimeMillis());
                    downloadRealmData.setItem(songData);

                    // For an album download the record is added to every album entry whose id
                    // matches albumSlug case-insensitively; with no match nothing is written for
                    // this song.
                    if (albumDownload) {
                        if (albumDownloads.size() > 0) {

                            for (AlbumDownloadRealmData downloadRealmDatum : albumDownloads) {
                                if (albumSlug.equalsIgnoreCase(downloadRealmDatum.getId())) {
                                    downloadRealmDatum.getItemList().add(downloadRealmData);
                                    realm.insertOrUpdate(downloadRealmDatum);
                                }
                            }
                        }
                    } else {
                        realm.insertOrUpdate(downloadRealmData);
                    }

                }
            });

            Intent resultIntent = new Intent(this, AudioMainSectionActivity.class);
            resultIntent.putExtra("position", 1);
            resultIntent.putExtra("downloadPosition", 0);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, slugHash, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Same summary as showDownloadCompleteNotification plus the "position" extra;
            // afterwards every batch counter restarts at zero.
            if (waitingIntentCount <= 0) {
                notificationManager.cancel(NOTIFICATION_ID);
                notification.setProgress(0, 0, false)
                        .setContentText("Tap to see downloaded songs.")
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(downloadingCount + " songs downloaded successfully.")
                        .setOngoing(false);

                notifyNotification(421, notification.build());
                waitingIntentCount = 0;
                downloadingCount = 0;
                downloadingsCount = 0;
                totalDownloads = 0;
                totalDownload = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the current song off the shared list and broadcasts the given action with the slug as
     * its only extra; used for the cancel, error and "message_buy" cases.
     */
    private void sendErrorIntent(String error) {
        for (int i = 0; i < downloadLists.size(); i++) {
            if (downloadLists.get(i).getId().equalsIgnoreCase(songData.getSlug())) {
                downloadLists.remove(i);
            }
        }

        mainApplication.setDownloadLists(downloadLists);
        Intent intent = new Intent(error);
        intent.putExtra("slug", songSlug);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendNotification(Download download, int slugHash) {
        totalDownloads = totalDownload;
        downloadingCount = downloadingsCount;
        sendProgressIntent(download);
        // The bar treats every song as the size of the current one: with 3 songs, the 2nd running,
        // 4 MiB total and 2 MiB done, max is 3 × 4 × 1,048,576 = 12,582,912 and progress 2 × 2 ×
        // 1,048,576 = 4,194,304, about a third.
        notification.setProgress((int) (totalDownloads * totalFileSize * Math.pow(1024, 2)), (int) (downloadingCount * download.getCurrentFileSize() * Math.pow(1024, 2)), false);
        download.getCurrentFileSize();
        notification.setContentText("Downloading " + downloadingCount + " / " + totalDownloads);
        notifyNotification(NOTIFICATION_ID, notification.build());
    }

    private void sendProgressIntent(Download download) {
        // Listeners get the Download object with the slug, so they can tell which song the
        // progress belongs to.
        Intent intent = new Intent("message_progress");
        intent.putExtra("download", download);
        intent.putExtra("slug", songSlug);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showDownloadCompleteNotification() {
        Intent resultIntent = new Intent(this, AudioMainSectionActivity.class);
        resultIntent.putExtra("downloadPosition", 0);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, slugHash, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Replaces the progress notification with a tappable summary under id 421, titled with
        // downloadingCount, then sets the waiting, downloading and total counts, static and
        // instance, to zero so the next request starts a new batch.
        notificationManager.cancel(NOTIFICATION_ID);
        notification.setProgress(0, 0, false)
                .setContentText("Tap to see downloaded songs.")
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(downloadingCount + " songs downloaded successfully.")
                .setOngoing(false);

        notifyNotification(421, notification.build());
        waitingIntentCount = 0;
        downloadingCount = 0;
        downloadingsCount = 0;
        totalDownloads = 0;
        totalDownload = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so cancelDownload can reach the shared list.
        mainApplication = (MainApplication) this.getApplicationContext();
        pausedSlugs = new ArrayList<>();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Balances the increment from onStartCommand and counts this song; the static copy lets
        // cancelDownload and the notification code see the same number.
        waitingIntentCount--;
        downloadingCount++;
        downloadingsCount = downloadingCount;
        realm = Realm.getDefaultInstance();
        songData = intent.getExtras().getParcelable("songData");
        albumDownload = intent.getBooleanExtra("albumDownload?", false);
        albumSlug = intent.getStringExtra("albumSlug");
        songName = songData.getTitle();
        songUrl = intent.getStringExtra("url");
        // Strips backslashes, so an escaped "\/" becomes "/".
        songUrl = songUrl.replace("\\", "");
        songSlug = songData.getSlug();
        // An empty url starts no download: the count is undone, "message_buy" is broadcast and the
        // Realm is closed before returning.
        if (songUrl.equalsIgnoreCase("")) {
            downloadingCount--;
            downloadingsCount = downloadingCount;
            sendErrorIntent("message_buy");
            stopSelf();
            realm.close();
            return;
        }
        slugHash = 0;

        // An intent for a slug in pausedSlugs (cancelled while it waited in the queue) only takes
        // that slug off the list and starts no download.
        if (pausedSlugs != null && pausedSlugs.contains(songSlug)) {
            pausedSlugs.remove(songSlug);
        } else {
            //id for tracking the song download: sums the char values of the slug
            for (int i = 0; i < songSlug.length(); i++) {
                // For example, slug "ab" gives 97 + 98 = 195.
                char charName = songSlug.charAt(i);
                slugHash += charName;
            }

            // A new builder per song, with an indeterminate bar until the first progress update;
            // sound and vibration are off here and on the channel.
            notification = new NotificationCompat.Builder(getApplicationContext(), "vny_421")
                    .setSound(null)
                    .setVibrate(null)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setContentTitle(songName)
                    .setContentText("Downloading")
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setProgress(0, 0, true)
                    .setAutoCancel(true)
                    .setOngoing(false);

            //initialize notificationManager for creating notification
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notifications need a channel on Android 8 and later; its id matches the one given to
            // the builder above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("vny_421", "Geet Downloader", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(false);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            notifyNotification(NOTIFICATION_ID, notification.build());

            // Reset so a cancel of the previous song does not block encryption of this one.
            cancelled = false;
            downloadFile(slugHash);
        }
        realm.close();
    }

    /**
     * Left empty, so removing the app's task does nothing here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on the main thread for each request before it is queued, counting it as waiting and
        // reloading the shared list.
        waitingIntentCount++;
        if (mainApplication.getDownloadLists() != null) {
            downloadLists = mainApplication.getDownloadLists();
        } else {
            downloadLists = new ArrayList<>();
        }
        // For the first request of a batch totalDownloads is 0 and takes the list size, say 3
        // queued songs; each later request adds one, and the static copy lets cancelDownload lower
        // it.
        if (totalDownloads == 0)
            totalDownloads = downloadLists.size();
        else totalDownloads++;
        totalDownload = totalDownloads;
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients only start the service.
        return null;
    }
}
