/*
 * Fetches audio detail data over the network and turns each reply or failure into one listener
 * callback: the body on success, or an error string chosen from the HTTP status or the exception
 * type. The request runs on an IO thread and results are delivered on the Android main thread, so
 * listener methods may touch views. A private helper also forms an MD5 hex digest of a configured
 * key followed by a number.
 */
package com.vellania.geet.audio.audiodetail;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.audio.audiodetail.AudioDetailData;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

public class AudioDetailDataModel implements AudioDetailApiInterface.AudioDetailDataInteractor {
    /**
     * Receives every result and must be non-null, since each branch below calls it directly.
     */
    AudioDetailApiInterface.AudioDetailDataListener listener;

    public AudioDetailDataModel(AudioDetailApiInterface.AudioDetailDataListener listener){
        this.listener = listener;
    }

    /**
     * Appends the code in decimal to the configured key and hashes the result, so the same code
     * always yields the same digest.
     */
    private String encryption(int code){
        Timber.d("Before Encrytion Value" + String.valueOf(code));
        return md5(LinkConfig.SECRET_KEY + code);
    }

    /**
     * Hashes the string's platform-default bytes; if MD5 is unavailable the exception is printed
     * and an empty string is returned.
     */
    private final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255 before formatting, and the loop
                // pads to two digits: byte -6 becomes 250, giving "fa", while byte 10 gives "a"
                // and then "0a", so the 16 digest bytes give 32 characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void getAudioDetailData(String token, String url) {
        // Each call builds a fresh service from the shared adapter and does not keep the
        // subscription, so nothing in this class cancels it and the listener is called whenever
        // the reply arrives.
        ApiManager.getAdapter().create(AudioDetailApiInterface.class)
                .getStreamUrl(token, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<AudioDetailData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<AudioDetailData> response) {
                        Gson gson = new Gson();
                        AudioDetailData data  = response.body();
                        // Because the observable emits Response, HTTP error statuses come here and
                        // not to onError. The next check groups as (401 to 404) or 422 because &&
                        // binds tighter than ||, so a 400 or a 405 falls through to the generic
                        // message.
                        if(response.code() == LinkConfig.CODE_SUCCESS){
                            listener.onFinishedGettingAudioDetailData(data);
                        }else if(response.code() >= 401 && response.code() <= 404 || response.code() == 422){
                            //client error
                            try {
                                 // The server's JSON error body supplies the text; a null or empty
                                 // body makes fromJson or getMessage fail, and the catch
                                 // substitutes the internal-server message.
                                 ErrorMessageResponse messageResponse = gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                                 listener.onErrorGettingAudioDetailData(messageResponse.getMessage());
                            }catch (Exception e){
                                e.printStackTrace();
                                listener.onErrorGettingAudioDetailData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        }else if(response.code() == 503 || response.code() == 500){
                            //server side error
                            listener.onErrorGettingAudioDetailData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        } else{
                            // Any status not matched above, such as 400, 405 or 502, gets the
                            // could-not-be-fetched message.
                            listener.onErrorGettingAudioDetailData(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Transport failures land here; each exception type maps to its own
                        // message, and any unmatched type gets the internal-server message.
                        if(e instanceof HttpException){
                            listener.onErrorGettingAudioDetailData(LinkConfig.ERROR_HTTP_EXCEPTION);
                        }else if(e instanceof UnknownHostException){
                            //host could not be resolved
                            listener.onErrorGettingAudioDetailData(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        }else if(e instanceof SocketTimeoutException){
                            //server not responding
                            listener.onErrorGettingAudioDetailData(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        }else if(e instanceof ConnectException){
                            //server not responding
                            listener.onErrorGettingAudioDetailData(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        }else{
                            listener.onErrorGettingAudioDetailData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
