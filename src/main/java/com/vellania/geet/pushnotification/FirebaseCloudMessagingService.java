/*
 * Turns incoming push messages into system notifications whose tap target depends on the message's
 * type field and on whether a logged-in user is stored in Realm. onMessageReceived reads the login
 * state and bearer token. showNotification copies title, body, type, id and image into fields and
 * picks a PendingIntent. handleNotification builds and posts the notification from those fields.
 * For album, artist, playlist, track and crbt types, a fallback notification is posted at once,
 * and a network request may later post a richer one under the same ID, replacing it.
 * sendRedirectContent is a separate path that posts a notification or shows a toast based on a
 * generic content request.
 */
package com.vellania.geet.pushnotification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.playlistdata.PlaylistData;
import com.vellania.geet.audio.entity.playlistdata.PlaylistDataMain;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.pushnotification.RedirectContent;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Per-message values live in instance fields, so what showNotification stores stays visible to
 * handleNotification and to the network callbacks that run later on the main thread.
 */
public class FirebaseCloudMessagingService extends FirebaseMessagingService {

    private RemoteMessage remoteMessage;
    /**
     * Filled by showNotification for each message and read by handleNotification and
     * sendRedirectContent when they build the notification.
     */
    private String titleFromNotification;
    private String messageFromNotification;
    private String redirectFromNotification;
    private String idFromNotification;
    private String imageFromNotification;
    /**
     * Only replaced when a message has a non-empty image URL; handleNotification checks
     * imageFromNotification, not this bitmap, so a bitmap kept from an earlier message is not
     * attached to a message without an image.
     */
    private Bitmap imageBitmapFromNotification;

    /**
     * Retrofit service created from ApiManager's adapter each time a request method runs.
     */
    private RedirectApiInterface redirectApiInterface;

    Realm realm;

    /**
     * Set in onMessageReceived and read by showNotification to choose between the logged-in and
     * logged-out targets.
     */
    Boolean userLoggedIn;
    /**
     * Only assigned while a user is logged in, and only passed on from the logged-in branch of
     * showNotification.
     */
    String authorizationHeader;

    public FirebaseCloudMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        this.remoteMessage = remoteMessage;
        // Get Realm a new instance
        realm = Realm.getDefaultInstance();

        //check if user is still logged in
        RealmResults<UserData> loggedIn = RealmRead.isLoggedIn(realm);
        // Starts as false, so an empty result means logged out; with several rows the flag ends up
        // as the value of the last one, e.g. rows [true, false] give false.
        userLoggedIn = false;
        if (loggedIn.size() > 0) {
            for (int i = 0; i < loggedIn.size(); i++) {
                userLoggedIn = loggedIn.get(i).isLoggedin();
            }
        }

        //if user is logged in get userdata
        if (userLoggedIn) {
            //get userdata from database
            UserData userData = RealmRead.findUser(realm);
            userData.getUserId();
            String token = userData.getToken();
            // Example: a stored token abc123 gives the header "Bearer abc123".
            authorizationHeader = "Bearer " + token;
        }

