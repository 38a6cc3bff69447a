/*
 * Fragment that shows a vertical list of posters, keeps local copies of posts and posters through
 * a content provider, and can host a banner ad. A refresh runs refreshPosts on a worker thread,
 * which takes the refreshing flag under the fragment's monitor and queues a post request. A
 * non-empty post list is saved, then a poster request is queued, and its parsed posters are saved
 * and shown before the flag is released; each failure or empty result handled by these callbacks
 * also releases the flag so a waiting refresh can go on. The add-post button asks the server for
 * the user's post count and tells MainActivity2 whether posts exist, while submitPost uploads
 * posts and updates the same count label. On start the posters come from the local table when
 * AppUtils.shouldLoadLocal says so, otherwise from a network refresh.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ApiStringRequest;
import unnamed.PostItem;
import unnamed.AppUtils;
import unnamed.PosterItem;
import unnamed.AlertHelper;
import unnamed.ResponseListeners;
import unnamed.NetworkChecker;
import unnamed.VolleyQueueProvider;
import unnamed.RequestError;
import unnamed.JsonArrayWrapper;
import unnamed.JsonObjectWrapper;

public class MediaShareFragment extends Fragment {

    /**
     * Static copies of values read from MainActivity2 in g1; being static, they are shared by
     * every instance of this fragment and hold whatever was copied last.
     */
    public static String seventhSharedValue;
    public static String eighthSharedValue;
    public static String ninthSharedValue;
    public static String tenthSharedValue;
    public static String eleventhSharedValue;

    /**
     * Copied from MainActivity2.userEmail in g1 and sent as sub_email by syncPosts and submitPost;
     * since it is static, a request reads the latest copy at the moment its parameters are built.
     */
    public static String subEmail;
    /**
     * Filled in g1 from AppUtils.getVersionCode and sent by submitPost; it stays 0 if submitPost
     * runs before g1.
     */
    public int versionCode = 0;
    /**
     * Set from h() in g1; syncPosts uses it for the connectivity check and the progress dialog,
     * while the other methods call h() each time.
     */
    public Activity activity;

    public static String secondSharedValue;
    public static String thirdSharedValue;
    public static String fourthSharedValue;
    public static String fifthSharedValue;
    public static String sixthSharedValue;

    public PosterListAdapter posterAdapter;
    /**
     * When non-null these lists are cleared and refilled in place rather than replaced, so
     * posterAdapter, which received posterList in g1, keeps showing the same list object.
     * Copy-on-write lets the adapter iterate a snapshot while a response callback adds items.
     */
    public CopyOnWriteArrayList<PostItem> postList;
    public CopyOnWriteArrayList<PosterItem> posterList;

    public FloatingActionButton addPostButton;
    public FloatingActionButton videoListButton;

    public ProgressDialog syncDialog;
    public ProgressDialog loadingDialog;
    public ProgressBar loadingBar;
    /**
     * Set to true just before the first network refresh starts in g1 and cleared by that refresh
     * thread once refreshPosts returns.
     */
    public Boolean pendingRefresh;
    public TextView postCountView;
    public FrameLayout adContainer;
    /**
     * Guarded by the fragment's monitor: refreshPosts sets it and releaseRefreshLock clears it,
     * and it stays true through both the post and the poster round trips, so refreshes started
     * through refreshPosts run one at a time.
     */
    public boolean refreshing = false;
    public AdView adView;

    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);
    }

    @Override
    public void c1() {
        super.c1();

        // adView exists only once showAdBanner has run, which g1 arranges only when ads are not
        // removed, so every ad call here and below is behind a null check.
        if (adView != null) {
            adView.d();
        }
    }

    @Override
    public void X0() {
        if (adView != null) {
            adView.c();
        }
        super.X0();
    }

    @Override
    public void M0() {
        super.M0();
        if (adView != null) {
            adView.a();
        }
        // A dialog still showing is dismissed and its field set to null; the null makes a late
        // syncPosts response skip its own dismiss call. A dialog that is not showing keeps its
        // reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
            syncDialog = null;
        }
    }

    @Override
    public void K0(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post_list_fragment_menu, menu);
        super.K0(menu, inflater);
    }

    @Override
    public boolean V0(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The help item builds an Intent for HelpActivityPost and hands it to e2, then reports the
        // item as handled.
        if (itemId == R.id.action_help) {
            e2(new Intent(h(), HelpActivityPost.class));
            return true;
        } else if (itemId == R.id.action_refresh) {
            // refreshPosts can block in wait() until an earlier refresh releases the flag, so it
            // runs on its own thread instead of the caller's.
            new Thread(){
                public void run(){
                    refreshPosts(true);
                }
            }.start();

            return true;
        } else {
            return super.V0(menuItem);
        }
    }

    @Override
    public View L0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.L0(inflater, container, savedInstanceState);
        // The layout is inflated with attachToRoot false and returned, leaving container itself
        // unchanged.
        View rootView = inflater.inflate(
                R.layout.fragment_mediashare_list_mod, container,
                false);
        S1(true);
        return rootView;
    }

    @Override
    public void g1(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.g1(view, savedInstanceState);

        // Read once per view creation; submitPost sends this value to the server.
        versionCode = AppUtils.getVersionCode(h());

        RecyclerView recycleRV = view.findViewById(R.id.RecycleView_PostVertical);
        loadingBar = view.findViewById(R.id.progressbar_loading_mediaShare);

        // These static fields are refreshed from MainActivity2 each time the view is created, so
        // they follow any change made there in between.
        subEmail = MainActivity2.userEmail;

        secondSharedValue = MainActivity2.secondSharedValue;
        thirdSharedValue = MainActivity2.thirdSharedValue;
        fourthSharedValue = MainActivity2.fourthSharedValue;
        fifthSharedValue = MainActivity2.fifthSharedValue;
        sixthSharedValue = MainActivity2.sixthSharedValue;
        seventhSharedValue = MainActivity2.seventhSharedValue;
        eighthSharedValue = MainActivity2.eighthSharedValue;
        ninthSharedValue = MainActivity2.ninthSharedValue;
        tenthSharedValue = MainActivity2.tenthSharedValue;
        eleventhSharedValue = MainActivity2.eleventhSharedValue;

        activity = h();

        // Poster list adapter
        postList = new CopyOnWriteArrayList<>();
        posterList = new CopyOnWriteArrayList<>();
        posterAdapter = new PosterListAdapter(posterList,
                activity, new PosterListAdapter.OnItemClickListener() {
            // Clicks on a poster row are accepted and ignored.
            @Override
            public void onItemClick(PosterItem posterItem, int position) {
                return;
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(h());
        linearLayoutManager.y2(RecyclerView.VERTICAL);
        androidx.recyclerview.widget.d decoration = new androidx.recyclerview.widget.d(recycleRV.getContext(),
                linearLayoutManager.l2());
        // setHasFixedSize(true) tells RecyclerView that adapter changes never change the
        // RecyclerView's own size, so it can skip re-measuring itself on each update.
        recycleRV.setHasFixedSize(true);
        recycleRV.setLayoutManager(linearLayoutManager);
        recycleRV.h(decoration);
        recycleRV.setAdapter(posterAdapter);

        postCountView = view.findViewById(R.id.textView_youHavePosts);

        addPostButton = view.findViewById(R.id.floatingActionButton_add_post);
        // The add-post button does not open an editor; it runs syncPosts through triggerSync,
        // which checks the post count on the server first.
        addPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerSync(MediaShareFragment.this);
            }
        });

        videoListButton = view.findViewById(R.id.floatingActionVideoImageList);
        // Assumes the hosting activity is a MainActivity2; any other host makes this cast throw.
        videoListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity2) h()).openVideoImageList();
            }
        });

        // Local loading runs on this thread and reads the poster table written by
        // savePostersToDatabase; a network refresh instead goes to a worker thread because
        // refreshPosts can block.
        if (AppUtils.shouldLoadLocal(h())) {
            loadPostersFromDatabase();
        } else {
            pendingRefresh = true;
            // Both branches call refreshPosts(true); pendingRefresh is cleared only after
            // refreshPosts returns, which is once the flag is taken and the post request queued,
            // not when the data arrives.
            new Thread() {
                public void run() {
                    if (pendingRefresh) {
                        refreshPosts(true);
                        pendingRefresh = false;
                    } else {
                        refreshPosts(true);
                    }
                }
            }.start();
        }

        // adContainer is looked up only when ads are shown, so createAdSize and showAdBanner rely
        // on this branch having run first.
        if (!MainActivity2.adsRemoved) {
            adContainer = (FrameLayout) view.findViewById(R.id.ad_view_container_mediashare);
            loadAdBanner();
        }
    }

    public final void loadAdBanner() {
        // Posting to the container defers showAdBanner to the UI thread's queue, by which time the
        // container has usually been laid out and has a real width; if its width is still 0,
        // createAdSize falls back to the window width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                showAdBanner();
            }
        });
    }


    /**
     * Computes a banner width in density-independent pixels: it prefers the container's measured
     * width and otherwise uses the window width, then divides by screen density.
     */
    public final AdSize createAdSize() {
        int width;
        float density;
        // From API 30 the window bounds minus the left and right system-bar insets are used; older
        // versions use the display's full pixel width from DisplayMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android.view.WindowMetrics metrics = h().getWindowManager().getCurrentWindowMetrics();
            Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            width = metrics.getBounds().width() - insets.left - insets.right;
            density = h().getResources().getDisplayMetrics().density;
        } else {
            Display display = h().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            width = outMetrics.widthPixels;
            density = outMetrics.density;
        }
        // For example, with an unmeasured container (width 0), a 1080 px window and density 2.75,
        // 1080 / 2.75 = 392.7 truncates to 392 dp; with a 720 px container at density 2.0 the
        // result is 360 dp.
        final int adWidth = (int) ((adContainer.getWidth() == 0 ? width : adContainer.getWidth()) / density);
        return AdSize.a(h(), adWidth);
    }

    public final void showAdBanner() {
        // Each call builds a new AdView and empties the container before adding it, so repeated
        // calls leave a single banner, and the field points to the newest one.
        adView = new AdView(h());
        adView.setAdUnitId(d0(R.string.topBanner_postList));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        // Consent is read from the sharedprefads preferences; with no stored values both keys
        // default to true, which selects the plain request.
        SharedPreferences preferences = h().getSharedPreferences("sharedprefads", Context.MODE_PRIVATE);
        if (preferences.getBoolean("notInEEA", true)) {
            AdRequest adRequest = new AdRequest.Builder().c();
            adView.b(adRequest);
        } else {
            if (preferences.getBoolean("personalizedAds", true)) {
                AdRequest adRequest = new AdRequest.Builder().c();
                adView.b(adRequest);
            } else {
                // Only users inside the EEA who turned off personalized ads get this request,
                // which passes npa set to 1 in the AdMobAdapter extras, the AdMob flag for
                // non-personalized ads.
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                AdRequest adRequest = new AdRequest.Builder().b(AdMobAdapter.class, extras).c();
                adView.b(adRequest);
            }
        }
    }

    /**
     * These static helpers just forward to the matching instance methods, letting anonymous
     * listener classes call them with MediaShareFragment.this.
     */
    public static void triggerSync(MediaShareFragment fragment) {
        fragment.syncPosts();
    }

    public static void showAdBannerDeferred(MediaShareFragment fragment) {
        fragment.showAdBanner();
    }

    public static void openPostsScreen(MediaShareFragment fragment) {
        fragment.openMainMenu();
    }

    public static void openEmptyScreen(MediaShareFragment fragment) {
        fragment.returnToMainScreen();
    }

    public static void fetchPosters(MediaShareFragment fragment) {
        fragment.fetchPosters();
    }

    public static void savePostersToDatabase(MediaShareFragment fragment) {
        fragment.savePostersToDatabase();
    }

    public static void savePostsToDatabase(MediaShareFragment fragment) {
        fragment.savePostsToDatabase();
    }

    /**
     * Synchronized so it can call notifyAll, which wakes any refreshPosts caller waiting in wait()
     * so it can re-check the flag.
     */
    public synchronized void releaseRefreshLock() {
        this.refreshing = false;
        this.notifyAll();
    }

    /**
     * Asks the server how many posts the user has and sends the user to the posts screen or the
     * empty screen based on that count.
     */
    public final void syncPosts() {

        NetworkChecker networkChecker = new NetworkChecker(activity);
        // Without a connection an alert is shown and no dialog or request is created, so nothing
        // needs to be dismissed later.
        if (!networkChecker.isConnected()) {
            new AlertHelper().showAlert(
                    h(),
                    h().getResources().getString(
                            R.string.Alrt_ConnectionError_Header),
                    h().getResources().getString(
                            R.string.Alrt_ConnectionError), Boolean.FALSE);
            return;
        }

        syncDialog = new ProgressDialog(activity);
        syncDialog.setTitle(h().getResources().getString(
                R.string.SyncInProgress_PD));
        syncDialog.setMessage(h().getResources().getString(
                R.string.br_DialogSendingPleaseWait));
        // The dialog cannot be cancelled by the user; only the response callbacks below or M0
        // close it.
        syncDialog.setCancelable(false);
        syncDialog.setIndeterminate(true);
        syncDialog.show();

        String url = "https://api.backend.example/gcm_server_php/getPosts.php";
        ApiStringRequest request = new ApiStringRequest(1, url,
                new ResponseListeners.SuccessListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // syncDialog may already be dismissed and set to null by M0 if the
                        // fragment was torn down before the reply arrived.
                        if (syncDialog != null && syncDialog.isShowing()) {
                            syncDialog.dismiss();
                        }
                        try {
                            String nPost = response;
                            // The reply body must be a bare integer: "3" sets the label to the
                            // you-have text followed by ":3" and opens the posts screen, "0" opens
                            // the empty screen, and any non-numeric text throws and shows the
                            // try-again toast.
                            int num = Integer.parseInt(nPost);
                            postCountView.setText(h().getResources().getString(R.string.textView_mediashare_you_have)
                                    + ":"
                                    + Integer.toString(num)
                            );

                            if (num > 0) {
                                openPostsScreen(MediaShareFragment.this);
                            } else {
                                openEmptyScreen(MediaShareFragment.this);
                            }

                        } catch (Exception e) {
                            Toast.makeText(h(), R.string.pleaseTryAgain,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new ResponseListeners.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(h(), R.string.pleaseTryAgain,
                        Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // The user's email is the only form parameter this request sends.
                Map<String, String> params = new HashMap<String, String>();
                params.put("sub_email", subEmail);
                return params;
            }
        };
        VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue().add(request);
    }

    public final void fetchPosters() {

        // The old posters are cleared and the adapter told before the request goes out, so the
        // list shows empty with a loading bar until the reply arrives.
        h().runOnUiThread(new Runnable() {
            public void run() {
                if (posterList != null) {
                    posterList.clear();
                    posterAdapter.notifyDataSetChanged();
                } else {
                    posterList = new CopyOnWriteArrayList<>();
                }

                loadingBar.setVisibility(View.VISIBLE);
            }
        });

        String url = "https://api.backend.example/gcm_server_php/get_posters_list_all.php";
        ApiStringRequest request = new ApiStringRequest(1, url,
                new ResponseListeners.SuccessListener<String>() {

                    @Override
                    public void onResponse(String _response) {
                        loadingBar.setVisibility(View.GONE);
                        if (_response != null) {
                            try {
                                if (!TextUtils.isEmpty(_response)) {
                                    // Anything before the first "[" is cut off so only the JSON
                                    // array is parsed; with no "[" indexOf gives -1, substring
                                    // throws, and the catch below swallows it.
                                    String response = _response.substring(_response.indexOf("["));

                                    JsonArrayWrapper array = new JsonArrayWrapper(response);
                                    //Parse the JSON response array by iterating over it
                                    for (int i = 0; i < array.length(); i++) {
                                        JsonObjectWrapper response1 = array.getJsonObject(i);
                                        PosterItem item = new PosterItem();
                                        // The name is encoded back to CP1252 bytes and decoded as
                                        // UTF-8, which restores UTF-8 text that had been read as
                                        // CP1252; for example the two characters "Ã©" become bytes
                                        // C3 A9 and decode to "é".
                                        item.setPosterName(new String(response1.getString("name").getBytes("CP1252"), "UTF-8"));
                                        item.setOwnerEmail(response1.getString("postowner"));
                                        item.setPosterRank(response1.getString("rank"));
                                        item.setPosterActivity(response1.getString("activitylevel"));
                                        item.setPosterGender(response1.getString("gender"));
                                        item.setPosterAge(response1.getString("age"));
                                        item.setPosterRegId(response1.getString("gcm_regid"));
                                        item.setPosterLocLat(response1.getString("LocLat"));
                                        item.setPosterLocLong(response1.getString("LocLong"));
                                        item.setDeviceId(response1.getString("device_id"));
                                        item.setFollowerCount(response1.getString("followercount"));
                                        // Items are added one by one, so the adapter sees the new
                                        // rows only after the notify posted below.
                                        posterList.add(item);

                                    }

                                    h().runOnUiThread(new Runnable() {
                                        public void run() {
                                            posterAdapter.notifyDataSetChanged();
                                        }
                                    });

                                    // Saving happens only when at least one poster was parsed, so
                                    // an empty array leaves the stored posters as they were.
                                    if (posterList.size() != 0 && !("" + posterList.size()).equals("") && !TextUtils.isEmpty("" + posterList.size())) {
                                        savePostersToDatabase(MediaShareFragment.this);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Reached after success, an empty body, or a parse failure alike, so the
                        // refresh flag held since refreshPosts is always given up once this poster
                        // response is handled.
                        releaseRefreshLock();
                    }

                }, new ResponseListeners.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // A failed poster request also ends the refresh, releasing the flag before hiding
                // the loading bar.
                releaseRefreshLock();
                h().runOnUiThread(new Runnable() {
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The form-encoded content type is set explicitly on this request through its
                // headers.
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                return headers;
            }
        };
        VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue().add(request);
    }

    /**
     * Synchronized so the check-and-set of refreshing is atomic; wait() releases the monitor while
     * blocked, letting releaseRefreshLock run.
     */
    public synchronized void refreshPosts(boolean fromRefresh) {
        // Loops rather than waiting once, because notifyAll wakes every waiter and only one should
        // proceed; the rest find the flag set again and keep waiting.
        while (this.refreshing) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Ignore
            }
        }
        // The flag is not cleared when this method returns; it stays set until a fetchPosts or
        // fetchPosters callback calls releaseRefreshLock.
        this.refreshing = true;
        this.notifyAll();
        // Both values of fromRefresh lead to fetchPosts.
        if (fromRefresh) {
            fetchPosts();
        } else {
            fetchPosts();
        }
    }

    /**
     * First step of a refresh: clears both lists on the UI thread and requests all posts; a
     * non-empty result is saved and then chained into fetchPosters.
     */
    public final void fetchPosts() {
        h().runOnUiThread(new Runnable() {
            public void run() {

                if (postList != null) {
                    postList.clear();
                } else {
                    postList = new CopyOnWriteArrayList<>();
                }

                if (posterList != null) {
                    posterList.clear();
                    posterAdapter.notifyDataSetChanged();
                } else {
                    posterList = new CopyOnWriteArrayList<>();
                }

                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        });

        String url = "https://api.backend.example/gcm_server_php/get_posts_list_devid_rat.php";
        ApiStringRequest request = new ApiStringRequest(1, url,
                new ResponseListeners.SuccessListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // When h() returns null, the flag is released and nothing is parsed or
                        // saved.
                        Activity host = h();
                        if (host == null) {
                            releaseRefreshLock();
                            return;
                        }
                        host.runOnUiThread(new Runnable() {
                            public void run() {
                                loadingBar.setVisibility(View.GONE);
                            }
                        });
                        try {
                            if (response == null || TextUtils.isEmpty(response)) {
                                releaseRefreshLock();
                                return;
                            }
                            // As in fetchPosters, the body is cut at the first "["; a body without
                            // one throws and is handled by the catch, which releases the flag.
                            String response1 = response.substring(response.indexOf("["));
                            JsonArrayWrapper array = new JsonArrayWrapper(response1);

                            //Parse the JSON response array by iterating over it
                            for (int i = 0; i < array.length(); i++) {
                                JsonObjectWrapper response2 = array.getJsonObject(i);
                                PostItem item = new PostItem();
                                item.setPostId(response2.getString("id"));
                                item.setPostName(response2.getString("postname"));
                                item.setPostDesc(response2.getString("postdesc"));
                                item.setOwnerEmail(response2.getString("postowner"));
                                item.setPostType(response2.getString("posttype"));
                                // Same CP1252-to-UTF-8 re-decoding of the poster name as in
                                // fetchPosters.
                                item.setPosterName(new String(response2.getString("name").getBytes("CP1252"), "UTF-8"));
                                item.setPosterRank(response2.getString("rank"));
                                item.setPosterActivity(response2.getString("activitylevel"));
                                item.setDeviceId(response2.getString("device_id"));
                                item.setPostRating(response2.getString("postrate"));
                                item.setNumOfLikes(response2.getString("nooflikes"));
                                item.setNumOfComments(response2.getString("noofcomments"));
                                postList.add(item);

                            }

                            // An empty array releases the flag and stops here, so stored posts and
                            // posters are kept and no poster request is made.
                            if (postList.size() == 0 || ("" + postList.size()).equals("") || TextUtils.isEmpty("" + postList.size())) {
                                releaseRefreshLock();
                                return;
                            }

                            // Posts are written before posters are requested, and the flag stays
                            // held across both; fetchPosters' callbacks release it. An exception
                            // from either call lands in the catch below and releases the flag.
                            savePostsToDatabase(MediaShareFragment.this);
                            fetchPosters(MediaShareFragment.this);

                        } catch (Exception e) {
                            releaseRefreshLock();
                        }
                    }

                }, new ResponseListeners.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                releaseRefreshLock();
                h().runOnUiThread(new Runnable() {
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                return headers;
            }
        };
        VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue().add(request);
    }

    /**
     * Uploads number posts as the JSON text in subJsonArray and, on success, updates the
     * post-count label from the server's reply.
     */
    public void submitPost(final int number, final String subJsonArray, final String successMessage) {
        String url = "https://api.backend.example/gcm_server_php/AddPostsMod.php";
        ApiStringRequest request = new ApiStringRequest(1, url,
                new ResponseListeners.SuccessListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!TextUtils.isEmpty(response)) {

                                JsonObjectWrapper json = new JsonObjectWrapper(response);
                                JsonObjectWrapper newObj = json.getJsonObject("addPosts");
                                // The reply must be an object holding an addPosts object; a
                                // qstatus other than "success", an empty body or a missing key all
                                // end in the try-again dialog.
                                if (newObj.getString("qstatus").equals("success")) {
                                    // qresults is parsed as an integer before display, so "07" is
                                    // shown as 7 and a non-numeric value throws into the catch and
                                    // shows the try-again dialog.
                                    postCountView.setText(h().getResources().getString(R.string.textView_mediashare_you_have)
                                            + ":"
                                            + String.valueOf(Integer.parseInt(newObj.getString("qresults")))
                                    );

                                    // Passing null for successMessage updates the label without
                                    // showing a dialog.
                                    if (successMessage != null) {
                                        showMessage(successMessage);
                                    }

                                } else {
                                    showMessage(d0(R.string.pleaseTryAgain));
                                }
                            } else {
                                showMessage(d0(R.string.pleaseTryAgain));
                            }

                        } catch (Exception e) {
                            showMessage(d0(R.string.pleaseTryAgain));
                        }
                    }
                }, new ResponseListeners.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                h().runOnUiThread(new Runnable() {
                    public void run() {
                        showMessage(d0(R.string.pleaseTryAgain));
                    }
                });

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Besides the user's email and the post count, the server receives the app's
                // version code, its package name and the posts JSON as given.
                params.put("sub_email", subEmail);
                params.put("NoOfPosts", String.valueOf(number));
                params.put("versionCode", String.valueOf(versionCode));
                params.put("packageName", "com.jalvalin.randomneighborchatNew");
                params.put("originalJson", subJsonArray);
                return params;
            }
        };
        VolleyQueueProvider.getInstance(h().getApplicationContext()).getRequestQueue().add(request);
    }

    /**
     * Shows message in a dialog with a single neutral OK button that simply closes it.
     */
    public void showMessage(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(h());
        dialog.setMessage(message);
        dialog.setNeutralButton(d0(R.string.OK), null);
        dialog.create().show();
    }

    /**
     * Hands the no-posts case to MainActivity2; any other host activity makes the cast throw.
     */
    public final void returnToMainScreen() {
        ((MainActivity2) h()).onNoPostsAvailable();
    }

    public final void savePostersToDatabase() {
        // The whole poster table is deleted first, so after the inserts it holds exactly the
        // current posterList.
        h().getContentResolver().delete(DataProvider.CONTENT_URI_POSTERS, null, null);
        for (PosterItem item : posterList) {
            ContentValues values = new ContentValues();
            values.put("owneremail", item.getOwnerEmail());
            values.put("postername", item.getPosterName());
            values.put("posterrank", item.getPosterRank());
            values.put("posteractivity", item.getPosterActivity());
            values.put("postergender", item.getPosterGender());
            values.put("posterage", item.getPosterAge());
            values.put("posterregid", item.getPosterRegId());
            values.put("posterloclat", item.getPosterLocLat());
            values.put("posterloclong", item.getPosterLocLong());
            values.put("device_id", item.getDeviceId());
            values.put("nooffollowers", item.getFollowerCount());

            h().getContentResolver().insert(DataProvider.CONTENT_URI_POSTERS, values);

        }
    }

    /**
     * Replaces the posts table with postList and, for each post, refreshes the matching post-cache
     * row with the same values.
     */
    public final void savePostsToDatabase() {
        h().getContentResolver().delete(DataProvider.CONTENT_URI_POSTS, null, null);
        for (PostItem item : postList) {
            ContentValues values = new ContentValues();
            values.put("postid", item.getPostId());
            values.put("owneremail", item.getOwnerEmail());
            values.put("postdesc", item.getPostDesc());
            values.put("posttype", item.getPostType());
            values.put("postname", item.getPostName());
            values.put("postername", item.getPosterName());
            values.put("posterrank", item.getPosterRank());
            values.put("posteractivity", item.getPosterActivity());
            values.put("device_id", item.getDeviceId());
            values.put("postrating", item.getPostRating());
            values.put("nooflikes", item.getNumOfLikes());
            values.put("noofcomments", item.getNumOfComments());

            h().getContentResolver().insert(DataProvider.CONTENT_URI_POSTS, values);

            // The cache row is updated only when one with the same postid already exists; posts
            // not yet in the cache are never added to it here.
            Cursor cursor = h().getContentResolver().query(DataProvider.CONTENT_URI_POST_CACHE, null, "postid = ? ", new String[]{item.getPostId()}, null);
            if (cursor.moveToFirst()) {
                h().getContentResolver().update(DataProvider.CONTENT_URI_POST_CACHE, values, "postid = ? ", new String[]{item.getPostId()});
            }
            cursor.close();
        }
    }

    /**
     * Fills posterList from the poster table using the same column names savePostersToDatabase
     * writes, running on the calling thread.
     */
    public final void loadPostersFromDatabase() {
        try {
            // As in fetchPosters, an existing list is cleared in place so the adapter keeps the
            // same list object.
            if (posterList != null) {
                posterList.clear();
                posterAdapter.notifyDataSetChanged();
            } else {
                posterList = new CopyOnWriteArrayList<>();
            }

            loadingBar.setVisibility(View.VISIBLE);
            Cursor cursor = h().getContentResolver().query(DataProvider.CONTENT_URI_POSTERS, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        PosterItem product = new PosterItem();
                        // getColumnIndex looks up each column by name, so a renamed column yields
                        // -1 and getString fails, which the outer catch absorbs.
                        product.setOwnerEmail(cursor.getString(cursor.getColumnIndex("owneremail")));
                        product.setPosterName(cursor.getString(cursor.getColumnIndex("postername")));
                        product.setPosterRank(cursor.getString(cursor.getColumnIndex("posterrank")));
                        product.setPosterActivity(cursor.getString(cursor.getColumnIndex("posteractivity")));
                        product.setPosterGender(cursor.getString(cursor.getColumnIndex("postergender")));
                        product.setPosterAge(cursor.getString(cursor.getColumnIndex("posterage")));
                        product.setPosterRegId(cursor.getString(cursor.getColumnIndex("posterregid")));
                        product.setPosterLocLat(cursor.getString(cursor.getColumnIndex("posterloclat")));
                        product.setPosterLocLong(cursor.getString(cursor.getColumnIndex("posterloclong")));
                        product.setDeviceId(cursor.getString(cursor.getColumnIndex("device_id")));
                        product.setFollowerCount(cursor.getString(cursor.getColumnIndex("nooffollowers")));
                        posterList.add(product);

                    } while (cursor.moveToNext());
                }
                cursor.close();

                // The loading bar is hidden and the adapter told only after the cursor has been
                // read and closed.
                loadingBar.setVisibility(View.GONE);
                posterAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Hands the posts-available case to MainActivity2; any other host activity makes the cast
     * throw.
     */
    public final void openMainMenu() {
        ((MainActivity2) h()).onPostsAvailable();
    }

}
