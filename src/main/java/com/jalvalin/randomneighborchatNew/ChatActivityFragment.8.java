package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ext.SdkExtensions;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.vanniktech.emoji.EmojiPopup;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import sd.ConnectivityHelper;
import sd.EventBus;
import sd.PlayServicesHelper;
import sd.VolleyHelper;
import td.ChatBinding;

/**
 * Chat screen with one other user (the dest* fields). It owns that user's socket presence
 * listeners, block and notify requests, and the back-press interstitial ad.
 */
public class ChatActivityFragment extends AppCompatActivity implements MessagesFragment.MessagesListener {

    /**
     * Set true in onStart and false only in onDestroy, so it stays true while the activity is
     * stopped but not destroyed.
     */
    public static boolean isForeground;
    /**
     * These three buses are static. onPause posts "refresh" on them to other screens, but only
     * while those screens report themselves active.
     */
    public static final EventBus sharedHelper = new EventBus();
    public static final EventBus nearbyRefreshSignal = new EventBus();
    public static final EventBus messageFeed = new EventBus();
    public final String logTag = ChatActivityFragment.class.getSimpleName();
    public String callerName;
    public String senderEmail;
    // Photo capture state, saved in onSaveInstanceState
    public Uri cameraImageUri;
    /**
     * Starts as "" rather than null, so onSaveInstanceState writes it even if no photo was taken.
     */
    public String cameraImagePath = "";
    /**
     * Pixel defaults. onCreate overwrites both, first with a dp conversion and then with a
     * fraction of the screen width.
     */
    public int avatarSize = 250;
    public int imageMaxHeight = 500;
    public xg.e_2 socket;
    public String deviceId2;
    public String deviceId;
    public String destName;
    public String destEmail;
    public String destLat;
    public String destLon;
    public String destRegId;
    public SharedPreferences preferences;
    public Dialog connectionDialog;
    public Dialog adDialog;
    public Dialog alertDialog;
    public Dialog loadingDialog;
    public AlertDialog activeDialog;
    public AlertDialog alertDialog2;
    public Context context;
    public ChatViewModel viewModel;
    public ChatBinding binding;
    public String jobTitle;
    public String age;
    public String gender;
    public String activityLevel;
    public String nickName;
    public Boolean adsDisabled;
    public ChatHelper adHelper;
    public OnLineSubs onlineSubs = new OnLineSubs();
    public EmojiPopup emojiPopup;
    public final yg.a_2.a_3 onlineListener;
    public int versionCode = 0;
    public boolean bannerVisible = false;
    public final yg.a_2.a_3 offlineListener;

