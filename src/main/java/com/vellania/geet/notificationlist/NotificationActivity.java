/*
 * Shows the user's notifications in two lists. Each item is placed by whether the time string that
 * Utils.getTime makes from its creation date contains "day": items without it go to the today list
 * and the rest go to the older list. onCreate reads the stored user from Realm to build the bearer
 * header, sets up both lists with scroll listeners and asks NotificationViewModel for the first
 * page. That page's observer fills the adapters, clears the stored unread count and marks
 * notifications seen. Scrolling to the end requests the next page URL, and handlePaginatedData
 * appends the page to whichever list paginateTodaykoRecycler selects.
 */
package com.vellania.geet.notificationlist;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonSyntaxException;
import com.vellania.geet.R;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.playlistdata.PlaylistData;
import com.vellania.geet.audio.entity.playlistdata.PlaylistDataMain;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.pushnotification.RedirectApiInterface;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.subscription.SubscriptionActivity;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.NetworkUtil;
import com.vellania.geet.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Both adapters are built with this activity as their click listener, so onNotificationClicked
 * handles taps from either list.
 */
public class NotificationActivity extends AppCompatActivity implements NotificationRecyclerAdapter.NotificationClickListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.today_recycler)
    RecyclerView todayRecyclerView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.new_noti_count)
    TextView newNotiCount;
    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.todayLayout)
    LinearLayout todayLayout;
    /**
     * weekLayout and weekRecyclerView are bound to the older section's ids.
     */
    @BindView(R.id.olderLayout)
    LinearLayout weekLayout;
    @BindView(R.id.older_recycler)
    RecyclerView weekRecyclerView;

    /**
     * Source of both first-page and paginated data; results come back through the observables
     * returned by sendDataToObserver and sendPaginatedDataToObserver.
     */
    private NotificationViewModel notificationViewModel;
    /**
     * Accumulates every item placed in the today section, from the first page and from later
     * pages; it is recreated whenever the first-page observer gets a 200 response.
     */
    private List<NotificationItem> todayNotificationItemList;
    private NotificationRecyclerAdapter todayAdapter;
    /**
     * Opened in onCreate and used both to read userData and, later, to write the reset
     * notification count back.
     */
    private Realm realm;
    private UserData userData;
    /**
     * Bearer header built from the stored token and sent with every request this activity makes.
     */
    private String AUTHORIZATION;
    private Snackbar snackbar;
    /**
     * Paging state shared by both scroll listeners. Its next page URL decides whether another page
     * is requested, and handlePaginatedData advances it after each page. It is null until the
     * first successful response, so scrolling before then requests nothing.
     */
    private NotificationData notificationData;
    private List<NotificationItem> olderNotificationItemList;
    private NotificationRecyclerAdapter olderAdpater;
    private RedirectApiInterface redirectApiInterface;
    private ProgressDialog progressDialog;
    /**
     * When true, new pages go to the today list. It is set when the first page's today list holds
     * exactly getPerPageItems items, and cleared once a page ends on an item whose time string
     * contains "day".
     */
    private boolean paginateTodaykoRecycler = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because bind looks up the annotated
        // views inside it.
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        notificationViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        // Reused by both scroll listeners whenever a next page exists but the device has no
        // connection.
        snackbar = Utils.getSnackbar(NotificationActivity.this, findViewById(android.R.id.content), "");
        realm = Realm.getDefaultInstance();
        // The user must be read before the header is built, and every request below depends on
        // AUTHORIZATION.
        userData = RealmRead.findUser(realm);
        AUTHORIZATION = "Bearer " + userData.getToken();

        todayRecyclerView.setHasFixedSize(true);
        LinearLayoutManager todayLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        todayRecyclerView.setLayoutManager(todayLayoutManager);

        weekRecyclerView.setHasFixedSize(true);
        LinearLayoutManager weekLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        weekRecyclerView.setLayoutManager(weekLayoutManager);

        // The today list checks for more data when its scroll state changes, while the older list
        // below checks on every scroll delta.
        todayRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int visibleItem = todayLayoutManager.getChildCount();
                int totalItem = todayLayoutManager.getItemCount();
                int firstVisibleItem = todayLayoutManager.findFirstVisibleItemPosition();
                // Nothing is requested until the first page has arrived, nor once the server
                // reports a null or empty next page URL.
                if (notificationData != null && notificationData.getNextPageUrl() != null && !notificationData.getNextPageUrl().isEmpty()) {
                    if (!NetworkUtil.isConnected(NotificationActivity.this)) {
                        snackbar.show();
                    } else {
                        // The end is reached when the first visible position plus the visible
                        // child count covers every item; for example, 5 children shown from
                        // position 15 of 20 gives 20 >= 20. isLoading blocks a second request
                        // until the page observer runs, and a first position of -1 means nothing
                        // is laid out yet.
                        if (!isLoading && (visibleItem + firstVisibleItem) >= totalItem && firstVisibleItem >= 0) {
                            progressBar.setVisibility(View.VISIBLE);
                            // The request is started first; handlePaginatedData then sets
                            // isLoading and observes the result.
                            notificationViewModel.getNotificationPaginatedData(AUTHORIZATION, notificationData.getNextPageUrl());
                            handlePaginatedData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Same end-of-list check as the today listener, run on every scroll delta.
        weekRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItem = weekLayoutManager.getChildCount();
                int totalItem = weekLayoutManager.getItemCount();
                int firstVisibleItem = weekLayoutManager.findFirstVisibleItemPosition();
                if (notificationData != null && notificationData.getNextPageUrl() != null && !notificationData.getNextPageUrl().isEmpty()) {
                    if (!NetworkUtil.isConnected(NotificationActivity.this)) {
                        snackbar.show();
                    } else {
                        if (!isLoading && (visibleItem + firstVisibleItem) >= totalItem && firstVisibleItem >= 0) {
                            progressBar.setVisibility(View.VISIBLE);
                            notificationViewModel.getNotificationPaginatedData(AUTHORIZATION, notificationData.getNextPageUrl());
                            handlePaginatedData();
                        }
                    }
                }
            }
        });
        // Loads the first page only after the views, header and listeners are ready.
        getNotificationData();


    }

    /**
     * True from the start of handlePaginatedData until its observer receives a result, so neither
     * scroll listener requests a page while one is in flight.
     */
    private boolean isLoading = false;

    /**
     * Starts the first-page request and renders the result. Only a non-null response with code 200
     * changes the screen; any other response only hides the progress bar.
     */
    private void getNotificationData() {
        notificationViewModel.getNotificationData(AUTHORIZATION);
        notificationViewModel.sendDataToObserver().observe(this, new Observer<NotificationData>() {
            @Override
            public void onChanged(NotificationData notificationData) {
                progressBar.setVisibility(View.GONE);
                if (notificationData != null && notificationData.getResponseCode() == 200) {
                    NotificationActivity.this.notificationData = notificationData;
                    // Both lists are rebuilt from scratch, so a repeated emission replaces them
                    // rather than extending them.
                    todayNotificationItemList = new ArrayList<>();
                    olderNotificationItemList = new ArrayList<>();
                    for (int i = 0; i < NotificationActivity.this.notificationData.getItems().size(); i++) {
                        // An item goes to the today list only if its time string lacks "day"
                        // anywhere; every other item goes to the older list.
                        if (!Utils.getTime(Utils.convertDateToMillis(NotificationActivity.this.notificationData.getItems().get(i).getCreatedAt())).contains("day")) {
                            todayNotificationItemList.add(NotificationActivity.this.notificationData.getItems().get(i));
                        } else {
                            olderNotificationItemList.add(NotificationActivity.this.notificationData.getItems().get(i));
                        }
                    }
                    if (!todayNotificationItemList.isEmpty()) {
                        // With 10 items per page, 10 today items mean later pages may still hold
                        // today's items, so the today list takes them. With 7 today and 3 older,
                        // the flag stays false and the older list takes later pages.
                        if (todayNotificationItemList.size() == NotificationActivity.this.notificationData.getPerPageItems()) {
                            paginateTodaykoRecycler = true;
                        }
                        // Each section is shown only when it has items, and both adapters receive
                        // the same new count.
                        todayLayout.setVisibility(View.VISIBLE);
                        todayAdapter = new NotificationRecyclerAdapter(todayNotificationItemList, NotificationActivity.this, NotificationActivity.this, NotificationActivity.this.notificationData.getNewCount());
                        todayRecyclerView.setAdapter(todayAdapter);
                    }
                    if (!olderNotificationItemList.isEmpty()) {
                        weekLayout.setVisibility(View.VISIBLE);
                        olderAdpater = new NotificationRecyclerAdapter(olderNotificationItemList, NotificationActivity.this, NotificationActivity.this, NotificationActivity.this.notificationData.getNewCount());
                        weekRecyclerView.setAdapter(olderAdpater);
                    }
                    // The header shows the server's unread count, for example 4 gives "4 new
                    // Notifications".
                    header.setVisibility(View.VISIBLE);
                    newNotiCount.setText(NotificationActivity.this.notificationData.getNewCount() + " new Notifications");
                    //RESET OF THE STORED NEW NOTIFICATION COUNT
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // userData is a Realm object read from this instance, so it is changed
                            // inside the transaction and then written back.
                            userData.setNotificationCount(0);
                            realm.insertOrUpdate(userData);
                        }
                    });
                    //API CALL TO MARK THE NOTIFICATIONS AS SEEN ON THE SERVER
                    notificationViewModel.setNotificationSeen(AUTHORIZATION);

                }

            }
        });

    }

    /**
     * Marks a page request as in flight and observes the paginated result with this activity as
     * the lifecycle owner.
     */
    private void handlePaginatedData() {
        isLoading = true;
        notificationViewModel.sendPaginatedDataToObserver().observe(this, new Observer<NotificationData>() {
            @Override
            public void onChanged(NotificationData notificationData) {
                progressBar.setVisibility(View.GONE);
                // isLoading is cleared before the response check, so a failed page lets the next
                // scroll try again.
                isLoading = false;
                if (notificationData != null && notificationData.getResponseCode() == 200) {

                    // New items are split by the same "day" rule as the first page and appended to
                    // the accumulated lists.
                    for (int i = 0; i < notificationData.getItems().size(); i++) {
                        if (!Utils.getTime(Utils.convertDateToMillis(notificationData.getItems().get(i).getCreatedAt())).contains("day")) {
                            todayNotificationItemList.add(notificationData.getItems().get(i));
                        } else {
                            olderNotificationItemList.add(notificationData.getItems().get(i));
                        }
                    }
                    // The held notificationData takes the new page's paging fields, so the next
                    // scroll requests the following URL. Once that URL is null or empty, the
                    // listeners stop asking.
                    NotificationActivity.this.notificationData.setNewCount(notificationData.getNewCount());
                    NotificationActivity.this.notificationData.setStatus(notificationData.getStatus());
                    NotificationActivity.this.notificationData.setTotalItems(notificationData.getTotalItems());
                    NotificationActivity.this.notificationData.setNextPageUrl(notificationData.getNextPageUrl());
                    NotificationActivity.this.notificationData.setPrevPageUrl(notificationData.getPrevPageUrl());
                    NotificationActivity.this.notificationData.setPerPageItems(notificationData.getPerPageItems());

                    // Older mode stores the whole accumulated older list as the items and hands it
                    // to the existing adapter. If the first page had no older items, it shows the
                    // section and creates the adapter instead.
                    if (!paginateTodaykoRecycler) {
                        NotificationActivity.this.notificationData.setItems(olderNotificationItemList);

                        if (olderAdpater != null) {
                            olderAdpater.addPaginatedData(NotificationActivity.this.notificationData.getItems());
                        } else {
                            weekLayout.setVisibility(View.VISIBLE);
                            olderAdpater = new NotificationRecyclerAdapter(olderNotificationItemList, NotificationActivity.this, NotificationActivity.this, NotificationActivity.this.notificationData.getNewCount());
                            weekRecyclerView.setAdapter(olderAdpater);
                        }

                    } else {
                        // todayAdapter exists here because this mode is only set inside the block
                        // that created it for a non-empty today list.
                        NotificationActivity.this.notificationData.setItems(todayNotificationItemList);
                        todayAdapter.addPaginatedData(NotificationActivity.this.notificationData.getItems());
                        // The page may also end in older items; they are shown in the older list.
                        if (!olderNotificationItemList.isEmpty() && olderAdpater == null) {
                            weekLayout.setVisibility(View.VISIBLE);
                            olderAdpater = new NotificationRecyclerAdapter(olderNotificationItemList, NotificationActivity.this, NotificationActivity.this, NotificationActivity.this.notificationData.getNewCount());
                            weekRecyclerView.setAdapter(olderAdpater);
                        } else if (olderAdpater != null) {
                            // An existing older adapter receives the whole accumulated older list.
                            olderAdpater.addPaginatedData(olderNotificationItemList);
                        }
                    }

                    // A last item whose time string contains "day" switches later pages to the
                    // older list; an empty page leaves the mode unchanged.
                    if (notificationData.getItems().size() > 0) {
                        int pos = notificationData.getItems().size() - 1;
                        boolean today = Utils.getTime(Utils.convertDateToMillis(notificationData.getItems().get(pos).getCreatedAt())).contains("day");

                        if (today) {
                            paginateTodaykoRecycler = false;
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onNotificationClicked(NotificationItem notificationItem) {
        // Only the label is lowered, for example a count of 3 shows "2 new Notifications".
        // notificationData's count itself is not changed, and at 0 the label is left as is.
        if (notificationData.getNewCount() > 0) {
            newNotiCount.setText((notificationData.getNewCount() - 1) + " new Notifications");
        }
        // The dialog is built for every tap but shown only in the two branches that fetch data,
        // whose callbacks dismiss it on both success and error.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching Data. Please wait...");
        progressDialog.setCancelable(false);
        if (notificationItem.getType().equalsIgnoreCase("track") || notificationItem.getType().equalsIgnoreCase("crbt")) {
            progressDialog.show();
            redirectToTrack(notificationItem);
        } else if (notificationItem.getType().equalsIgnoreCase("album") || notificationItem.getType().equalsIgnoreCase("artist")
                || notificationItem.getType().equalsIgnoreCase("playlist")) {
            progressDialog.show();
            redirectToPlaylist(notificationItem);
        } else if (notificationItem.getType().equalsIgnoreCase("package")) {
            Intent intent = new Intent(this, SubscriptionActivity.class);
            startActivity(intent);
        } else if (notificationItem.getType().equalsIgnoreCase("ads")) {
            // The redirect URL is parsed as a URI and handed to whichever app handles ACTION_VIEW
            // for it.
            String appPackageName = notificationItem.getRedirectUrl();
            Log.d("haancha", "showNotification: " + appPackageName);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName)));
        } else if (notificationItem.getType().equalsIgnoreCase("alert")) {
            AlertDialog.Builder alertDia = new AlertDialog.Builder(this);
            alertDia.setTitle(notificationItem.getTitle());
            alertDia.setMessage(notificationItem.getMessage());
            alertDia.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alertDia1 = alertDia.create();
            alertDia1.show();
        }
    }

    /**
     * Fetches the album, artist or playlist given by the item's type and content id, then opens
     * AudioPlayerActivity with its title, logo, slug and track count.
     */
    private void redirectToPlaylist(final NotificationItem notificationItem) {
        ApiManager.getAdapter().create(AudioApiInterface.class)
                .getPlaylistData(AUTHORIZATION, notificationItem.getType(), notificationItem.getContentId(), LinkConfig.APP_NAME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<Response<PlaylistDataMain>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<PlaylistDataMain> playlistDataMainResponse) {
                        // The dialog is dismissed before the code is examined, so it closes
                        // whatever the status.
                        progressDialog.dismiss();
                        switch (playlistDataMainResponse.code()) {
                            case 200:
                                // A 200 response with an empty body closes the dialog and does
                                // nothing else.
                                if (playlistDataMainResponse.body() != null) {
                                    PlaylistData playlistData = playlistDataMainResponse.body().getPlaylistData();
                                    Intent intent = new Intent(NotificationActivity.this, AudioPlayerActivity.class);
                                    intent.putExtra("type", notificationItem.getType());
                                    intent.putExtra("title", playlistData.getTitle());
                                    intent.putExtra("logo", playlistData.getLogo());
                                    intent.putExtra("count", playlistData.getTracks().size());
                                    intent.putExtra("slug", playlistData.getSlug());
                                    startActivity(intent);
                                }
                                break;
                            // Codes 401, 402, 403 and 422 all show the same "Error: Not Found"
                            // message; 500 and 503 share the server message, and any other code
                            // gets the generic fetch message.
                            case 401:
                            case 402:
                            case 403:
                            case 422:
                                Utils.getSnackbar(NotificationActivity.this, findViewById(android.R.id.content), "Error: Not Found").show();
                                break;
                            case 503:
                            case 500:
                                Utils.getSnackbar(NotificationActivity.this, findViewById(android.R.id.content), LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION).show();
                                break;
                            default:
                                Utils.getSnackbar(NotificationActivity.this, findViewById(android.R.id.content), LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED).show();
                                break;

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures arrive here instead of onNext. Each exception
                        // type picks a LinkConfig message, ConnectException and
                        // NoRouteToHostException share one, and any other type falls back to the
                        // internal server message.
                        e.printStackTrace();
                        progressDialog.dismiss();
                        String errorMessage;
                        if (e instanceof HttpException) {
                            errorMessage = LinkConfig.ERROR_HTTP_EXCEPTION;
                        } else if (e instanceof UnknownHostException) {
                            errorMessage = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
                        } else if (e instanceof SocketTimeoutException) {
                            errorMessage = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        } else if (e instanceof ConnectException) {
                            errorMessage = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        } else if (e instanceof NoRouteToHostException) {
                            errorMessage = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        } else if (e instanceof JsonSyntaxException) {
                            errorMessage = LinkConfig.ERROR_JSON_MALFORMED_EXCEPTION;
                        } else {
                            errorMessage = LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION;
                        }
                        Utils.getSnackbar(NotificationActivity.this, findViewById(android.R.id.content), errorMessage).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Fetches one track by content id and opens SingleSongPlayerActivity on it as a one-item list
     * at position 0.
     */
    private void redirectToTrack(final NotificationItem notificationItem) {
        redirectApiInterface = ApiManager.getAdapter().create(RedirectApiInterface.class);
        redirectApiInterface.getTrackRedirect(AUTHORIZATION, String.valueOf(notificationItem.getContentId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Response<Item>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<Item> notificationItemResponse) {
                        progressDialog.dismiss();
                        switch (notificationItemResponse.code()) {
                            case 200:
                                if (notificationItemResponse.body() != null) {
                                    Item item = notificationItemResponse.body();
                                    ArrayList<Item> itemData = new ArrayList<>();
                                    itemData.add(item);
                                    Intent intent = new Intent(NotificationActivity.this, SingleSongPlayerActivity.class);
                                    Bundle extras = new Bundle();
                                    extras.putParcelableArrayList("data", itemData);
                                    // crbt items add "from" set to "crbt"; plain tracks send no
                                    // "from" extra.
                                    if (notificationItem.getType().equalsIgnoreCase("crbt")) {
                                        extras.putString("from", "crbt");
                                    }
                                    extras.putInt("position", 0);
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                }
                                break;
                            // Status codes map to the same messages as in redirectToPlaylist.
                            case 401:
                            case 402:
                            case 403:
                            case 422:
                                Utils.getSnackbar(NotificationActivity.this, findViewById(android.R.id.content), "Error: Not Found").show();
                                break;
                            case 503:
                            case 500:
                                Utils.getSnackbar(NotificationActivity.this, findViewById(android.R.id.content), LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION).show();
                                break;
                            default:
                                Utils.getSnackbar(NotificationActivity.this, findViewById(android.R.id.content), LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED).show();
                                break;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are mapped to messages exactly as in redirectToPlaylist's
                        // onError.
                        e.printStackTrace();
                        progressDialog.dismiss();
                        String errorMessage;
                        if (e instanceof HttpException) {
                            errorMessage = LinkConfig.ERROR_HTTP_EXCEPTION;
                        } else if (e instanceof UnknownHostException) {
                            errorMessage = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
                        } else if (e instanceof SocketTimeoutException) {
                            errorMessage = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        } else if (e instanceof ConnectException) {
                            errorMessage = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        } else if (e instanceof NoRouteToHostException) {
                            errorMessage = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        } else if (e instanceof JsonSyntaxException) {
                            errorMessage = LinkConfig.ERROR_JSON_MALFORMED_EXCEPTION;
                        } else {
                            errorMessage = LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION;
                        }
                        Utils.getSnackbar(NotificationActivity.this, findViewById(android.R.id.content), errorMessage).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
