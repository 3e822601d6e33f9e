/*
 * Fetches a track's download URL for one song and, if storage write permission is held, starts
 * DownloadService with the song, the album flags and that URL. getDownloadUrlFromServer is the
 * entry point: it checks connectivity, makes the request on an IO thread and handles the reply on
 * the main thread, where each failure becomes a toast. The activity passed in serves for
 * permission checks, toasts, the snackbar and starting the service.
 */
package com.vellania.geet.audio.download;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.singletrack.SingleTrackData;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.NetworkUtil;
import com.vellania.geet.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;

public class DownloadModel {
    /**
     * Must be an Activity rather than a plain Context, because requestPermissions and findViewById
     * need one.
     */
    private Activity context;
    private Item songItem;
    private String authorization;
    private boolean albumDownload;
    private String albumSlug;

    public DownloadModel(Activity context, Item songItem, String authorization, boolean albumDownload, String albumSlug){
        this.context = context;
        this.songItem = songItem;
        this.authorization = authorization;
        this.albumDownload = albumDownload;
        this.albumSlug = albumSlug;
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE; the result decides whether the download starts or a
     * permission prompt appears.
     */
    private boolean checkForPermission(){
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(){
        // Request code 1 is reported to the activity's onRequestPermissionsResult. This class does
        // not retry, so the download starts only on a later call once permission is granted.
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);

    }

    private void startDownload(SingleTrackData data) {
        // The service's static flags are set before the intent is sent, so they are already in
        // place when the service handles it.
        DownloadService.shouldContinue = true;
        DownloadService.shouldCancel = false;
        Intent intent = new Intent(context, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("songData", songItem);
        intent.putExtras(bundle);
        // Extras are keyed by plain strings, so any reader must match them exactly, including the
        // question mark in "albumDownload?".
        intent.putExtra("albumDownload?",albumDownload);
        intent.putExtra("albumSlug",albumSlug);
        // Calls getTrackDetail() directly, so the body must carry a track detail with its download
        // URL.
        intent.putExtra("url", data.getTrackDetail().getDownloadUrl());
        context.startService(intent);
    }

    public void getDownloadUrlFromServer() {
        if (NetworkUtil.isConnected(context)) {
            // Requests the track by the song's slug together with the app name, using the audio
            // adapter rather than the general one.
            ApiManager.getAudioAdapter().create(AudioApiInterface.class)
                    .getTrackData(authorization, songItem.getSlug(), LinkConfig.APP_NAME)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Observer<Response<SingleTrackData>>() {

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(@NonNull Response<SingleTrackData> singleTrackDataResponse) {
                            Gson gson = new Gson();
                            // A 200 reply with a null body does nothing and shows no message.
                            if(singleTrackDataResponse.code() == 200){
                                if(singleTrackDataResponse.body() != null ) {
                                    if (checkForPermission()) {
                                        startDownload(singleTrackDataResponse.body());
                                    }else{
                                        requestPermission();
                                    }
                                }
                            }else if(singleTrackDataResponse.code() == 404){
                                // 404 and 500 get fixed messages; every other non-200 status goes
                                // to the error-body branch below.
                                Toast.makeText(context, LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED, Toast.LENGTH_SHORT).show();
                            }else if(singleTrackDataResponse.code() == 500){
                                Toast.makeText(context, "Error: Internal server",Toast.LENGTH_SHORT).show();
                            }else{
                                try {
                                    // Shows the error field of the JSON body. If the body is
                                    // missing, empty or unparsable, the exception is only printed
                                    // and the user sees nothing.
                                    ErrorMessageResponse messageResponse = gson.fromJson(singleTrackDataResponse.errorBody().string(), ErrorMessageResponse.class);
                                    Toast.makeText(context, messageResponse.getError(), Toast.LENGTH_SHORT).show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                            // Each known exception type selects its own message and anything else
                            // falls back to the internal-server text, so exactly one toast is
                            // shown.
                            String error = "";
                            if(e instanceof HttpException){
                                error = LinkConfig.ERROR_HTTP_EXCEPTION;
                            }else if(e instanceof UnknownHostException){
                                error = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
                            }else if(e instanceof SocketTimeoutException){
                                error = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                            }else if(e instanceof ConnectException){
                                error = LinkConfig.ERROR_CONNECT_EXCEPTION;
                            }else{
                                error = LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION;
                            }
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }else{
            // When offline, no request is made; a snackbar with an empty message string is built
            // on the activity's content view.
            Utils.getSnackbar(context,context.findViewById(android.R.id.content),"").show();
        }
    }

}