    /**
     * Shared listener for Cancel buttons that only closes the dialog.
     */
    public static class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * API 33+ always has the photo picker. API 30-32 has it only at SDK extension level 2 or
     * higher, and older releases never do.
     */
    public final boolean supportsPhotoPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true; // Android 13+
        } else if (Build.VERSION.SDK_INT >= 30) {
            // Android 11/12: needs SDK extension level 2 or higher
            return SdkExtensions.getExtensionVersion(30) >= 2;
        } else {
            return false; // Android 10 and below
        }
    }

    public void toggleEmojiPopup() {
        emojiPopup.toggle();
    }

    @Override
    public OnLineSubs getOnLineSubs() {
        return onlineSubs;
    }

    public void clearTypingState() {
        bannerVisible = false;
        binding.banner.setVisibility(View.GONE);
    }

    public final void showNotifyMeError(w5.u_2 error) {
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    public final void onIntegrityCheckFailure(w5.u_2 error) {
        resetLoadingState();
        Log.e(logTag, "Check integrity failure" + error.getMessage());
    }

    /**
     * Same endpoint as the Block menu action; blockstatus "0" means unblock and "1" means block.
     * The map is built inside o(), so the fields are read when the queue calls it, not when this
     * method runs.
     */
    public void unblockUser() {
        showProgress(R.string.LoadingNow);
        ChatActivityFragment fragment = this;
        VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().a((new x5.m_2(1, "https://api.example/gcm_server_php/block_user_dev_Mod.php", s -> ChatActivityFragment.onUnblockResponse(this, s), (error) -> fragment.onRequestError(error)) {
            @Override
            public Map<String, String> o() {
                Map<String, String> params = new HashMap<>();
                params.put("blocker_email", ChatActivityFragment.this.senderEmail);
                params.put("blocked_email", ChatActivityFragment.this.destEmail);
                params.put("regid", ChatActivityFragment.this.destRegId);
                params.put("blockername", ChatActivityFragment.this.callerName);
                params.put("blockstatus", "0");
                params.put("deviceid", ChatActivityFragment.this.deviceId2);
                return params;
            }
        }));
    }

    public void resetTypingState() {
        bannerVisible = false;
        binding.banner.setVisibility(View.GONE);
    }

    /**
     * The (DialogInterface, int) signature lets this serve directly as a dialog button handler.
     */
    public final void scheduleOnlineNotification(DialogInterface dialogInterface, int i) {
        ChatActivityFragment fragment = this;
        VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().a((new NotifyOffRequest(this, 1, "https://api.example/gcm_server_php/notify_me.php", s -> ChatActivityFragment.onOnlineNotifyResponse(this, s), (error) -> fragment.showNotifyMeError(error))));
    }

    public final void requestIntegrityCheck(Task task) {
        String token = ((y9.e_2) task.getResult()).a();
        Log.d(logTag, "getResult().token() received");
        ChatActivityFragment fragment = this;
        VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().a((new IntegrityCheckRequest(this, 1, "https://api.example/gcm_server_php/checkIntegrity.php", s -> ChatActivityFragment.onIntegrityResponse(this, s), (error) -> fragment.onIntegrityCheckFailure(error), token)));
    }

    public final void showAddCreditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = getLayoutInflater().inflate(R.layout.add_credit, null);
        TextInputEditText amountField = view.findViewById(R.id.ed_BulksAmount);
        TextInputEditText imageField = view.findViewById(R.id.ed_ImageCredit);
        TextInputEditText videoField = view.findViewById(R.id.ed_VideoCredit);
        TextInputEditText audioField = view.findViewById(R.id.ed_AudioCredit);
        ChatActivityFragment fragment = this;
        builder.setView(view)
                .setPositiveButton(R.string.unitTransfer,
                        (dialog, which) -> fragment.submitTransfer(amountField, imageField, videoField, audioField, dialog, which))
                .setNegativeButton(R.string.subscription_prompt_cancel, new DismissClickListener());
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // This runs before the dispatcher, so an open emoji popup is closed first and the
        // interstitial callback is not reached on that press.
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras must be loaded before the ViewModel factory reads destName and jobTitle.
        // The "N/A" defaults are applied further down, so the factory gets the values exactly as
        // loaded.
        loadIntentExtras();
        initViews();
        // Data binding
        binding = DataBindingUtil.setContentView(ChatActivityFragment.this, R.layout.activity_chat_activity_fragment);
        binding.setLifecycleOwner(this);
        ChatActivityFragment fragment = this;
        adHelper = ChatHelper.getInstance(this);
        adHelper.initializeAds(initializationStatus -> fragment.onAdsInitialized(initializationStatus), () -> fragment.onAdsReady());
        setupToolbar();
        // ViewModel
        ChatViewModel.Factory factory =
                new ChatViewModel.Factory(((SocketInstance) getApplication()).container.repository, destName, jobTitle);
        viewModel = new ViewModelProvider(this, factory).get(ChatViewModel.class);
        binding.setViewModel(viewModel);
        binding.setActivity(this);
        // Wire ViewModel to lifecycle
        getLifecycle().addObserver(viewModel.getLifecycleObserver());

        // Mode 0 is MODE_PRIVATE.
        preferences = getSharedPreferences("interstitialAd", 0);
        // Handle back: show the interstitial ad unless subscribed to no ads
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            public OnBackPressedCallback self;

            @Override
            public void handleOnBackPressed() {
                self = this;
                if (SocketInstance.interstitialAd != null) {
                    if (adsDisabled != null) {
                        if (!adsDisabled) {
                            SocketInstance.interstitialAd.show(ChatActivityFragment.this);
                        } else {
                            Log.d(logTag, "Subscribed to no ads");
                            // Removing the callback before re-dispatching is required. Otherwise
                            // the dispatcher would call this callback again and loop instead of
                            // finishing.
                            remove();
                            getOnBackPressedDispatcher().onBackPressed();
                        }
                    } else {
                        SocketInstance.interstitialAd.show(ChatActivityFragment.this);
                    }

                } else {
                    Log.d(logTag, "handleOnBackPressed");
                    remove();
                    getOnBackPressedDispatcher().onBackPressed();

                }
            }
        };
        getOnBackPressedDispatcher().addCallback(callback);
        Log.d(logTag, "Mobile ads not initialized");

        context = this;
        loadingDialog = new Dialog(context, R.style.NewDialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    cameraImageUri = savedInstanceState.getParcelable("cameraImageUri", cameraImageUri.getClass());
                    cameraImagePath = savedInstanceState.getParcelable("cameraImagePath", cameraImagePath.getClass());
                } else {
                    cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
                    cameraImagePath = (String) (Object) savedInstanceState.getParcelable("cameraImagePath");
                }


            } catch (Exception e) {


            }


        }


        // Fallbacks for a partner with no name or job title in the intent.
        if (destName == null) {
            destName = "N/A";
        }
        if (jobTitle == null) {
            jobTitle = "N/A";
        }
        // These observers are bound to this activity's lifecycle and are dropped automatically on
        // destroy.
        viewModel.getCount().observe(this, count -> onCountChanged(this, count));
        MainActivity2.getRegIdLiveData().observe(this, s -> {
                    onStatusChanged(this, s);
                }
        );


        GCMIntentService.getRegIdLive().observe(this, s -> onRegIdChanged(this, s));

        GCMIntentService.getIncomingMessage().observe(this, chatMessageResult -> onIncomingMessage(this, chatMessageResult)

        );
        DownLoadReceiverService.getMessageUpdates().observe(this, chatMessageResult -> onMessageUpdate(this, chatMessageResult));
        observeSubscriptionState(AppUtils.SubscriptionFlag.NOADS);
        observeSubscriptionState(AppUtils.SubscriptionFlag.NOTIFYWHENONLINE);
        // App version
        versionCode = AppUtils.getVersionCode(this);
        initEmojiPopup();

        // Background

        loadBackground();

        startBackgroundTask();

        loadInitializations();
        // If the screen width is known, it replaces the dp values. For example, a width of 1080
        // gives avatarSize 540 and imageMaxHeight 756.
        avatarSize = AppUtils.dpToPx(250, this);
        imageMaxHeight = AppUtils.dpToPx(500, this);
        try {
            int dp = AppUtils.getScreenWidth(this);
            // A zero or negative width keeps the dp-based sizes.
            if (dp > 0) {
                avatarSize = (int) (dp * 0.5f);
                imageMaxHeight = (int) (dp * 0.7f);
            }
        } catch (Exception ignored) {
        }
        loadPictureFromDatabase();
        fetchInBackground();
        fetchBadImageMessageId();
        refreshOnlineStatus();
        registerReceivers();
        setupSendButton();
        resetEmoCounter();
        showPolicyIfFirstLaunch();
        checkPlayStoreVersion();
        registerLaunchers();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_activity_fr_menu, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        // Cleared here rather than in onStop, so it reads true until the activity is destroyed.
        isForeground = false;
        dismissProgress();
        // Dialogs still showing are dismissed so their windows are not leaked past the activity.
        // Any failure is swallowed so super.onDestroy always runs.
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();

                alertDialog = null;
            }

            if (connectionDialog != null && connectionDialog.isShowing()) {
                connectionDialog.dismiss();

                connectionDialog = null;
            }

            if (adDialog != null && adDialog.isShowing()) {
                adDialog.dismiss();

                adDialog = null;
            }

            if (activeDialog != null && activeDialog.isShowing()) {
                activeDialog.dismiss();

                activeDialog = null;
            }

            if (alertDialog2 != null && alertDialog2.isShowing()) {
                alertDialog2.dismiss();

                alertDialog2 = null;
            }

            releaseResources();


        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_subscriptions_list) {
            Intent i = new Intent(this, PuchaseActivity.class);
            startActivity(i);

            return true;
        }

        if (id == R.id.clear_messages_CA_fr) {
            confirmDeleteConversation();

            return true;
        }

        if (id == R.id.add_favorite_CA_fr) {
            showPendingFriendDialog();

            return true;
        }

        if (id == R.id.action_ProfilePicture_ChatActivity_fr) {
            Intent i = new Intent(this, ProfilePictureManager.class);
            startActivity(i);

            return true;
        }

        if (id == R.id.get_my_friend_Information_fr) {
            refreshView();

            return true;
        }

        if (id == R.id.help_ChatActivity_fr) {
            Intent i = new Intent(this, HelpActivityChatActivity.class);
            startActivity(i);

            return true;
        }

        if (id == R.id.action_block_fr) {
            ChatActivityFragment fragment = this;
            VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().a((new x5.m_2(1, "https://api.example/gcm_server_php/block_user_dev_Mod.php", s -> ChatActivityFragment.onBlockResponse(this, s), (error) -> fragment.onBlockError(error)) {
                @Override
                public Map<String, String> o() {
                    Map<String, String> params = new HashMap<>();
                    params.put("blocker_email", ChatActivityFragment.this.senderEmail);
                    params.put("blocked_email", ChatActivityFragment.this.destEmail);
                    params.put("regid", ChatActivityFragment.this.destRegId);
                    params.put("blockername", ChatActivityFragment.this.callerName);
                    params.put("blockstatus", "1");
                    params.put("deviceid", ChatActivityFragment.this.deviceId2);
                    return params;
                }
            }));

            return true;
        }

        if (id == R.id.action_unblock_fr) {
            unblockUser();

            return true;
        }

        if (id == R.id.action_GeneralBlock_fr) {
            confirmGeneralBlock();

            return true;
        }

        if (id == R.id.action_setActivityLevel) {
            showActivityLevelDialog();

            return true;
        }

        if (id == R.id.action_report_fr) {
            showFriendDialog(nickName);

            return true;
        }

        if (id == R.id.action_notifyme_fr) {
            showNotifyMeDialog();

            return true;
        }

        if (id == R.id.action_unitTransfer) {
            showAddCreditDialog();

            return true;
        }

        if (id == R.id.menu_userroomactivity_changebackground) {
            changeBackground();

            return true;
        }

        // "N/A" marks that no custom background is set. loadBackground then reapplies the default.
        if (id == R.id.menu_userroomactivity_Cancelbackground) {
            SharedPreferences.Editor editor = getSharedPreferences("myBackgroundsSP", 0).edit();

            editor.putString("RC_CA_BG_Image", "N/A");
            editor.apply();

            loadBackground();

            return true;
        }

        if (id == R.id.action_settings) {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // An empty flag on this contact's favorites row clears its marker.
        ContentValues cv1 = new ContentValues();
        cv1.put("flag", "");
        String selection1 = "email = ? ";
        int rowsffected = getContentResolver().update(DataProvider.CONTENT_URI_FAVORITES, cv1, selection1,
                new String[]{destEmail});
        if (FavoritesFragment.isActive) {

            // Favorites are refreshed only if a row actually changed.
            if (rowsffected > 0) {
                sharedHelper.post("refresh");
            }
        }

        try {
            String where1 = "email = ? ";
            String[] selectionArgs1 = {destEmail};
            // On leaving the chat, this contact is removed from the nearby list.
            getContentResolver().delete(DataProvider.CONTENT_URI_NEARBY,
                    where1, selectionArgs1);
            if (ChatState.isActive) {
                nearbyRefreshSignal.post("refresh");

            }
        } catch (Exception ignored) {
        }
        if (MainActivity2.isInForeground) {
            messageFeed.post("refresh");
        }
        // The notification id is destEmail.hashCode(), so only a notification posted under that
        // same id is cancelled.
        AppUtils.cancelNotification(getApplicationContext(), destEmail.hashCode());
        checkPlayServicesAvailability(getApplicationContext());


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 119 is the request code for the record-audio permission. grantResults is empty when the
        // request was interrupted, which is treated as a denial.
        if (requestCode == 119) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted — now start recording
                startRecording2();
            } else {
                Toast.makeText(this, getString(R.string.PermissionErrorRecordAudio), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs after onStart, so these values replace anything onCreate restored. It reads the string
     * keys written by onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore working file references that may have survived rotation
        if (savedInstanceState.containsKey("cameraImageUri")) {
            cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
        if (savedInstanceState.containsKey("cameraImagePath")) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        refreshPresence();

        checkBlockedByMember(destEmail);
        checkMemberBlocked(destEmail);
        ConnectivityHelper ch = new ConnectivityHelper(this);
        // When offline, a non-cancelable dialog is shown and the method returns early. The ban
        // check, notification cancel and read marking then wait for the next resume.
        if (!ch.isConnected()) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            ChatActivityFragment fragment = this;
            // Setting Dialog Message
            alertDialog
                    .setMessage(getResources().getString(R.string.Alrt_ConnectionError))
                    .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                    .setCancelable(false).setPositiveButton(getResources().getString(R.string.OK), (dialog, which) -> fragment.onConnectionAlertOk(dialog, which));
            alertDialog.create().show();
            return;

        } else {
            checkGlobalBan();
        }


        AppUtils.cancelNotification(getApplicationContext(), destEmail.hashCode());
        checkPlayServicesAvailability(getApplicationContext());
        // Pending messages are marked read only when connected, as the last step of resuming.
        markPendingMessagesRead();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only strings are stored, keeping the bundle small. A null uri or path is simply not
        // written, and the restore methods check for the key.
        super.onSaveInstanceState(outState);
        // Store file references — lightweight strings only

        if (cameraImageUri != null) {
            outState.putString("cameraImageUri", cameraImageUri.toString());
        }
        if (cameraImagePath != null) {
            outState.putString("cameraImagePath", cameraImagePath);
        }

    }

    @Override
    public void onStart() {
        // The flag is raised before the socket connects, so anything triggered by the connection
        // already sees the screen as foreground.
        isForeground = true;
        connectSocket();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Removes the presence listeners and the "connect" handlers registered for this screen. A
        // failure (for example no socket) is swallowed so super.onStop always runs.
        try {
            socket.d("onlineNow", onlineListener);
            socket.d("offlineNow", offlineListener);
            socket.c("connect");
        } catch (Exception e) {

        }
        super.onStop();
    }

    /**
     * Returns the partner's address, not the signed-in user's.
     */
    @Override
    public String getUserEmail() {
        return destEmail;
    }


    public final void showNotificationEnabledToast(String response) {
        Toast.makeText(this,
                R.string.notificationEnabled, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null nonce throws and ends in the error path, and an empty one encodes to "" and does the
     * same. The trim is used only for the emptiness check.
     */
    public final void requestIntegrityToken(String nonce) {
        String encodedNonce = "";
        try {
            // DEFAULT flags add line breaks, including a trailing newline. For example "abc"
            // becomes "YWJj\n", and that untrimmed value is what gets passed on.
            encodedNonce = Base64.encodeToString(nonce.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            if (!TextUtils.isEmpty(encodedNonce.trim())) {
                Log.d(logTag, "myNonce:" + encodedNonce);
                Task integrityTokenResponse =

                        y9.b_2.a(getApplicationContext()).a(y9.d_2.a()
                                .b(encodedNonce)

                                .a());
                ChatActivityFragment fragment = this;
                // The listener fires on every completion, whether or not the task succeeded.
                integrityTokenResponse.addOnCompleteListener(response -> {
                    // When the task is complete, query the task result.
                    fragment.requestIntegrityCheck(response);
                });
            } else {
                resetLoadingState();
                showErrorMessage(getString(R.string.ErrorOccursPlzChk));


            }

        } catch (Exception ex) {

            resetLoadingState();
            showErrorMessage(getString(R.string.ErrorOccursPlzChk));


        }


    }

    public final void showNotifyMeRetryError(w5.u_2 error) {
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    public final void onTokenRequestFailure(w5.u_2 error) {

        resetLoadingState();
        showErrorMessage(getString(R.string.ErrorOccursPlzChk));
    }

    /**
     * Any status other than SUCCESS is passed on with its code so the helper can handle it.
     */
    public final void checkPlayServicesAvailability(Context context) {
        int avail = AppUtils.getPlayServicesStatus(context);
        if (avail == ConnectionResult.SUCCESS) {
            PlayServicesHelper.onAvailable(context);
        } else {
            PlayServicesHelper.onUnavailable(context, avail);

        }

    }


    /**
     * The args are ignored; the method only emits goOnLine with the sender's address as a JSON
     * string. If senderEmail is null, org.json drops the key and "{}" is sent.
     */
    public final void notifyGoOnline(Object[] args) {
        JSONObject data = new JSONObject();
        try {
            data.put("emailAdr", senderEmail);
            socket.a("goOnLine", data.toString());

        } catch (Exception e) {

        }


    }


    /**
     * The (DialogInterface, int) signature lets this serve directly as a dialog button handler.
     */
    public final void scheduleOfflineNotification(DialogInterface dialogInterface, int i) {
        ChatActivityFragment fragment = this;
        VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().a((new NotifyOnRequest(this, 1, "https://api.example/gcm_server_php/notify_me.php", s -> ChatActivityFragment.onOfflineNotifyResponse(this, s), (error) -> fragment.showNotifyMeRetryError(error))));
    }

}