        // Only messages with at least one data entry go on to showNotification; a message with an
        // empty data map ends here after this log line.
        Timber.d("From: %s", remoteMessage.getFrom());


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Timber.d("Message data payload: %s", remoteMessage.getData());
            showNotification(remoteMessage);
        }
    }

    /**
     * Chooses the tap target. Logged-in users get type-specific targets; logged-out users get
     * either an ad link or the splash screen. Every path ends in handleNotification with the
     * chosen intent.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        // Title and body come from the notification part of the message; type, id, image and
        // redirect come from the data part. A data-only message has no notification part and
        // carries its title and message as data.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        titleFromNotification = notification != null ? notification.getTitle() : remoteMessage.getData().get("title");
        messageFromNotification = notification != null ? notification.getBody() : remoteMessage.getData().get("message");
        redirectFromNotification = remoteMessage.getData().get("type");
        idFromNotification = remoteMessage.getData().get("id");
        imageFromNotification = remoteMessage.getData().get("image");

        // A missing or empty image URL skips the bitmap; handleNotification repeats the same check
        // before adding the big-picture style.
        if (imageFromNotification != null && !imageFromNotification.equalsIgnoreCase("")) {
            imageBitmapFromNotification = Utils.getBitmapFromURL(imageFromNotification);
        }

        Timber.e("Notification On Foreground: %s", titleFromNotification + ", " + messageFromNotification + ", " + redirectFromNotification + ", " + idFromNotification + ", " + imageFromNotification);

        PendingIntent pendingIntent;
        if (userLoggedIn) {
            // The content lookups need both type and id; if either is missing, control falls
            // through to the main-section intent below.
            if (idFromNotification != null && redirectFromNotification != null){
                if (redirectFromNotification.equalsIgnoreCase("album") || redirectFromNotification.equalsIgnoreCase("artist") || redirectFromNotification.equalsIgnoreCase("playlist")){
                    // The request is asynchronous and returns at once, so the fallback
                    // notification below is still posted. On a 200 response with a body, the
                    // callback posts a player notification under the same ID 0, replacing the
                    // fallback.
                    redirectAudioContent(this, authorizationHeader, redirectFromNotification, idFromNotification);
                } else if(redirectFromNotification.equalsIgnoreCase("track") || redirectFromNotification.equalsIgnoreCase("crbt")){
                    // crbt is looked up through the same track endpoint as track.
                    redirectTrackContent(this, authorizationHeader, "track", idFromNotification);
                } else if (redirectFromNotification.equalsIgnoreCase("ads") && remoteMessage.getData().get("redirect") != null) {
                    // An ad opens its redirect URL in whichever app handles ACTION_VIEW for it.
                    // The return skips the fallback notification, so only this one is posted.
                    String redirectURL = remoteMessage.getData().get("redirect");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectURL));
                    pendingIntent = PendingIntent.getActivity(this, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    handleNotification(pendingIntent);
                    return;
                }
            }
            // Fallback target for logged-in users. It covers any type not handled above and a
            // missing id, and it is shown first while a lookup is in flight. The raw type,
            // possibly null, is passed as the redirect extra.
            Intent intent = new Intent(this, AudioMainSectionActivity.class);
            intent.putExtra("redirect", redirectFromNotification);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_ONE_SHOT lets the pending intent be sent only once; FLAG_UPDATE_CURRENT gives one
            // still pending from an earlier message this message's extras.
            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            // Calling equalsIgnoreCase on the literal keeps a null type from throwing here; a null
            // type simply takes the splash-screen branch.
            if ("ads".equalsIgnoreCase(redirectFromNotification) && remoteMessage.getData().get("redirect") != null) {
                String redirectURL = remoteMessage.getData().get("redirect");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectURL));
                pendingIntent = PendingIntent.getActivity(this, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                handleNotification(pendingIntent);
                return;
            } else {
                // Logged-out users with any other type land on the splash screen with the task
                // cleared.
                Intent intent = new Intent(this, SplashScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                pendingIntent = PendingIntent.getActivity(this, 0,
                        intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        handleNotification(pendingIntent);
    }

    /**
     * Reads title, message and image from the fields, so showNotification must set them first. The
     * network callbacks call this again later and use whatever the fields hold at that moment.
     */
    private void handleNotification(PendingIntent pendingIntent) {
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(titleFromNotification)
                        .setContentText(messageFromNotification)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        if (imageFromNotification != null && !imageFromNotification.equalsIgnoreCase("")) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(imageBitmapFromNotification));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not add a second one, so this can
            // run for every message; the importance stays as first set.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed ID 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Returns true only when some running process has the app's package name as its process name
     * and foreground importance; a null process list gives false.
     */
    private boolean isAppOnForeground(Context context) {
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

    /**
     * Fetches one track. On a 200 response with a body, it posts a notification that opens the
     * single-song player with a one-item list, passed under the key data, starting at position 0.
     * Any other response or an error posts nothing, so the fallback notification stays.
     */
    private void redirectTrackContent(FirebaseCloudMessagingService context, String authorizationHeader, String type, String id) {
        redirectApiInterface = ApiManager.getAdapter().create(RedirectApiInterface.class);
        redirectApiInterface.getTrackRedirect(authorizationHeader, id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Item>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<Item> response) {
                        PendingIntent notificationIntent;
                        if (response.code() == 200 && response.body() != null) {
                            Item trackData = response.body();
                            ArrayList<Item> tracks = new ArrayList();
                            tracks.add(trackData);

                            Intent intent = new Intent(context, SingleSongPlayerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", tracks);
                            bundle.putInt("position", 0);
                            intent.putExtras(bundle);
                            // NO_HISTORY keeps the player off the back stack once the user leaves
                            // it; CLEAR_TOP brings an existing player instance forward instead of
                            // stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            notificationIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                            handleNotification(notificationIntent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches album, artist or playlist data along with the app name. On a 200 response with a
     * body, it posts a notification that opens the audio player with the type, title, logo, track
     * count and slug. Other responses and errors post nothing, leaving the fallback notification
     * in place.
     */
    public void redirectAudioContent(FirebaseMessagingService context,
                                      String authorizationHeader,
                                      final String type,
                                      String id) {

        AudioApiInterface audioApiInterface = ApiManager.getAdapter().create(AudioApiInterface.class);
        audioApiInterface.getPlaylistData(authorizationHeader, type, id, LinkConfig.APP_NAME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<PlaylistDataMain>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<PlaylistDataMain> playlistDataMainResponse) {
                        if (playlistDataMainResponse.code() == 200 && playlistDataMainResponse.body() != null){
                            PlaylistData playlistData;
                            playlistData = playlistDataMainResponse.body().getPlaylistData();
                            Intent intent = new Intent(context, AudioPlayerActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("title", playlistData.getTitle());
                            intent.putExtra("logo", playlistData.getLogo());
                            // The count is the size of the returned track list, e.g. a playlist
                            // with 12 tracks passes 12.
                            intent.putExtra("count", playlistData.getTracks().size());
                            intent.putExtra("slug", playlistData.getSlug());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            PendingIntent notificationIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                            handleNotification(notificationIntent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Requests generic content by type and numeric id. A success response posts a notification
     * with an empty tap intent, and the HTTP error codes below show a toast instead. Because
     * delivery is on the main thread, the toast and notification calls run there.
     */
    public void sendRedirectContent(FirebaseMessagingService context,
                                    String authorizationHeader,
                                    final String type,
                                    int id) {
        redirectApiInterface = ApiManager.getAdapter().create(RedirectApiInterface.class);
        redirectApiInterface.getRedirectContent(authorizationHeader, type, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonObject>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Response<JsonObject> responseBodyResponse) {
                        Gson gson = new Gson();
                        Timber.d("responsebody" +
                                String.valueOf(responseBodyResponse.body()));
                        if (responseBodyResponse.code() == LinkConfig.CODE_SUCCESS) {
                            Intent intent = new Intent();
                            // The Intent has no component or action, and only FLAG_ONE_SHOT is
                            // set, so the extras of an earlier matching pending intent are not
                            // replaced here.
                            PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                            String channelId = getString(R.string.default_notification_channel_id);
                            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            NotificationCompat.Builder notificationBuilder =
                                    new NotificationCompat.Builder(context, channelId)
                                            .setSmallIcon(R.drawable.ic_notification)
                                            .setContentTitle(titleFromNotification)
                                            .setContentText(messageFromNotification)
                                            .setAutoCancel(true)
                                            .setSound(defaultSoundUri)
                                            .setContentIntent(pintent)
                                            .setPriority(NotificationCompat.PRIORITY_MAX);

                            if (imageFromNotification != null && !imageFromNotification.equalsIgnoreCase("")) {
                                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(imageBitmapFromNotification));
                            }

                            NotificationManager notificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            // Since android Oreo notification channel is needed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel channel = new NotificationChannel(channelId,
                                        "Channel Title",
                                        NotificationManager.IMPORTANCE_DEFAULT);
                                notificationManager.createNotificationChannel(channel);
                            }

                            notificationManager.notify(0, notificationBuilder.build());

                        } else if ((responseBodyResponse.code() >= 401 && responseBodyResponse.code() <= 404) || responseBodyResponse.code() == 422) {
                            // Error 401 to 404 or 422
                            RedirectContent redirectContent = null;
                            try {
                                // Reads the error body as JSON into RedirectContent. A missing
                                // body or unparseable JSON throws here. An empty body also fails,
                                // because Gson returns null and setResponseCode then throws.
                                // Example: a 404 with an empty body ends in the catch with code
                                // "404" and the internal-server message.
                                String jsonString = responseBodyResponse.errorBody().string();
                                redirectContent = gson.fromJson(jsonString, RedirectContent.class);
                                redirectContent.setResponseCode(String.valueOf(responseBodyResponse.code()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                redirectContent = new RedirectContent();
                                redirectContent.setResponseCode(String.valueOf(responseBodyResponse.code()));
                                redirectContent.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                            Toast.makeText(context, redirectContent.getError(), Toast.LENGTH_SHORT).show();
                        } else if(responseBodyResponse.code() == 503 || responseBodyResponse.code() == 500) {
                            RedirectContent redirectContent;
                            // 500 and 503 skip the body and always use the fixed internal-server
                            // message.
                            redirectContent = new RedirectContent();
                            redirectContent.setResponseCode(String.valueOf(responseBodyResponse.code()));
                            redirectContent.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            Toast.makeText(context, redirectContent.getError(), Toast.LENGTH_SHORT).show();

                        } else { // any other response codes
                            RedirectContent redirectContent = null;
                            try {
                                // Any other code, e.g. 405 or 409, gets the could-not-be-fetched
                                // message, with the code stored as a string.
                                redirectContent = new RedirectContent();
                                redirectContent.setResponseCode(String.valueOf(responseBodyResponse.code()));
                                redirectContent.setError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(context, redirectContent.getError(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures that never produced a response are tagged SelfErrorCode and
                        // mapped by exception type. NoRouteToHostException shares the connect
                        // message, and any unlisted type gets the internal-server message.
                        RedirectContent redirectContent = new RedirectContent();
                        redirectContent.setResponseCode("SelfErrorCode");
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            redirectContent.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            redirectContent.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            redirectContent.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if(e instanceof ConnectException) {
                            redirectContent.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else if(e instanceof NoRouteToHostException) {
                            redirectContent.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else if (e instanceof JsonSyntaxException) {
                            redirectContent.setError(LinkConfig.ERROR_JSON_MALFORMED_EXCEPTION);
                        } else {
                            redirectContent.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
