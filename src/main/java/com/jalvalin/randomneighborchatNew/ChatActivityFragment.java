/*
 * Runs a one-to-one chat screen. onCreate reads the other user from the launch intent and the
 * local user from the "myPref" preferences. It then binds the layout and view model, registers
 * broadcast receivers, LiveData observers and result launchers, and queues several server
 * requests. Every outgoing text, reply, emoji, image, audio or video is first inserted as a local
 * message row, and an id taken from the returned URI travels with the upload. The response or
 * error handler later uses that id to set the row's msgstatus to 1 or delete it. Picking media
 * first asks the server for remaining credit: a positive count opens a picker, zero opens the
 * purchase screen. Socket presence listeners are attached in onStart and detached in onStop, and
 * block state and pending read marks are checked in onResume.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

import events.EventSource;
import helpers.ActionDialogCallback;
import helpers.EventBus;
import helpers.MessageAlerts;
import helpers.RecorderFactory;
import permissions.PermissionRequests;
import socket.ChatSocket;
import ui.ChatBinding;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.widget.ScrollView;
import androidx.preference.PreferenceManager;
import com.bumptech.glide.Glide;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import network.RequestError;
import requests.NonceRequest;
import android.provider.BaseColumns;
import android.util.TypedValue;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.widget.PopupMenu;
import androidx.activity.result.ActivityResult;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import java.util.Locale;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import com.bumptech.glide.RequestBuilder;
import helpers.VolleyHelper;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.lifecycle.Observer;
import helpers.EmojiGridAdapter;
import widgets.LoadingOverlay;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputEditText;
import helpers.SubscriberSharedHelper;
import android.os.Bundle;
import android.os.ext.SdkExtensions;
import android.view.Menu;
import androidx.activity.OnBackPressedCallback;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Task;
import com.vanniktech.emoji.EmojiPopup;
import sd.ConnectivityHelper;
import sd.PlayServicesHelper;
import android.view.ViewTreeObserver;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.material.snackbar.Snackbar;
import common.ChatMessage;

/**
 * Chat screen for one conversation. Each outgoing image, audio or video is first stored as a local
 * message row and then uploaded. The upload's result handler later updates or deletes that same
 * row by its id.
 *
 * Chat screen with one other user (the dest* fields). It owns that user's socket presence
 * listeners, block and notify requests, and the back-press interstitial ad.
 *
 * Chat screen. It handles send results for audio, image and video messages, incoming messages,
 * read receipts, blocking and ad loading. Local message rows in DataProvider.MESSAGES_URI are
 * updated or deleted to match each server answer.
 */
public class ChatActivityFragment extends AppCompatActivity implements MessagesFragment.MessagesListener {

	/**
	 * Shared negative-button handler for the confirmation dialogs in this class. It only dismisses
	 * the dialog and leaves every field of the activity untouched, so cancelling any of them has
	 * no other effect.
	 */
	public static class DismissDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface di, int which) {
			di.dismiss();
		}
	}

	public static boolean isActive;
	/**
	 * Static buses shared by every instance of this screen and by other screens. The static
	 * getters below hand them out typed as LiveData, and post("refresh") on banStatus,
	 * messageFeed, sharedHelper or nearbyRefreshSignal asks an active list screen to reload.
	 */
	public static final EventBus onlineStatus = new EventBus();
	public static final EventBus messageFeed = new EventBus();
	public static final EventBus unreadCount = new EventBus();
	public static final EventBus typingState = new EventBus();
	public static final EventBus banStatus = new EventBus();
	/**
	 * Created by initEmojiPopup over rootLayout and messageInput. toggleEmojiPopup shows or hides
	 * it, and onBackPressed dismisses it first, before any other back handling runs.
	 */
	public com.vanniktech.emoji.a_2 emojiPopup;
	public Dialog connectionDialog;
	public Dialog loadingDialog;
	public Dialog alertDialog;
	public Dialog infoDialog;
	/**
	 * Null until loadInitializations creates or clears it in onCreate. parseAdmins fills it from
	 * the server response, and showActivityLevelDialog and confirmGeneralBlock test senderEmail
	 * against it before allowing admin-only actions.
	 */
	public CopyOnWriteArrayList adminEmails;
	public AlertDialog confirmDialog;
	/**
	 * Holds the report dialog from showFriendDialog so onDestroy can dismiss it if it is still
	 * showing.
	 */
	public AlertDialog activeDialog;
	/**
	 * The application's shared socket, fetched in connectSocket on every onStart and used again in
	 * onStop and notifyGoOnline.
	 */
	public ChatSocket socket;
	public Context context;
	public Uri imageUri;
	public SharedPreferences preferences;
	public Dialog adDialog;
	/**
	 * Photo-picker launcher for images; its result goes to onGalleryImagePicked. It is assigned in
	 * registerLaunchers, so it is null before that call.
	 */
	public ActivityResultLauncher galleryLauncher;
	public ActivityResultLauncher cameraLauncher;
	public ActivityResultLauncher cropLauncher;
	public ActivityResultLauncher fileLauncher;
	public ActivityResultLauncher settingsLauncher;
	/**
	 * The other user's registration id from the intent's "regid" extra. Every upload sends it as
	 * destRegID, and the block, unblock and read-status requests send it as regid.
	 */
	public String destRegId;
	public ActivityResultLauncher pickMediaLauncher;
	public ActivityResultLauncher permissionLauncher;
	/**
	 * The other user's email from the intent's "email" extra. It is the key for every local query
	 * in this class, the prefix of the repeat-counter preference keys, and its hashCode is the
	 * notification id cancelled in onPause and onResume.
	 */
	public String destEmail;
	public ChatBinding binding;
	public String deviceId;
	public ChatSessionHelper sessionHelper;
	public String destName;
	public String nickName;
	public String callerName;
	public Toolbar toolbar;
	public String callerAvatar;
	/**
	 * Set in onCreate from ChatHelper.getInstance. It builds ad requests and receives every
	 * saveBroadcastCount call, together with the counter key and limit.
	 */
	public ChatHelper adHelper;
	public String gender;
	public String callerGender;
	public String avatar;
	/**
	 * Filled only by loadInterstitialAd's load callback and shown right after a short wait. The ad
	 * shown on back press is the separate SocketInstance.interstitialAd.
	 */
	public InterstitialAd interstitialAd;
	public String callerAge;
	public String blockReason;
	public String senderEmail;
	public String destAvatar;
	public String destGender;
	public String destAge;
	/**
	 * The local user's registration id, read from "myPref" in loadUserPrefs. regIdReceiver and
	 * updateRegId replace it, and it is sent as callerRegID with each message.
	 */
	public String regId;
	public String destCountry;
	public String myName;
	public String myAge;
	public String myGender;
	public String myCountry;
	public String pairId;
	public String chatId;
	public final String logTag = ChatActivityFragment.class.getSimpleName();
	/**
	 * Describes the other user. loadIntentExtras fills it from the intent, getOnLineSubs returns
	 * it, and the friend and report dialogs receive it.
	 */
	public OnLineSubs onlineSubs = new OnLineSubs();
	/**
	 * Non-null only while a recording runs. Every stop path stops, releases and nulls it, so a
	 * later stop call finds null and skips the recorder calls.
	 */
	public MediaRecorder recorder = null;
	public int versionCode = 0;
	public int sizeSmall = 100;
	public int sizeMedium = 250;
	public int sizeLarge = 500;
    /**
     * Path of a camera capture. onSaveInstanceState stores it, and onCreate and
     * onRestoreInstanceState read it back.
     */
    public String cameraImagePath = "";
    /**
     * Holds the notify-when-online subscription state set by observeSubscriptionState.
     * showNotificationDialog reads it and first replaces null with false.
     */
    public Boolean isBlocked;
	/**
	 * Chat text color as a "#" hex string built by applyTextColor. Text and reply messages store
	 * it in their row and send it as textColor.
	 */
	public String grayColor = "#808080";
	/**
	 * Cleared by checkPlayStoreVersion. When false, startRecording, attachFile and showEmojiPicker
	 * show a toast and stop; sendTextMessage(String) checks the separate playStoreVersion flag
	 * instead.
	 */
	public boolean isPlayStoreVersion = true;
	public Boolean profileErrorsFixed;
	/**
	 * One-shot guard for requestNonce. markChatEnded sets it and clearChatEnded resets it, both
	 * under this object's monitor. It starts as Boolean.FALSE so unboxing it never meets null.
	 */
	public Boolean chatEnded;
	/**
	 * Set to TRUE just before loadInterstitialAd shows its ad. maybeVerifyIntent reads it so the
	 * intent-source ad is loaded at most once per screen.
	 */
	public Boolean adShown;
	public boolean vipUser;
	/**
	 * Built in the constructor, registered on the socket in connectSocket and removed in onStop,
	 * so each start adds exactly one listener per event.
	 */
	public final EventSource.Listener onlineListener;
	public final EventSource.Listener offlineListener;
	public boolean isRecording;
	/**
	 * All four receivers are registered in registerReceivers and unregistered as a set in
	 * unregisterReceivers.
	 */
	public final BroadcastReceiver blockUserReceiver;
	public final BroadcastReceiver regIdReceiver;
	public final BroadcastReceiver messageReceiver;
	public final BroadcastReceiver bannedReceiver;
    public ActivityResultLauncher<Intent> audioLauncher;
    public String pendingText;
    public String age;
    public String jobTitle;
    public String rank;
    public String activityLevel;
    public String deviceId2;
    /**
     * Set twice during onCreate. loadIntentExtras stores the intent's "activitylevel" extra and
     * hands it to onlineSubs, then loadUserPrefs replaces it with the "LocLong" preference, which
     * goes to the socket client.
     */
    public String outgoingId;
    /**
     * Holds the "LocLat" preference read in loadUserPrefs, which is passed to the socket client as
     * its latitude.
     */
    public String audioPath;
    public String callerRank;
    public String activityLevel2;
    public String deviceId3;
    /**
     * Default 100 px. setupToolbar changes it to 90% of the action bar height, for example 168 px
     * × 0.9 = 151. It then sizes the toolbar logo, the stored profile picture and the fallback
     * logo.
     */
    public int messageLimit = 100;
    /**
     * Start values only. onCreate changes both: first dpToPx(250) and dpToPx(500), then, for a
     * positive screen width, half and seventy percent of it (1080 px gives 540 and 756).
     */
    public int avatarSize = 250;
    public int imageMaxHeight = 500;
    public boolean hasCustomColor = false;
	public AlertDialog alertDialog2;
    /**
     * Photo-picker launcher for videos; its result goes to onGalleryVideoPicked.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> activityLauncher;
    // fallback launchers
    public ActivityResultLauncher<Intent> pickVideoLauncher;
	public ActivityResultLauncher<Intent> audioPickLauncher;
	public boolean isSending = false;
    public ActivityResultLauncher<Intent> pickImageLauncher;
    public boolean isSyncing = false;
    public static final EventBus sharedHelper = new EventBus();
    /**
     * playStoreVersion gates sendTextMessage(String) and starts true. mobileAdsInitialized is only
     * written to the log in saveBroadcastCount.
     */
    public boolean mobileAdsInitialized, playStoreVersion = true;
    /**
     * When true, sendTextMessage(String) sends through sendReplyMessage instead of
     * sendChatMessage2.
     */
    public boolean isReplyMode = false;
    /**
     * Null until the NOADS observer in observeSubscriptionState delivers a value. isAdsEnabled
     * turns null into false, while the back-press callback treats null like false and shows the
     * ad.
     */
    public Boolean adsDisabled = null;
    public ChatViewModel viewModel;
    public Dialog dialog;
    public LoadingOverlay loadingOverlay;
    public ActivityResultLauncher<Intent> documentLauncher;
    public boolean replyActive = false;  //flag to know if a reply to a sent message is active
    /**
     * Set true in onStart and false in onDestroy. It is static, so it reflects the most recent
     * instance.
     */
    public static boolean isForeground;
    /**
     * Posted with "refresh" in onPause after this user's nearby entry is deleted, provided
     * ChatState.isActive is set.
     */
    public static final EventBus nearbyRefreshSignal = new EventBus();
    // Photo capture state, saved in onSaveInstanceState
    public Uri cameraImageUri;
    public String destLat;
    public String destLon;
    public boolean bannerVisible = false;
    public boolean enabled = false;
	public String callerAvatar2;
	/**
	 * Copied from the "intitysouce" extra, or a single space when missing. verifyIntentSource
	 * loads an ad only when it equals "I".
	 */
	public String intentSource;

	/**
	 * Final fields that need an inner class are built here, so each listener and receiver captures
	 * this instance. The Boolean flags start as FALSE rather than null, so later checks such as
	 * requestNonce's if (chatEnded) can unbox them.
	 */
	public ChatActivityFragment() {
		Boolean falseValue = Boolean.FALSE;
		profileErrorsFixed = falseValue;
		chatEnded = falseValue;
		adShown = falseValue;
		vipUser = false;
		// Handles the socket's "onlineNow" event. The first argument is parsed as JSON, and only
		// an emailAdr equal to destEmail makes the indicator opaque. The view change runs through
		// runOnUiThread, and a parse error or a null destEmail is swallowed.
		onlineListener = new EventSource.Listener() {
			@Override
			public void call(Object... args) {
				try {
					JSONObject jsonObject = new JSONObject(args[0].toString());
					String useremail = jsonObject.getString("emailAdr");
					if (destEmail.equals(useremail)) {
						runOnUiThread(() -> setViewAlpha(1.0F));
					}
				} catch (Exception ignored) {}
			}
		};
		// Mirror of onlineListener for "offlineNow": a matching emailAdr sets the indicator alpha
		// to 0, which makes it fully transparent.
		offlineListener = new EventSource.Listener() {
			@Override
			public void call(Object... args) {
				try {
					JSONObject jsonObject = new JSONObject(args[0].toString());
					String useremail = jsonObject.getString("emailAdr");
					if (destEmail.equals(useremail)) {
						runOnUiThread(() -> setViewAlpha(0.0F));
					}
				} catch (Exception ignored) {}
			}
		};
		isRecording = false;
		// A block from any user shows the toast, but the screen finishes only when the blocker's
		// email equals destEmail, the partner of this chat.
		blockUserReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				Toast.makeText(ChatActivityFragment.this, arg1.getStringExtra("blockerName") + " " + getString(R.string.hasblockedYou), Toast.LENGTH_LONG).show();

				if (destEmail.equals(arg1.getStringExtra("blockerEmail"))) {
					finish();
				}
			}
		};
		// Replaces regId only. SocketInstance.currentUser is not touched here, unlike in
		// updateRegId.
		regIdReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				regId = arg1.getStringExtra("regid");
			}
		};
		// MessageAlerts.start and stop bracket the handling. A message from someone else only
		// raises a toast; a message from the current partner shows the badge while the toggle is
		// unchecked and hides it otherwise.
		messageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				String senderName = arg1.getStringExtra("name");
				String senderEmail = arg1.getStringExtra("email");
				MessageAlerts.start(getApplicationContext());
				if (!senderEmail.equals(destEmail)) {
					Toast.makeText(ChatActivityFragment.this, getResources().getString(R.string.CA_NewMessageFrom) + ":" + senderName, Toast.LENGTH_LONG).show();

				} else {
					if (!binding.toggle.isChecked()) {
						binding.newMessageBadge.setVisibility(View.VISIBLE);
					}
					else {
						binding.newMessageBadge.setVisibility(View.GONE);
					}
				}
				MessageAlerts.stop();
			}

		};
		// Shows a non-cancelable ban dialog whose text has email addresses made clickable. Its
		// only button finishes the activity.
		bannedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				TextView tt = new AppCompatTextView(arg0);
				SpannableString wordtoSpan = new SpannableString(arg0.getText(R.string.youBannedMessage));
				Linkify.addLinks(wordtoSpan, Linkify.EMAIL_ADDRESSES);
				tt.setText(wordtoSpan);
				tt.setMovementMethod(LinkMovementMethod.getInstance());
				final AlertDialog.Builder builder = new AlertDialog.Builder(arg0);
				builder.setView(tt)
				.setTitle(getResources().getString(R.string.youBanned))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.OK),
						(dialog, id) -> finish());
				builder.create().show();
			}

		};
	}

	/**
	 * Static accessors that expose the shared buses typed as LiveData, so other screens can
	 * observe them without a reference to this activity.
	 */
	public static final LiveData getTypingState() {
		return typingState;
	}

	/**
	 * Static access to adHelper for callbacks that only hold the activity, such as the load
	 * callback in loadInterstitialAd2.
	 */
	public static ChatHelper getHelper(final ChatActivityFragment fragment) {
		return fragment.adHelper;
	}

	public static final LiveData getUnreadCount() {
		return unreadCount;
	}

	/**
	 * Static bridge used by the Glide targets in this class to put a loaded bitmap in the toolbar.
	 */
	public static void updateToolbarLogo(ChatActivityFragment fragment, Bitmap bitmap) {
		fragment.setToolbarLogo(bitmap);
	}

	public static final LiveData getOnlineStatus() {
		return onlineStatus;
	}

	/**
	 * Called from onStart. The listeners added here are removed in onStop, so each start/stop
	 * cycle leaves one listener per event. The connect handler announces this user with
	 * notifyGoOnline, and connect() is called only when the socket is not already connected.
	 */
	private void connectSocket() {
		socket = ((SocketInstance) getApplication()).getSocket();
		socket.on("onlineNow", onlineListener);
		socket.on("offlineNow", offlineListener);
		ChatActivityFragment l = this;
		socket.on("connect", args -> l.notifyGoOnline(args));

		if (!socket.isConnected()) {
			socket.connect();
		}
	}

	public static final LiveData getMessageFeed() {
		return messageFeed;
	}

	public static final LiveData getBanStatus() {
		return banStatus;
	}

	/**
	 * Reached through onDialogResult when a credit check returns zero.
	 */
	private void openPurchaseScreen() {
		startActivity(new Intent(this, PuchaseActivity.class));
	}

	/**
	 * Uses the activity's private preferences. The flag is written false before the policy screen
	 * starts, so it appears only on the first launch; attachFile keeps its own key for the content
	 * policy.
	 */
	private void showPolicyIfFirstLaunch() {
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		if (preferences.getBoolean("firstLaunchplicyca", true)) {
			preferences.edit().putBoolean("firstLaunchplicyca", false).apply();
			startActivity(new Intent(this, Policy_Activity_CRA.class));
		}
	}

	// Remembers the chosen list position on the dialog's list view
	public static void storeSelectedPosition(DialogInterface di, int which) {
		((AlertDialog) di).getListView().setTag(Integer.valueOf(which));
	}

	/**
	 * Each receiver uses RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach it. The
	 * four actions must stay in step with unregisterReceivers.
	 */
	private void registerReceivers() {
		ContextCompat.registerReceiver(this, messageReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_ChatActivity_Broadcast"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, regIdReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_CA"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, blockUserReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_USER"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, bannedReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_CA"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Request code 119 is the one onRequestPermissionsResult checks before starting the recording.
	 */
	private void requestRecordAudioPermission() {
		PermissionRequests.shouldShowRationale(this, "android.permission.RECORD_AUDIO");
		PermissionRequests.request(this, new String[]{"android.permission.RECORD_AUDIO"}, 119);
	}

	private void setupToggleListener() {
		ChatActivityFragment fragment = this;
		binding.toggle.setOnClickListener(view -> fragment.onToggleClicked(view));
	}

	/**
	 * Reads the "globalblk" flag from the "globalblkf" preferences. Any failure while building the
	 * dialog is swallowed, leaving the screen usable.
	 */
	private void showBannedDialogIfNeeded() {
		try {
			if (getSharedPreferences("globalblkf", 0).getBoolean("globalblk", false)) {
				TextView tt = new AppCompatTextView(this);
				SpannableString wordtoSpan = new SpannableString(getText(R.string.youBannedMessage));
				Linkify.addLinks(wordtoSpan, Linkify.EMAIL_ADDRESSES);
				tt.setText(wordtoSpan);
				tt.setMovementMethod(LinkMovementMethod.getInstance());
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
				ChatActivityFragment fragment = this;
				builder.setView(tt)
				.setTitle(getResources().getString(R.string.youBanned))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.OK),
						(di, which) -> fragment.onBannedConfirmed(di, which));
				builder.create().show();
			}
		} catch (Exception ignored) {}
	}

	/**
	 * All three must hold: the sync flag equals 1, AppUtils reports a non-store install, and
	 * senderEmail differs from the fixed string. Because senderEmail is read, this must run after
	 * loadUserPrefs, as it does late in onCreate.
	 */
	private void checkPlayStoreVersion() {
		if (GCMIntentService.chatSyncEnabled == 1 && !AppUtils.isPlayStoreInstall(this)
				&& !senderEmail.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
			isPlayStoreVersion = false;
			showToastMessage(getString(R.string.plzUsePlayStoreVersion));
		}
	}

	/**
	 * Zeroes the per-partner emoji repeat counter each time the screen is created, so sendEmoji's
	 * repeat limit counts again from the next send.
	 */
	private void resetEmoCounter() {
		SharedPreferences.Editor eo = getSharedPreferences("mypchatmsgs", 0).edit();
		eo.putLong(destEmail + "emocounter", 0L);
		eo.apply();
	}

	/**
	 * Only the YES button deletes anything. Cancel or the NO button closes the dialog without
	 * touching the message table.
	 */
	private void confirmDeleteConversation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ChatActivityFragment fragment = this;
		builder.setMessage(getResources().getString(R.string.CA_DeleteConversationConfirmation))
		.setTitle(getResources().getString(R.string.CA_DeleteConversationHeader))
		.setCancelable(true)
		.setPositiveButton(getResources().getString(R.string.CA_DeleteConversationYES),
				(di, which) -> fragment.deleteConversation(di, which))
		.setNegativeButton(getResources().getString(R.string.CA_DeleteConversationNO),
				new DismissDialogListener());
		builder.create().show();
	}

	/**
	 * Runs deleteUnsentMessages on a new thread so the content provider delete does not block
	 * onCreate.
	 */
	private void startBackgroundTask() {
		ChatActivityFragment fra = this;
		new Thread(() -> fra.deleteUnsentMessages()).start();
	}

	private void initEmojiPopup() {
		emojiPopup = new com.vanniktech.emoji.a_2(binding.rootLayout, binding.messageInput);
	}

	/**
	 * When the ad loads, a progress dialog is shown and a worker thread sleeps for shortTimeoutMs.
	 * It then returns to the main thread to dismiss the dialog, set adShown and show the ad. A
	 * failed load only logs the response and clears interstitialAd.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = adHelper.buildAdRequest(this, new String[]{getString(R.string.VUN_CA)});

		InterstitialAd.load(this, getString(R.string.interstitial_randomchat_adID), adRequest,
				new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				interstitialAd = ad;
				showProgress(R.string.showingAd);
				// Keep the progress dialog up briefly before showing the ad
				new Thread(() -> {
					try {
						Thread.sleep(GCMIntentService.shortTimeoutMs);
					} catch (Exception ignored) {}
					runOnUiThread(() -> {
						dismissProgress();
						adShown = Boolean.TRUE;
						interstitialAd.show(ChatActivityFragment.this);
					});
				}).start();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				ResponseInfo responseInfo = loadAdError.getResponseInfo();
				Log.d(logTag, "showIntentInterstitialAd:" + String.valueOf(responseInfo));
				interstitialAd = null;
			}
		});
	}

    /**
     * Checks the store-install flag first, then the runtime RECORD_AUDIO permission on API 23 and
     * later. When permission is missing, the request's answer continues in
     * onRequestPermissionsResult.
     */
    public void startRecording() {

        if (!isPlayStoreVersion) {

            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();

        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                // Was record audio permission granted?
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    // It was, so start recording
                    startRecording2();


                } else {
                    // Request from the user for permission
                    requestRecordAudioPermission();


                }
            } else {
                // No need to request permission before API level 23
                startRecording2();


            }
        }

    }

	/**
	 * Writes to a timestamped ".3gpp" file in the app audio directory. The setters run in the
	 * order MediaRecorder needs: source, output format, file, encoder. The 60000 ms limit ends in
	 * onRecordingDialogResult with info code 800.
	 */
	private void startRecording2() {
		final String val = AppUtils.getAudioDirectory(getApplicationContext()) + File.separator + "RC_Audio_O_"
				+ AppUtils.getTimeStamp() + ".3gpp";
		// From API 31 the recorder comes from RecorderFactory; earlier versions use the
		// no-argument MediaRecorder constructor.
		if (Build.VERSION.SDK_INT >= 31) {
			recorder = RecorderFactory.create(this);
		} else {
			recorder = new MediaRecorder();
		}
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setOutputFile(val);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setMaxDuration(60000);
		Dialog myDialog = new Dialog(this);
		ChatActivityFragment fragment = this;

		recorder.setOnInfoListener(
				(MediaRecorder mr, int what, int extra) -> fragment.onRecordingDialogResult(val, myDialog, mr, what, extra));

		// If prepare or start throws IOException, no dialog is shown, the recorder is released
		// and the user is asked to try again.
		try {
			recorder.prepare();
			recorder.start();
			myDialog.setTitle(R.string.RecordingNow);

			LinearLayoutCompat lyn = new LinearLayoutCompat(this);
			lyn.setOrientation(LinearLayoutCompat.VERTICAL);
			AppCompatImageView iv = new AppCompatImageView(this);
			AppCompatTextView tv = new AppCompatTextView(this);
			iv.setImageResource(android.R.drawable.presence_audio_busy);
			lyn.addView(iv);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the timer text spans the dialog
			// width.
			tv.setLayoutParams(new LinearLayoutCompat.LayoutParams(
					-1,
					-2
			));
			// Driven with a 1000 ms step and bound to the text view. stopRecordingAndCancel
			// cancels it together with the dialog.
			ActionDialogCallback countdownTimer = new ActionDialogCallback(tv, 1000L);
			lyn.addView(tv);
			tv.setGravity(Gravity.CENTER);
			countdownTimer.start();
			AppCompatButton stopRecBtn = new AppCompatButton(this);
			AppCompatButton cancelBtn = new AppCompatButton(this);
			cancelBtn.setText(R.string.cancel_btn);
			cancelBtn.setOnClickListener(
					(View v) -> fragment.stopRecordingAndCancel(countdownTimer, myDialog, v));
			stopRecBtn.setText(R.string.StopRecording);
			stopRecBtn.setOnClickListener(
					(View v) -> fragment.stopRecordingAndSend(val, myDialog, v));
			lyn.addView(stopRecBtn);
			lyn.addView(cancelBtn);
			// Not cancelable, so the dialog closes only through its two buttons or the
			// maximum-duration callback, and each of these handles the recorder.
			myDialog.setCancelable(false);
			myDialog.setContentView(lyn);
			myDialog.show();
		} catch (IOException e) {
			recorder.release();
			recorder = null;
			Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
		}
	}

	public static void placeholder(String placeholder) {
	}

    /**
     * Not cancelable; its OK button goes through onExitConfirmed, which finishes the activity.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage(message)
                .setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.OK),
                        (dialog, id) -> {
                            onExitConfirmed(dialog, id);
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * so this must only follow registerReceivers.
     */
    private void unregisterReceivers() {
        unregisterReceiver(messageReceiver);
        unregisterReceiver(regIdReceiver);
        unregisterReceiver(blockUserReceiver);
        unregisterReceiver(bannedReceiver);

    }

    /**
     * "N/A" is the value that means "no custom background", and the cancel-background menu item
     * writes it back. Any other value is a file path drawn by setChatBackground, and errors leave
     * the current background in place.
     */
    private void restoreChatBackground() {
        try {
            String str = getSharedPreferences("myBackgroundsSP", 0).getString("RC_CA_BG_Image", "N/A");
            if (str.equals("N/A")) {
                binding.chatLayout.setBackgroundColor(h0.b_2.getColor(context, R.color.chatBackground));
            } else {
                setChatBackground(str);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Removes the alpha byte before formatting: 0xFF336699 & 0x00FFFFFF gives 0x336699, so
     * grayColor becomes "#336699". A failed preference read falls back to "#808080", and a color
     * parseColor rejects leaves the status text color unchanged.
     */
    private void applyTextColor() {
        try {
            int intcolor = PreferenceManager.getDefaultSharedPreferences(this).getInt(SettingsActivity.TEXT_COLOR_KEY, ContextCompat.getColor(this, R.color.defaultChatTextColor));
            // drop the alpha channel
            intcolor = (intcolor & 0x00FFFFFF);
            grayColor = "#" + Integer.toHexString(intcolor);
        } catch (Exception ex) {
            grayColor = "#808080";
        }
        SocketInstance.client.setTextColor(grayColor);
        try {
            binding.statusText.setTextColor(Color.parseColor(grayColor));
        } catch (Exception ex) {

        }
    }

    /**
     * This method loads all saved user preferences.
     */
    private void loadUserPrefs() {
        // Every missing key reads as "N/A", or "0" for rank and activity level. The values are
        // then copied into the shared socket client so outgoing socket data carries the local
        // profile.
        SharedPreferences pref = getSharedPreferences("myPref", 0); // 0 - for private mode
        callerName = pref.getString("nickName", "N/A");
        callerAge = pref.getString("age", "N/A");
        callerGender = pref.getString("gender", "N/A");
        senderEmail = pref.getString("email", "N/A");
        regId = pref.getString("regid", "N/A");
        outgoingId = pref.getString("LocLong", "N/A");
        audioPath = pref.getString("LocLat", "N/A");
        callerAvatar = pref.getString("avatar", "N/A");
        callerAvatar2 = callerAvatar;
        callerRank = pref.getString("rank", "0");
        activityLevel2 = pref.getString("activitylevel", "0");
        deviceId3 = pref.getString("deviceid", "N/A");

        //set sender information
        SocketInstance.client.setNickName(callerName);
        try {
            // "23" becomes age 23. "N/A" or any other non-number throws NumberFormatException, and
            // the client age is set to 1000.
            SocketInstance.client.setAge(Integer.parseInt(callerAge));
        } catch (Exception ex) {
            SocketInstance.client.setAge(1000);
        }
        SocketInstance.client.setGender(callerGender);

        SocketInstance.client.setEmail(senderEmail);
        SocketInstance.client.setRegID(regId);
        SocketInstance.client.setLocLong(outgoingId);
        SocketInstance.client.setLocLat(audioPath);
        SocketInstance.client.setAvatar(callerAvatar);
        SocketInstance.client.setRank(callerRank);
        SocketInstance.client.setActivitylevel(activityLevel2);
        SocketInstance.client.setDeviceID(deviceId3);

    }

    /**
     * ACTION_PICK chooser for images. Its result arrives through audioLauncher, whose callback is
     * onAudioResult.
     */
    private void launchImagePicker() {
        // create instance of intent
        Intent intent = new Intent(Intent.ACTION_PICK);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // bring up the chooser
        audioLauncher.launch(Intent.createChooser(intent, getResources().getString(R.string.CA_PickPicture)));

    }

    // static forwarders to the instance handlers
    public static void handleUriResult(ChatActivityFragment fragment, Uri uri) {
        fragment.handleVideoUri(uri);
    }

    public static void handleVideoCountResult(ChatActivityFragment fragment, String response) {
        fragment.onVideoCountResponse(response);
    }

    /**
     * A null id is ignored. Otherwise both regId and the shared current user get the new value.
     */
    public final void updateRegId(String registrationId) {
        if (registrationId != null) {
            regId = registrationId;
            SocketInstance.currentUser.setRegID(registrationId);
        }
    }

    /**
     * Synchronized with markChatEnded, so two callers cannot both pass the guard. The first call
     * sets chatEnded and queues the POST, and later calls return early until clearChatEnded resets
     * the flag. The reply goes to handleNonceResponse and a failure to onTokenRequestFailure.
     */
    private synchronized void requestNonce() {
        // only one request at a time
        if (chatEnded) {
            return;
        }
        markChatEnded();
        RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        Request request = new NonceRequest(1, "https://push.example/gcm_server_php/generateMyNonceMod.php",
                response -> handleNonceResponse(this, (String) response), error -> onTokenRequestFailure(error)) {
            @Override
            public Map getParams() {
                Map params = new HashMap<>();
                params.put("sub_email", ChatActivityFragment.this.senderEmail);
                params.put("sub_regid", ChatActivityFragment.this.deviceId3);
                params.put("sub_nickname", ChatActivityFragment.this.callerName);
                params.put("sub_age", ChatActivityFragment.this.callerAge);
                params.put("sub_gender", ChatActivityFragment.this.callerGender);
                params.put("sub_avatar", ChatActivityFragment.this.callerAvatar);
                params.put("sub_deviceid", ChatActivityFragment.this.deviceId3);
                return params;
            }
        };
        // Volley must not serve a cached reply, so every call asks the server for a fresh nonce.
        request.setShouldCache(false);
        queue.add(request);
    }

    public static void handleTransferResult(ChatActivityFragment fragment, String response) {
        fragment.handleTransferResponse(response);
    }

    public static void handleLogErrorResult(ChatActivityFragment fragment, String response) {
        fragment.logError(response);
    }

    /**
     * notifyAll may only be called while holding this object's monitor, which the synchronized
     * modifier provides. It wakes any thread waiting on this activity.
     */
    private synchronized void markChatEnded() {
        chatEnded = true;
        notifyAll();
    }

    private synchronized void markRecording() {
        isRecording = true;
        notifyAll();
    }

    /**
     * Reads "subinfo". When "profilepicapprovest" is "1", the base64 image is written to a file,
     * shown as the toolbar logo, stored as the one PICTURES_URI row for destEmail, and shown in a
     * detail dialog. Otherwise showProfileDialog shows the avatar version. Any parse or I/O error
     * ends the method silently.
     */
    public final void processProfileResponse(String response) {
        dismissProgress();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject obj = new JSONObject(response).getJSONObject("subinfo");
                String sub_picApproved = obj.getString("profilepicapprovest");
                String sub_followCount = obj.getString("followcountres");
                String nop = obj.getString("noofposts");
                String sub_status = obj.getString("sub_status");

                if (sub_picApproved.equals("1")) {
                    String imgbase = obj.getString("image_base64");
                    //get the path
                    final File newImg = new File(AppUtils.getAppDirectory(context) + File.separator + "ProfilePic" + destEmail.hashCode() + ".jpg");
                    pendingText = newImg.getAbsolutePath();

                    byte[] decodedBytes = Base64.decode(imgbase, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(newImg);
                    fos.write(decodedBytes);
                    fos.close();
                    resizeAndShowImage(newImg.getAbsolutePath(), messageLimit, messageLimit);
                    //delete picture if it already exists
                    ContentResolver contentResolver = getContentResolver();
                    // Delete then insert keeps at most one picture row per useremail. The row
                    // records the file path and messageLimit as both width and height.
                    contentResolver.delete(DataProvider.PICTURES_URI, "useremail = ? ", new String[]{destEmail});
                    // 2 is only the starting capacity; the map grows to hold the four values put
                    // below.
                    ContentValues contentValues = new ContentValues(2);
                    contentValues.put("useremail", destEmail);
                    contentValues.put("picpath", newImg.getAbsolutePath());
                    contentValues.put("picwidth", messageLimit);
                    contentValues.put("picheight", messageLimit);
                    context.getContentResolver().insert(DataProvider.PICTURES_URI, contentValues);
                    final Dialog dialog = new Dialog(this);
                    dialog.setTitle(nickName);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LinearLayoutCompat layout = new LinearLayoutCompat(this);
                    AppCompatTextView titleView = new AppCompatTextView(this);
                    titleView.setText(nickName);
                    titleView.setWidth(imageMaxHeight);
                    titleView.setPadding(4, 0, 4, 10);
                    // A repeat limit of -1 means the marquee repeats forever. It scrolls only with
                    // single-line text, MARQUEE ellipsizing and the view selected, which the
                    // following calls set.
                    titleView.setMarqueeRepeatLimit(-1);
                    titleView.setSingleLine(true);
                    titleView.setFocusable(true);
                    titleView.setFocusableInTouchMode(true);
                    titleView.setHorizontallyScrolling(true);
                    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setSelected(true);
                    layout.setOrientation(LinearLayoutCompat.VERTICAL);
                    // create imageview to hold avatar
                    final AppCompatImageView image = new AppCompatImageView(this);
                    image.setOnClickListener(view -> {
                        onProfileImageClick(view);
                    });
                    try {
                        Glide.with(this).load(newImg).apply(u6.f_2.y0(avatarSize, avatarSize)
                        ).apply(u6.f_2.v0()).apply(u6.f_2.A0(true)).apply(u6.f_2.x0(f6.j_2.b)).into(image);

                    } catch (Exception e) {
                        // Fallback when starting the Glide load throws: the gender drawable is
                        // loaded instead, and a gender other than "Male" or "Female" leaves the
                        // image empty.
                        try {
                            //load a default image
                            if (gender.equals("Male")) {
                                Glide.with(this).load(R.drawable.avatar_male).apply(u6.f_2.y0(avatarSize, avatarSize)).apply(u6.f_2.v0()).into(image);
                            } else if (gender.equals("Female")) {
                                Glide.with(this).load(R.drawable.avatar_female).apply(u6.f_2.y0(avatarSize, avatarSize)).apply(u6.f_2.v0()).into(image);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    layout.addView(titleView);
                    layout.addView(image);
                    AppCompatTextView genderView = new AppCompatTextView(this);
                    // Only a trimmed "Male" gets the male label; every other value, null excepted,
                    // gets the female label followed by " (" + age + ") " and the years string.
                    if (gender.trim().equals("Male")) {
                        genderView.setText(getString(R.string.vMale) + " (" + age + ") " + getString(R.string.vYears));
                    } else {
                        genderView.setText(getString(R.string.vFemale) + " (" + age + ") " + getString(R.string.vYears));
                    }
                    genderView.setWidth(imageMaxHeight);
                    genderView.setGravity(Gravity.CENTER);
                    genderView.setPadding(4, 0, 4, 10);
                    layout.addView(genderView);
                    //the status text
                    if (sub_status != null && !TextUtils.isEmpty(sub_status)) {
                        AppCompatTextView statusView = new AppCompatTextView(this);

                        // re-read the CP1252 bytes of the status as UTF-8
                        statusView.setText(new String(sub_status.getBytes("CP1252"), StandardCharsets.UTF_8));
                        statusView.setWidth(imageMaxHeight);
                        statusView.setGravity(Gravity.CENTER);
                        statusView.setPadding(4, 0, 4, 10);
                        statusView.setMarqueeRepeatLimit(-1);
                        statusView.setSingleLine(true);
                        statusView.setFocusable(true);
                        statusView.setFocusableInTouchMode(true);
                        statusView.setHorizontallyScrolling(true);
                        statusView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        statusView.setGravity(Gravity.CENTER);
                        statusView.setSelected(true);
                        layout.addView(statusView);

                    }
                    AppCompatTextView tvFnos = new AppCompatTextView(this);
                    tvFnos.setText(getString(R.string.nooffollower) + "(" + sub_followCount + ")");
                    tvFnos.setWidth(imageMaxHeight);
                    tvFnos.setGravity(Gravity.CENTER);
                    tvFnos.setPadding(4, 0, 4, 10);
                    tvFnos.setMarqueeRepeatLimit(-1);
                    tvFnos.setSingleLine(true);
                    tvFnos.setFocusable(true);
                    tvFnos.setFocusableInTouchMode(true);
                    tvFnos.setHorizontallyScrolling(true);
                    tvFnos.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tvFnos.setGravity(Gravity.CENTER);
                    tvFnos.setSelected(true);
                    layout.addView(tvFnos);
                    AppCompatTextView tvNop = new AppCompatTextView(this);
                    tvNop.setText(getString(R.string.noofposts) + "(" + nop + ")");
                    tvNop.setWidth(imageMaxHeight);
                    tvNop.setGravity(Gravity.CENTER);
                    tvNop.setPadding(4, 0, 4, 10);
                    tvNop.setMarqueeRepeatLimit(-1);
                    tvNop.setSingleLine(true);
                    tvNop.setFocusable(true);
                    tvNop.setFocusableInTouchMode(true);
                    tvNop.setHorizontallyScrolling(true);
                    tvNop.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tvNop.setGravity(Gravity.CENTER);
                    tvNop.setSelected(true);
                    layout.addView(tvNop);
                    AppCompatButton okButton = new AppCompatButton(this);
                    okButton.setText(R.string.OK);
                    okButton.setOnClickListener(view -> {
                        onDismissClick(dialog, view);
                    });
                    layout.addView(okButton);
                    ScrollView scrollView = new ScrollView(this);
                    scrollView.addView(layout);
                    dialog.setContentView(scrollView);
                    // setFreezesText keeps the title text across a saved instance state. Unit 1 in
                    // setTextSize is COMPLEX_UNIT_DIP, so the title is 25 dp.
                    titleView.setFreezesText(true);
                    titleView.setTextSize(1, 25.0f);
                    titleView.setTextColor(h0.b_2.getColor(this, R.color.colorPrimaryDark));
                    titleView.setSelected(true);

                    dialog.show();
                } else {
                    showProfileDialog(sub_status, sub_followCount, nop);
                }
            } catch (Exception ex) {

            }
        }

    }

    public final void onProfileError(RequestError err) {
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reopens the requestNonce guard, under the same monitor as markChatEnded.
     */
    public synchronized void clearChatEnded() {
        chatEnded = false;
        notifyAll();
    }

    public final void onProfileRequestError(RequestError err) {
        dismissProgress();
        Toast.makeText(this, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    public final void onCloseConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * isBlocked holds the notify subscription state. When it is true, the "do not notify" button
     * runs scheduleOnlineNotification, which queues NotifyOffRequest, and "notify me" runs
     * scheduleOfflineNotification, which queues NotifyOnRequest. Otherwise the user is told they
     * are not subscribed.
     */
    public final void showNotificationDialog() {
        if (isBlocked == null) {
            isBlocked = false;

        }
        if (isBlocked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

            builder.setMessage(getResources().getString(R.string.chooseNotificationStatus) + " " + nickName)
                    .setTitle(getResources().getString(R.string.notifyDialogTitle))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.donotNotifyMe),
                            (dialog, id) -> {
                                scheduleOnlineNotification(dialog, id);
                            })
                    .setPositiveButton(getResources().getString(R.string.notifyMe),
                            (dialog, id) -> {
                                scheduleOfflineNotification(dialog, id);
                            });

            // Kept in adDialog so onDestroy can dismiss it if it is still showing.
            adDialog = builder.create();
            adDialog.show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setMessage(getString(R.string.youareNotSubscribed));

            builder.setNeutralButton(getString(R.string.OK), null);
            builder.create().show();
        }

    }

    public final void onProfileImageClick(View v) {
        try {
            openPicture();
        } catch (Exception ex) {
        }

    }

    public final void onPickImageClick(DialogInterface dialog, int which) {

        //show the pick image activity
        pickImage();
    }

    /**
     * After dismissing, the cacheDays limit and "myBroadcastCount" key are passed on to adHelper
     * through saveBroadcastCount.
     */
    public final void onDismissClick(Dialog d, View view) {
        //save broadcast count
        d.dismiss();
        saveBroadcastCount(preferences, "myBroadcastCount", GCMIntentService.cacheDays);
    }

    public final void onOpenPictureClick(DialogInterface dialog, int which) {
        openPicture();
    }

    /**
     * Keeps the text from the first "[" onward, so ok[{"image_base64":"..."}] parses as an array.
     * With no "[" indexOf returns -1 and substring throws; the catch ignores it. An image string
     * of one character or less writes nothing.
     */
    public final void processAvatarResponse(String res) {
        try {
            if (res != null && !TextUtils.isEmpty(res)) {

                res = res.substring(res.indexOf("["));
                JSONArray jArr = new JSONArray(res);
                String imgbase = jArr.getJSONObject(0).getString("image_base64");
                if (imgbase.length() > 1) {
                    //get the path
                    final File newImg = new File(AppUtils.getAppDirectory(context) + File.separator + "ProfilePic" + destEmail.hashCode() + ".jpg");
                    pendingText = newImg.getAbsolutePath();

                    byte[] decodedBytes = Base64.decode(imgbase, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(newImg);
                    fos.write(decodedBytes);
                    fos.close();
                    resizeAndShowImage(newImg.getAbsolutePath(), messageLimit, messageLimit);
                    //delete picture if it already exists
                    getContentResolver().delete(DataProvider.PICTURES_URI, "useremail = ? ", new String[]{destEmail});
                    ContentValues contentValues = new ContentValues(2);
                    contentValues.put("useremail", destEmail);
                    contentValues.put("picpath", newImg.getAbsolutePath());
                    contentValues.put("picwidth", messageLimit);
                    contentValues.put("picheight", messageLimit);
                    context.getContentResolver().insert(DataProvider.PICTURES_URI, contentValues);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Three outcomes for the row with id responseID: a reply ending in "success" sets msgstatus to
     * 1; an empty reply, any other reply or an exception deletes the row and shows the cannot-send
     * toast.
     */
    public final void handleSendResult(String responseID, String sendAddress) {
        try {
            if (!TextUtils.isEmpty(sendAddress)) {
                if (!sendAddress.endsWith("success")) {
                    // remove the unsent message
                    getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{responseID});
                    Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                } else {

                    // mark the message as sent
                    ContentValues values = new ContentValues();
                    values.put("msgstatus", 1);
                    getContentResolver().update(DataProvider.MESSAGES_URI, values, "_id = ? ", new String[]{responseID});
                }
            } else {
                // remove the unsent message
                getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{responseID});
                Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            // remove the unsent message
            getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{responseID});
            Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces the partner's profile row by delete then insert, so the table keeps one row per
     * email. Both branches write the same values, and loclong and loclat take jobTitle and
     * destName. When HistoryFragment.isActive is set, banStatus asks it to refresh.
     */
    public final void saveUserRecord() {

        //open cursor
        try {
            Cursor aCursor = getContentResolver().query(DataProvider.PROFILES_URI, null, "email = ? ", new String[]{destEmail}, null);
            if (!aCursor.moveToFirst()) {
                final ContentValues values = new ContentValues();
                values.put("name", nickName);
                values.put("email", destEmail);
                values.put("gender", gender);
                values.put("age", age);
                values.put("gcm_regid", destRegId);
                values.put("loclong", jobTitle);
                values.put("flag", "");
                values.put("loclat", destName);
                values.put("avatar", avatar);
                values.put("rank", rank);
                values.put("activitylevel", activityLevel);
                values.put("device_id", deviceId2);
                getContentResolver().insert(DataProvider.PROFILES_URI, values);
                if (HistoryFragment.isActive) {
                    banStatus.post("refresh");
                }

            } else {
                //delete first
                getContentResolver().delete(DataProvider.PROFILES_URI, "email = ? ", new String[]{destEmail});
                final ContentValues values = new ContentValues();
                values.put("name", nickName);
                values.put("email", destEmail);
                values.put("gender", gender);
                values.put("age", age);
                values.put("gcm_regid", destRegId);
                values.put("loclong", jobTitle);
                values.put("flag", "");
                values.put("loclat", destName);
                values.put("avatar", avatar);
                values.put("rank", rank);
                values.put("activitylevel", activityLevel);
                values.put("device_id", deviceId2);
                getContentResolver().insert(DataProvider.PROFILES_URI, values);
                if (HistoryFragment.isActive) {
                    banStatus.post("refresh");
                }
            }
            aCursor.close();
        } catch (Exception ex) {
        }
    }

    public final void onSendError(String responseID, RequestError err) {
        // remove the unsent message
        getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{responseID});
        Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
    }

	/**
	 * Copies the picked audio to a file and inserts an outgoing audio row. It uploads the file as
	 * a multipart POST with the row id as outgoingID. onPaidAudioResponse or handleAudioSendError
	 * later settles the row.
	 */
	public void sendPaidAudio(final Uri audioUri) {
		String mime = getContentResolver().getType(audioUri);
		final String filePath = AppUtils.saveUriToFile(this, audioUri, 1, "RC_OutPaidAudio");
		// The extension includes the dot: ".../RC_OutPaidAudio_1.mp3" gives ".mp3", which is sent
		// as fileExtension.
		String fileExtension = filePath.substring(filePath.lastIndexOf("."));

		Log.d(logTag, "mimeType" + mime);
		Log.d(logTag, "audioPath" + filePath);
		Log.d(logTag, "fileExtension" + fileExtension);

		binding.loadingOverlay.show();

		ContentValues cv = new ContentValues();
		cv.put("type", DataProvider.MessageType.OUTGOINGAudio.ordinal());
		cv.put("message", filePath);
		cv.put("receiverEmail", destEmail);
		cv.put("senderEmail", senderEmail);
		Uri uri = getContentResolver().insert(DataProvider.messagesUri, cv);
		// Row id of the inserted message, taken from the end of its content URI
		final String outgoingID;
		// The row id is the part of the insert URI after the provider's messages prefix:
		// ".../messages/42" gives "42". A null URI or another prefix gives "", and the later
		// update or delete then matches no row.
		if(null != uri) {
			String data = uri.toString();
			String prefix = "content://com.jalvalin.randomneighborchatNew.provider/messages/";
			if (data.startsWith(prefix))
				outgoingID = data.substring(prefix.length());
			else
				outgoingID = "";
		}
		else outgoingID = "";

		RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getQueue();
		// Text fields come from getParams and the single file part from getFileParams. The file
		// part holds the base64 text of the file as bytes, under the part name "video" and the
		// picked file's MIME type.
		MultipartRequest sr = new MultipartRequest(Request.Method.POST,
				"https://api.example/gcm_server_php/audio_upload_paid_volMM.php",
				response -> onPaidAudioResponse(ChatActivityFragment.this, outgoingID, response),
				error -> handleAudioSendError(outgoingID, error)) {
			@Override
			public Map<String, String> getParams() {
				Map<String, String> partsArray = new HashMap<>();
				partsArray.put("video_name", "myTest.mp4");
				partsArray.put("fileExtension", fileExtension);
				partsArray.put("fromEmail", senderEmail);
				partsArray.put("toEmail", destEmail);
				partsArray.put("destRegID", destRegId);
				partsArray.put("msg", "video");
				partsArray.put("callerName", callerName);
				partsArray.put("callerGender", callerGender);
				partsArray.put("callerAge", callerAge);
				partsArray.put("callerRegID", regId);
				partsArray.put("callerAvatar", callerAvatar2);
				partsArray.put("outgoingID", outgoingID);
				partsArray.put("versionCode", String.valueOf(versionCode));
				partsArray.put("rank", callerRank);
				partsArray.put("activitylevel", activityLevel2);
				partsArray.put("deviceid", deviceId3);
				partsArray.put("packageName", "com.jalvalin.randomneighborchatNew");
				return partsArray;
			}

			@Override
			public Map<String, FilePart> getFileParams() {
				Map<String, FilePart> params = new HashMap<>();
				File videoFile = new File(filePath);
				byte[] decodedString = AppUtils.encodeFileBase64(videoFile).getBytes();
				params.put("video", new FilePart("myTest.mp4", decodedString, mime));
				return params;
			}
		};

		// One retry after the first attempt, with requestTimeoutMs and a backoff multiplier of
		// 1.0, so the retry waits as long as the first try.
		sr.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs, 1, 1.0f));
		sr.setShouldCache(false);
		queue.add(sr);
	}

	/**
	 * A count of "3" shows ":3" and opens a video picker. "0" or a negative number shows ":0" and
	 * goes to the purchase screen through onDialogResult(1), and a non-number shows the retry
	 * toast.
	 */
	public final void showVideoPicker(String count) {
			binding.loadingOverlay.hide();
		try {
			binding.loadingOverlay.hide();
			int videoCount = Integer.parseInt(count);
			if (videoCount > 0) {
				binding.countText.setVisibility(View.VISIBLE);
				binding.countText.setText(getResources().getString(R.string.textView_Videos_you_have) + ":" + videoCount);
				// The system photo picker is used when supportsPhotoPicker allows it; otherwise an
				// ACTION_PICK chooser goes through pickVideoLauncher.
				if (supportsPhotoPicker()) {
					PickVisualMediaRequest.Builder requestBuilder = new PickVisualMediaRequest.Builder();
					requestBuilder.setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE);
					PickVisualMediaRequest mediaRequest = requestBuilder.build();
					activityLauncher.launch(mediaRequest);
				} else {
					Intent galleryIntent = new Intent(Intent.ACTION_PICK);
					galleryIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
					galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Intent pickVideoIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.CA_PickVideo));
					pickVideoLauncher.launch(pickVideoIntent);
				}
			} else {
				binding.countText.setVisibility(View.VISIBLE);
				binding.countText.setText(getResources().getString(R.string.textView_Videos_you_have) + ":0");
				onDialogResult(1);
			}
		} catch (Exception ex) {
			Toast.makeText(ChatActivityFragment.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same rule as handleSendResult, keyed on outgoingID: a reply ending in "success" marks the
	 * row sent, and anything else, including an empty reply or an exception, deletes it.
	 */
	public final void handleVideoSendResult(String outgoingID, String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				if (!response.endsWith("success")) {
					getContentResolver().delete(DataProvider.messagesUri, BaseColumns._ID + " = ? ", new String[]{outgoingID});
					Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
				} else {
					ContentValues contentValues = new ContentValues();
					contentValues.put("msgstatus", 1);
					getContentResolver().update(DataProvider.messagesUri, contentValues, BaseColumns._ID + " = ? ", new String[]{outgoingID});
				}
			} else {
				getContentResolver().delete(DataProvider.messagesUri, BaseColumns._ID + " = ? ", new String[]{outgoingID});
				Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			getContentResolver().delete(DataProvider.messagesUri, BaseColumns._ID + " = ? ", new String[]{outgoingID});
			Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike sendPaidAudio, the file travels inside a JSON body as encoded_string and is encoded
	 * on the calling thread. onAudioResponse or handleAudioUploadError settles the inserted row.
	 */
	public void sendAudio(final String audioPath) {
		ContentValues cv = new ContentValues();
		cv.put("type", DataProvider.MessageType.OUTGOINGAudio.ordinal());
		cv.put("message", audioPath);
		cv.put("receiverEmail", destEmail);
		cv.put("senderEmail", senderEmail);
		Uri uri = getContentResolver().insert(DataProvider.messagesUri, cv);
		final String outgoingID;
		if(null != uri) {
			String data = uri.toString();
			String prefix = "content://com.jalvalin.randomneighborchatNew.provider/messages/";
			if (data.startsWith(prefix))
				outgoingID = data.substring(prefix.length());
			else
				outgoingID = "";
		}
		else outgoingID = "";

		binding.loadingOverlay.show();

		RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getQueue();
		Map<String, Object> dataJson = new HashMap<>();
		dataJson.put("encoded_string", AppUtils.encodeFileBase64(new File(audioPath)));
		dataJson.put("audio_name", "myTest.3gpp");
		dataJson.put("fromEmail", senderEmail);
		dataJson.put("toEmail", destEmail);
		dataJson.put("destRegID", destRegId);
		dataJson.put("msg", "audio");
		dataJson.put("callerName", callerName);
		dataJson.put("callerGender", callerGender);
		dataJson.put("callerAge", callerAge);
		dataJson.put("callerRegID", regId);
		dataJson.put("callerAvatar", callerAvatar2);
		dataJson.put("outgoingID", outgoingID);
		dataJson.put("versionCode", String.valueOf(versionCode));
		dataJson.put("rank", callerRank);
		dataJson.put("activitylevel", activityLevel2);
		dataJson.put("deviceid", deviceId3);
		dataJson.put("packageName", "com.jalvalin.randomneighborchatNew");

		// Body and headers are set explicitly, with the JSON content type matching the JSONObject
		// built from dataJson.
		JsonRequest sr = new JsonObjectRequest(Request.Method.POST, "https://api.example/gcm_server_php/audio_upload_volM.php",
				new JSONObject(dataJson),
				response -> onAudioResponse(ChatActivityFragment.this, outgoingID, response),
				error -> handleAudioUploadError(outgoingID, error)
		) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				return headers;
			}
		};
		sr.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs, 1, 1.0f));
		sr.setShouldCache(false);
		queue.add(sr);
	}

	public final void onAudioUploadError(VolleyError error) {
		binding.loadingOverlay.hide();
		try {
			Toast.makeText(ChatActivityFragment.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
		}
	}

	/**
	 * Also wired as the error handler of sendChatMessage2, so a failed text send deletes its row
	 * in the same way.
	 */
	public final void deleteAudioMessage(String outgoingID, VolleyError error) {
		getContentResolver().delete(DataProvider.messagesUri, BaseColumns._ID + " = ? ", new String[] { outgoingID });
		Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Extensions are matched exactly and are case-sensitive: ".jpe" maps to image/jpeg, while
	 * ".PNG" or ".png" are not listed and fall to the image/jpeg default. The result becomes the
	 * MIME type of the uploaded part.
	 */
	public void sendImage(final String filePath) {
		String fileExtension = filePath.substring(filePath.lastIndexOf("."));
		final String contentType = switch (fileExtension) {
			case ".jfif" -> "image/pipeg";
			case ".jpe" -> "image/jpeg";
			case ".jpg" -> "image/jpeg";
			case ".jpeg" -> "image/jpeg";
			case ".cmx" -> "image/x-cmx";
			case ".ico" -> "image/x-icon";
			case ".ras" -> "image/x-cmu-raster";
			case ".cod" -> "image/cis-cod";
			case ".ief" -> "image/ief";
			case ".rgb" -> "image/x-rgb";
			case ".svg" -> "image/svg+xml";
			case ".tif" -> "image/tiff";
			case ".tiff" -> "image/tiff";
			case ".gif" -> "image/gif";
			case ".xbm" -> "image/x-xbitmap";
			case ".pbm" -> "image/x-portable-bitmap";
			case ".pgm" -> "image/x-portable-graymap";
			case ".pnm" -> "image/x-portable-anymap";
			case ".bmp" -> "image/bmp";
			case ".ppm" -> "image/x-portable-pixmap";
			case ".xpm" -> "image/x-xpixmap";
			case ".xwd" -> "image/x-xwindowdump";
			default -> "image/jpeg";
		};

		// The overlay is shown before the insert and the request. It is not hidden in this method.
		binding.loadingOverlay.show();

		ContentValues cv = new ContentValues();
		cv.put("type", DataProvider.MessageType.OUTGOINGImage.ordinal());
		cv.put("message", filePath);
		cv.put("receiverEmail", destEmail);
		cv.put("senderEmail", senderEmail);
		// Inserted before the upload so the message appears at once; the response or error handler
		// later updates or deletes this row by outgoingID.
		Uri messageUri = getContentResolver().insert(DataProvider.messagesUri, cv);
		final String outgoingID;
		if (messageUri != null) {
			String data = messageUri.toString();
			String prefix = "content://com.jalvalin.randomneighborchatNew.provider/messages/";
			if (data.startsWith(prefix))
				outgoingID = data.substring(prefix.length());
			else
				outgoingID = "";
		} else outgoingID = "";

		RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getQueue();
		MultipartRequest sr = new MultipartRequest(Request.Method.POST,
				"https://api.example/gcm_server_php/image_upload_paid_volMMod.php",
				response -> onPaidImageResponse(ChatActivityFragment.this, outgoingID, response),
				error -> handleImageSendError(outgoingID, error)) {
			@Override
			public Map<String, String> getParams() {
				Map<String, String> partsArray = new HashMap<>();
				partsArray.put("image_name", "myTest.jpg");
				partsArray.put("fileExtension", fileExtension);
				partsArray.put("fromEmail", senderEmail);
				partsArray.put("toEmail", destEmail);
				partsArray.put("destRegID", destRegId);
				partsArray.put("msg", "image");
				partsArray.put("callerName", callerName);
				partsArray.put("callerGender", callerGender);
				partsArray.put("callerAge", callerAge);
				partsArray.put("callerRegID", regId);
				partsArray.put("callerAvatar", callerAvatar2);
				partsArray.put("outgoingID", outgoingID);
				partsArray.put("versionCode", String.valueOf(versionCode));
				partsArray.put("rank", callerRank);
				partsArray.put("activitylevel", activityLevel2);
				partsArray.put("deviceid", deviceId3);
				partsArray.put("packageName", "com.jalvalin.randomneighborchatNew");
				return partsArray;
			}

			@Override
			public Map<String, FilePart> getFileParams() {
				Map<String, FilePart> params = new HashMap<>();
				File imageFile = new File(filePath);
				byte[] decodedString = AppUtils.encodeFileBase64(imageFile).getBytes();
				params.put("image", new FilePart("myTest.jpg", decodedString, contentType));
				return params;
			}
		};

		// Uses AppUtils.imageRetryPolicy instead of the one-retry policy built inline for audio
		// and video.
		sr.setRetryPolicy(AppUtils.imageRetryPolicy);
		sr.setShouldCache(false);
		queue.add(sr);
	}

	/**
	 * Same count rule as showVideoPicker, but always through an ACTION_PICK chooser for audio; a
	 * count of zero also goes to onDialogResult(1).
	 */
	public final void showAudioPicker(String count) {
			binding.loadingOverlay.hide();
		try {
			int audioCount = Integer.parseInt(count);
			if (audioCount > 0) {
				binding.countText.setVisibility(View.VISIBLE);
				binding.countText.setText(getResources().getString(R.string.textView_Audio_you_have) + ":" + audioCount);
				Intent galleryIntent = new Intent(Intent.ACTION_PICK);
				galleryIntent.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*");
				galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Intent pickAudioIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.CA_PickAudio));
				audioPickLauncher.launch(pickAudioIntent);
			} else {
				binding.countText.setVisibility(View.VISIBLE);
				binding.countText.setText(getResources().getString(R.string.textView_Audio_you_have) + ":0");
				onDialogResult(1);
			}
		} catch (Exception ex) {
			Toast.makeText(ChatActivityFragment.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same outcome rule as handleVideoSendResult; success also hides the typing banner through
	 * resetTypingState.
	 */
	public final void handleAudioSendResult(String outgoingID, String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				if (!response.endsWith("success")) {
					getContentResolver().delete(DataProvider.messagesUri, BaseColumns._ID + " = ? ", new String[]{outgoingID});
					Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
				} else {
					resetTypingState();
					ContentValues contentValues = new ContentValues();
					contentValues.put("msgstatus", 1);
					getContentResolver().update(DataProvider.messagesUri, contentValues, BaseColumns._ID + " = ? ", new String[]{outgoingID});
				}
			} else {
				getContentResolver().delete(DataProvider.messagesUri, BaseColumns._ID + " = ? ", new String[]{outgoingID});
				Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			getContentResolver().delete(DataProvider.messagesUri, BaseColumns._ID + " = ? ", new String[]{outgoingID});
			Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unknown or upper-case extensions fall to video/mp4, so ".MP4" is sent as video/mp4 as well.
	 */
	public void sendVideo(final String filePath) {
		String fileExtension = filePath.substring(filePath.lastIndexOf("."));
		final String contentType = switch (fileExtension) {
			case ".mp4" -> "video/mp4";
			case ".mov" -> "video/quicktime";
			case ".avi" -> "video/x-msvideo";
			case ".wmv" -> "video/x-ms-wmv";
			case ".m3u8" -> "application/x-mpegURL";
			case ".ts" -> "video/MP2T";
			case ".3gp" -> "video/3gpp";
			case ".flv" -> "video/x-flv";
			default -> "video/mp4";
		};

		binding.loadingOverlay.show();

		ContentValues cv = new ContentValues();
		cv.put("type", DataProvider.MessageType.OUTGOINGVIDEO.ordinal());
		cv.put("message", filePath);
		cv.put("receiverEmail", destEmail);
		cv.put("senderEmail", senderEmail);
		Uri messageUri = getContentResolver().insert(DataProvider.messagesUri, cv);
		final String outgoingID;
		if (messageUri != null) {
			String data = messageUri.toString();
			String prefix = "content://com.jalvalin.randomneighborchatNew.provider/messages/";
			if (data.startsWith(prefix))
				outgoingID = data.substring(prefix.length());
			else
				outgoingID = "";
		} else outgoingID = "";

		RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getQueue();
		MultipartRequest sr = new MultipartRequest(Request.Method.POST,
				"https://api.example/gcm_server_php/video_upload_paid_volMM.php",
				response -> onPaidVideoResponse(ChatActivityFragment.this, outgoingID, response),
				error -> handleVideoSendError(outgoingID, error)) {
			@Override
			public Map<String, String> getParams() {
				Map<String, String> partsArray = new HashMap<>();
				partsArray.put("video_name", "myTest.mp4");
				partsArray.put("fileExtension", fileExtension);
				partsArray.put("fromEmail", senderEmail);
				partsArray.put("toEmail", destEmail);
				partsArray.put("destRegID", destRegId);
				partsArray.put("msg", "video");
				partsArray.put("callerName", callerName);
				partsArray.put("callerGender", callerGender);
				partsArray.put("callerAge", callerAge);
				partsArray.put("callerRegID", regId);
				partsArray.put("callerAvatar", callerAvatar2);
				partsArray.put("outgoingID", outgoingID);
				partsArray.put("versionCode", String.valueOf(versionCode));
				partsArray.put("rank", callerRank);
				partsArray.put("activitylevel", activityLevel2);
				partsArray.put("deviceid", deviceId3);
				partsArray.put("packageName", "com.jalvalin.randomneighborchatNew");
				return partsArray;
			}

			@Override
			public Map<String, FilePart> getFileParams() {
				Map<String, FilePart> params = new HashMap<>();
				File imageFile = new File(filePath);
				byte[] decodedString = AppUtils.encodeFileBase64(imageFile).getBytes();
				params.put("video", new FilePart("myTest.mp4", decodedString, contentType));
				return params;
			}
		};

		sr.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs, 1, 1.0f));
		sr.setShouldCache(false);
		queue.add(sr);
	}

	public final void onVideoUploadError(VolleyError error) {
		binding.loadingOverlay.hide();
		Toast.makeText(ChatActivityFragment.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
	}

	public final void deleteVideoMessage(String outgoingID, VolleyError error) {
		getContentResolver().delete(DataProvider.messagesUri, BaseColumns._ID + " = ? ", new String[]{outgoingID});
		Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Needs binding and gender to be set, so onCreate calls it after setContentView. Title
	 * TextViews in the toolbar get a marquee, the subtitle shows gender and age, and messageLimit
	 * is rederived from the theme's action bar size.
	 */
	public final void setupToolbar() {
		toolbar = binding.toolbar;
		toolbar.setTitle(nickName);
		setSupportActionBar(toolbar);
		for (int i = 0, n = toolbar.getChildCount(); i < n; i++) {
			final View v = toolbar.getChildAt(i);
			if (v instanceof TextView) {
				final TextView toolbaTextView = ((TextView) v);
				toolbaTextView.setMarqueeRepeatLimit(-1);
				toolbaTextView.setSingleLine(true);
				toolbaTextView.setHorizontallyScrolling(true);
				toolbaTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				toolbaTextView.setSelected(true);
			}
		}
		if (gender.trim().equals("Male")) {
			toolbar.setSubtitle(getString(R.string.vMale) + " (" + age + ") " + getString(R.string.vYears));
		} else {
			toolbar.setSubtitle(getString(R.string.vFemale) + " (" + age + ") " + getString(R.string.vYears));
		}
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			messageLimit = (int) (actionBarHeight * 0.9f);
		}
	}

	/**
	 * Shows progress and POSTs destemail. onProfilePicResponse handles the reply and
	 * onProfilePicError the failure.
	 */
	public final void fetchProfilePic() {
		showProgress(R.string.gettingMyFriendInformation);
		RequestQueue queue = VolleyHelper.getInstance(getApplicationContext()).getQueue();
		StringRequest nr = new StringRequest(Request.Method.POST,
				"https://api.example/gcm_server_php/get_profile_pic_man_mod.php",
				response -> onProfilePicResponse(ChatActivityFragment.this, response),
				error -> onProfilePicError(error)) {
			@Override
			public Map<String, String> getParams() {
				Map<String, String> partsArray = new HashMap<>();
				partsArray.put("destemail", destEmail);
				return partsArray;
			}
		};
		queue.add(nr);
	}

    // Ignores request errors
    public static class EmptyErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    /**
     * Parses the image credit. A positive count shows ":N" and opens the image picker; zero or
     * below shows ":0" and reaches the purchase screen through onDialogResult(0). A non-number
     * shows the retry toast.
     */
    public final void onImageCountResponse(String creditstr) {

        binding.loadingOverlay.hide();
        try {
            int credit = Integer.parseInt(creditstr);
            if(credit > 0) {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Images_you_have) + ":" + credit);

                if(supportsPhotoPicker()) {
                    PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build();

                    galleryLauncher.launch(request);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_PICK);

                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // start the Intent
                    pickImageLauncher.launch(Intent.createChooser(intent, getResources().getString(R.string.CA_PickPicture)));
                }
            }
            else {

                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Images_you_have) + ":0");
                onDialogResult(0);
            }
        }
        catch (Exception e){
            Toast.makeText(this,R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * GET with destemail in the query string; the reply goes to handleProfilePicResponse, and
     * errors go to EmptyErrorListener, which ignores them.
     */
    public final void loadProfilePic(){
        RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        String url106 = "https://api.chatbackend.example/gcm_server_php/get_profile_pic.php?destemail=" + destEmail;
        StringRequest nabReq2 = new StringRequest(
                Request.Method.GET,
                url106,
                response -> handleProfilePicResponse(this, response),
                new EmptyErrorListener()
        );
        rqueue.add(nabReq2);
    }

    public final void onImageCreditError(VolleyError error) {
        binding.loadingOverlay.hide();
        Toast.makeText(ChatActivityFragment.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
    }

    /**
     * Only a result ending in "success" counts as done; an empty or other result shows the retry
     * toast.
     */
    public final void showTaskResult(String result) {
        binding.loadingOverlay.hide();



        if (!TextUtils.isEmpty(result)) {



            if (result.endsWith("success")) {
                Toast.makeText(this, getString(R.string.taskDonePrmpt), Toast.LENGTH_SHORT).show();


            }

            else {

                Toast.makeText(this, getString(R.string.pleaseTryAgain), Toast.LENGTH_SHORT).show();
            }
        }
        else { // result is empty

            Toast.makeText(this, getString(R.string.pleaseTryAgain), Toast.LENGTH_SHORT).show();
        }

    }

    public final void showPendingFriendDialog(){
        AppUtils.showPendingDialog(context,loadingDialog,R.string.pendingfrienddest,"1", Locale.getDefault().getLanguage(),SocketInstance.subs, onlineSubs, SocketInstance.subs.getTextColor());
    }

    /**
     * Same flow as onImageCountResponse, but it opens a video picker and uses action 1 when the
     * credit is zero.
     */
    public final void onVideoCountResponse(String creditstr) {
        binding.loadingOverlay.hide();
        try {
            int credit = Integer.parseInt(creditstr);
            if(credit > 0) {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Videos_you_have) + ":" + credit);

                if(supportsPhotoPicker()) {
                    PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                            .build();

                    activityLauncher.launch(request);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // start the Intent
                    pickVideoLauncher.launch(Intent.createChooser(intent, getResources().getString(R.string.CA_PickVideo)));
                }
            }
            else {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Videos_you_have) + ":0");
                onDialogResult(1);
            }
        }
        catch (Exception e){
            Toast.makeText(this,R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
        }
    }

    public final void onActivityLevelError(VolleyError error) {
        binding.loadingOverlay.hide();

        Toast.makeText(this, getString(R.string.pleaseTryAgain), Toast.LENGTH_SHORT).show();
    }

    /**
     * Kept in activeDialog so onDestroy can dismiss it; blockReason is passed to the builder as
     * the report subject.
     */
    public final void showFriendDialog(String blockReason){

        activeDialog = AppUtils
                .buildFriendDialog(this, loadingDialog, Locale.getDefault().getLanguage(), SocketInstance.subs, onlineSubs, blockReason);
        activeDialog.show();

    }

    /**
     * checkRegIdStatus runs on a new thread, off the main thread.
     */
    public final void fetchInBackground(){
        new Thread(() -> checkRegIdStatus()).start();
    }

    public final void onVideoCreditError(VolleyError error) {
        binding.loadingOverlay.hide();
        Toast.makeText(ChatActivityFragment.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

    }

    /**
     * The tag is a zero-based index, as storeSelectedPosition writes it: index 2 sends level 3,
     * and a missing tag sends level 1. The response goes to handleActivityLevelResponse.
     */
    public final void onActivityLevelSelected(DialogInterface dialog, int id) {
        // The list view's tag holds the chosen level, counted from zero
        Integer tag = (Integer) ((AlertDialog) dialog).getListView().getTag();
        Integer level = tag == null ? Integer.valueOf(1) : Integer.valueOf(tag.intValue() + 1);
        binding.loadingOverlay.show();
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                .add(new ActivityLevelRequest(this, Request.Method.POST,
                        "https://api.chatbackend.example/gcm_server_php/setActivityLevel.php",
                        response -> handleActivityLevelResponse(this, response),
                        error -> onActivityLevelError(error), level));
    }

    public void showInfoDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.MyDialogTheme);
        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.OK), null);
        builder.create().show();
    }

    /**
     * Image and video credit use their own request classes with a one-retry policy; audio goes
     * through checkAudioCredit. Returning true marks the item as handled, and false lets other
     * handlers try.
     */
    public final boolean onAttachMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.attachImageMenuItem: {


                binding.loadingOverlay.show();


                RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
                Request<?> jsImageCredit = new ImageCreditRequest(this, Request.Method.POST, "https://api.chatbackend.example/gcm_server_php/getCredit.php",
                        response -> handleImageCreditResponse(this, response)

                        , error -> {
                    onImageCreditError(error);
                });


                int socketTimeout = GCMIntentService.requestTimeoutMs;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

                jsImageCredit.setRetryPolicy(policy);
                jsImageCredit.setShouldCache(false);

                rqueue.add(jsImageCredit);



                return true;
            }
            case R.id.attachVideoMenuItem: {

                binding.loadingOverlay.show();

                RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
                Request<?> jsVideoCredit = new VideoCreditRequest(this, Request.Method.POST, "https://api.chatbackend.example/gcm_server_php/getCredit.php",
                        response -> handleVideoCreditMenuResponse(this, response)

                        , error -> {
                    onVideoCreditError(error);
                });


                int socketTimeout = GCMIntentService.requestTimeoutMs;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

                jsVideoCredit.setRetryPolicy(policy);
                jsVideoCredit.setShouldCache(false);

                rqueue.add(jsVideoCredit);

                return true;
            }
            case R.id.attachAudioMenuItem:
                checkAudioCredit();
                return true;



            default:
                return false;
        }
    }

    public final void onProfilePicClick(View view) {
        showProfilePicOptions();
    }

    /**
     * Two choices: upload a picture for the partner, or view the stored picture.
     */
    public final void showProfilePicOptions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.MyDialogTheme);
        builder.setTitle(R.string.friendProfilePic);
        builder.setMessage(R.string.pleaseSelect).setCancelable(
                true)
                .setPositiveButton(R.string.uploadPPForDest,
                        (dialog, id) -> onUploadProfilePicClick(dialog, id))

                .setNegativeButton(R.string.viewPic,
                        (dialog, id) -> onViewProfilePicClick(dialog, id));

        AlertDialog alert2 = builder.create();
        alert2.show();

    }

    /**
     * POSTs credit_type "no_of_video_pp" for senderEmail; the reply goes to
     * handleVideoCreditResponse. No retry policy is set, so the queue's default applies.
     */
    public void checkVideoCredit(){
        binding.loadingOverlay.show();
        VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().add(new StringRequest(Request.Method.POST, "https://api.chatbackend.example/gcm_server_php/getCredit.php",
                response -> handleVideoCreditResponse(this, response),
                error -> onVideoCheckError(error)){
            @Override
            public Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("sub_email", senderEmail);
                params.put("credit_type", "no_of_video_pp");


                return params;
            }
        });
    }

    /**
     * Reached from the content-policy dialog's OK button; it opens the same attach menu attachFile
     * shows on later uses.
     */
    public final void showAttachMenu(View attachButtonForVideo, DialogInterface dialog, int id) {
        PopupMenu popup = new PopupMenu(this, attachButtonForVideo);

        popup.getMenuInflater().inflate(R.menu.attach_file_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(item-> onAttachMenuItemSelected(item));
        popup.show();
    }

    /**
     * 1024*1024*5 is 5,242,880 bytes: a 6,000,000-byte copy shows the size warning, whose positive
     * button reopens the picker through launchVideoPicker. Anything at or below the limit goes to
     * sendVideo, and a copy failure shows the upload-error toast.
     */
    public final void handleVideoUri(Uri data){
        try{
            String outfilepath = AppUtils.copyUriToFile(this, data, 1, "RC_OutVideo");

            if(new File(outfilepath).length() > (double) 1024*1024*5){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(getResources().getString(R.string.MaxVideoSizeWarning))
                        .setTitle(getResources().getString(R.string.MaxVideoSizeWarningHeader))
                        .setCancelable(true)
                        .setPositiveButton(getResources().getString(R.string.ChooseAnotherVideo),
                                (dialog, id) -> {


                                    launchVideoPicker(dialog, id);

                                })
                        .setNegativeButton(getResources().getString(R.string.cancelButton), new DismissDialogListener());

                AlertDialog alert = builder.create();





                alert.show();

            }
            else {
                sendVideo(outfilepath);
            }
        }
        catch (Exception e1) {


            Toast.makeText(this, getString(R.string.ErrorUploadVideo), Toast.LENGTH_LONG).show();
        }

    }

    // send text messages

    public void sendChatMessage(final String mMessage) {
        // The last text sent to this partner is stored under destEmail and its repeat count under
        // destEmail + "counter", so repeats are counted per conversation.
        SharedPreferences prfs = getSharedPreferences("mypchatmsgs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prfs.edit();


        String mycurrentchatmessage = prfs.getString(destEmail,"N/A");


        if(!mycurrentchatmessage.equals("N/A")){
            if (mycurrentchatmessage.equals(mMessage)) {

                // The count is saved before the limit check, so blocked attempts keep counting.
                // With imageMaxCount of 3, the first and second identical sends go out with counts
                // 1 and 2, and the third reaches 3 and shows the dialog instead.
                long cmcounter = prfs.getLong(destEmail + "counter", 0);
                cmcounter++;
                editor.putLong(destEmail + "counter", cmcounter);
                editor.putString(destEmail, mMessage);

                editor.apply();

                if (cmcounter >= GCMIntentService.imageMaxCount) {
                    showRepeatLimitDialog();
                }
                else {
                    sendTextMessage(mMessage);
                }






            }
            else {
                // A different text goes out at once and restarts the count at 1.
                sendTextMessage(mMessage); // if last message is different
                editor.putLong(destEmail + "counter", 1);

                editor.putString(destEmail, mMessage);
                editor.apply();
            }
        }
        else {
            sendTextMessage(mMessage); // if first message
            editor.putLong(destEmail + "counter", 1);

            editor.putString(destEmail, mMessage);
            editor.apply();
        }



    }

    /**
     * POSTs credit_type "no_of_audio_pp" for senderEmail with a one-retry policy; the reply goes
     * to handleAudioCreditResponse and a failure to onAudioCreditError.
     */
    public final void checkAudioCredit(){

        binding.loadingOverlay.show();

        RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        Request<String> jobReq = new StringRequest
                (Request.Method.POST, "https://api.chatbackend.example/gcm_server_php/getCredit.php",
                        response -> handleAudioCreditResponse(this, response)

                        , error -> {
                    onAudioCreditError(error);
                }){
                    @Override
                    public Map<String,String> getParams(){
                        Map<String,String> params = new HashMap<>();

                        params.put("sub_email",senderEmail);
                        params.put("credit_type", "no_of_audio_pp");


                        return params;
                    }
                };


        int socketTimeout = GCMIntentService.requestTimeoutMs;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

        jobReq.setRetryPolicy(policy);
        jobReq.setShouldCache(false);

// add the request object to the queue to be executed
        rqueue.add(jobReq);
    }

    /**
     * Same flow as onImageCountResponse: a positive credit opens a picker and zero goes to
     * onDialogResult(0).
     */
    public final void onImageCountFallback(String result) {
        binding.loadingOverlay.hide();
        try {
            int Icredit = Integer.parseInt(result);
            if(Icredit > 0) {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Images_you_have) + ":" + Icredit);

                if(supportsPhotoPicker()) {
                    PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build();

                    galleryLauncher.launch(request);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_PICK);

                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // start the Intent
                    pickImageLauncher.launch(Intent.createChooser(intent, getResources().getString(R.string.CA_PickPicture)));
                }
            }
            else {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(getResources().getString(R.string.textView_Images_you_have) + ":0");

                onDialogResult(0);
            }
        }
        catch (Exception e){
            Toast.makeText(ChatActivityFragment.this,R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used by the size warning in onVideoLoaded to let the user choose another video; it takes the
     * same picker route as launchVideoPicker.
     */
    public final void pickVideoFromGallery(DialogInterface dialog, int id) {


        if(supportsPhotoPicker()) {
            PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                    .build();

            activityLauncher.launch(request);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // start the Intent
            pickVideoLauncher.launch(Intent.createChooser(intent, getResources().getString(R.string.CA_PickVideo)));
        }
    }

    /**
     * Same repeat rule as sendChatMessage, keyed on destEmail + "emo" and destEmail +
     * "emocounter". An empty emoji is never sent, and outside the repeat branch it leaves both
     * values unchanged.
     */
    public void sendEmoji(final String emoji) {
        SharedPreferences prfs = getSharedPreferences("mypchatmsgs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prfs.edit();


        String mycurrentchatmessage = prfs.getString(destEmail + "emo","N/A");


        if(!mycurrentchatmessage.equals("N/A")){
            if (mycurrentchatmessage.equals(emoji)) {

                long cmcounter = prfs.getLong(destEmail + "emocounter", 0);
                cmcounter++;
                editor.putLong(destEmail + "emocounter", cmcounter);
                editor.putString(destEmail + "emo", emoji);

                editor.apply();

                if (cmcounter >= GCMIntentService.imageMaxCount) {
                    showRepeatLimitDialog();
                }
                else {
                    if(!TextUtils.isEmpty(emoji)) {
                        sendEmoticon(emoji);
                    }
                }






            }
            else {
                if(!TextUtils.isEmpty(emoji)) {
                    sendEmoticon(emoji); // if last message is different
                    editor.putLong(destEmail + "emocounter", 1);

                    editor.putString(destEmail + "emo", emoji);
                    editor.apply();
                }
            }
        }
        else {
            if(!TextUtils.isEmpty(emoji)) {
                sendEmoticon(emoji); // if first message
                editor.putLong(destEmail + "emocounter", 1);

                editor.putString(destEmail + "emo", emoji);
                editor.apply();
            }
        }



    }

    public final void onImageCreditRetryError(VolleyError error) {
        binding.loadingOverlay.hide();
        Toast.makeText(ChatActivityFragment.this, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();

    }

    /**
     * Only RESULT_OK is handled. The picked video is copied and checked against 5,242,880 bytes;
     * too large shows a warning that can reopen pickVideoFromGallery, and otherwise sendVideo
     * uploads the copy.
     */
    public final void onVideoLoaded(ActivityResult result)
    {
        if (result.getResultCode() == RESULT_OK) {
            Uri data = result.getData().getData();

            try{
                String outfilepath = AppUtils.copyUriToFile(this, data, 1, "RC_OutVideo");

                if(new File(outfilepath).length() > (double) 1024*1024*5){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage(getResources().getString(R.string.MaxVideoSizeWarning))
                            .setTitle(getResources().getString(R.string.MaxVideoSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(getResources().getString(R.string.ChooseAnotherVideo),
                                    (dialog, id) -> {


                                        pickVideoFromGallery(dialog, id);

                                    })
                            .setNegativeButton(getResources().getString(R.string.cancelButton), new DismissDialogListener());

                    AlertDialog alert = builder.create();





                    alert.show();

                }
                else {
                    sendVideo(outfilepath);
                }
            }
            catch (Exception e1) {


                Toast.makeText(this, getString(R.string.ErrorUploadVideo), Toast.LENGTH_LONG).show();
            }



        }
    }

    /**
     * The input is cleared only after sendChatMessage returns; if it throws, the toast appears and
     * the typed text stays in the field.
     */
    public void sendTextMessage(){
        try {
            //send the message to the server
            sendChatMessage(binding.messageInput.getText().toString());
            binding.messageInput.setText(null);
        }
        catch (Exception e){
            Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * The email argument goes out as "blockeremail", with the local sender's email, regId and
     * deviceId3, and blockstatus "1". The reply goes to handleBlockResponse.
     */
    public void blockUser(String email){


        // RequestQueue initialized

        RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        String url106 = "https://api.chatbackend.example/gcm_server_php/block_in_rc_deviceid.php";
        Request<String> nabReq2 = new StringRequest(
                Request.Method.POST,
                url106,
                response -> handleBlockResponse(this, response),
                error -> onBlockError(error)

        )
        {

            @Override
            public Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("blockeremail", email);
                params.put("email", senderEmail);
                params.put("regid", regId);
                params.put("blockstatus","1");
                params.put("deviceid", deviceId3);

                return params;
            }

        };
        nabReq2.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs, 1, 1.0f));
        nabReq2.setShouldCache(false);
        rqueue.add(nabReq2);
    }

    /**
     * Differs from onAttachMenuItemSelected in the image branch, which uses ImageCreditAltRequest
     * without a retry policy, and in video, which goes through checkVideoCredit.
     */
    public final boolean onPopupMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.attachImageMenuItem:


                binding.loadingOverlay.show();


                RequestQueue rqueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
                Request<?> jobReq = new ImageCreditAltRequest(this, Request.Method.POST, "https://api.chatbackend.example/gcm_server_php/getCredit.php",
                        response -> handleImageCreditAltResponse(this, response)

                        , error -> {
                    onImageCreditRetryError(error);
                });


                rqueue.add(jobReq);



                return true;
            case R.id.attachVideoMenuItem:
                checkVideoCredit();
                return true;
            case R.id.attachAudioMenuItem:
                checkAudioCredit();
                return true;



            default:
                return false;
        }
    }

    /**
     * Sets only the audio collection as data, with no MIME type, and starts the chooser through
     * audioPickLauncher.
     */
    public final void pickAudioFromGallery(DialogInterface dialog, int id) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(intent, getResources().getString(R.string.CA_PickAudio));
        // start the Intent
        audioPickLauncher.launch(chooserIntent);


    }

    /**
     * Action 0 comes from the image credit checks and 1 from video and audio. Both open the
     * purchase screen, and any other value does nothing.
     */
    public void onDialogResult(int action) {
        if (action == 0 || action == 1) {
            openPurchaseScreen();
        }
    }

    /**
     * Inserts an outgoing emoji row, then POSTs the emoji as emotype with the reference id cut
     * from the insert URI. onEmoticonSent handles the reply and deleteEmoticonMessage the failure.
     */
    public final void sendEmoticon(String message) {
        String referenceId = "";
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOINGEMO.ordinal());
        values.put("message", message);
        values.put("receiverEmail", destEmail);
        values.put("senderEmail", senderEmail);

        Uri chatUri = getContentResolver().insert(DataProvider.MESSAGES_URI, values);
        if (chatUri != null) {
            String chatUriString = chatUri.toString();
            if (chatUriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                referenceId = chatUriString.substring(59);
            }
        }

        final String finalReferenceId = referenceId;

        w5.o_2 reqQ = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        w5.n_2 postReq = new x5.m_2(1, "https://chat-backend.example/gcm_server_php/send_emo_pp.php",
                response -> onEmoticonSent(this, finalReferenceId, (String) response),
                error -> deleteEmoticonMessage(finalReferenceId, error)) {
            // The overriding method supplies the form fields of the POST.
            @Override
            public Map o() {
                Map params = new HashMap();
                params.put("fromEmail", senderEmail);
                params.put("toEmail", destEmail);
                params.put("destRegID", destRegId);
                params.put("emotype", message);
                params.put("callerName", callerName);
                params.put("callerGender", callerGender);
                params.put("callerAge", callerAge);
                params.put("callerRegID", regId);
                params.put("callerAvatar", callerAvatar);
                params.put("outgoingID", finalReferenceId);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank", callerRank);
                params.put("activitylevel", activityLevel2);
                params.put("deviceid", deviceId3);
                params.put("packageName", "com.jalvalin.randomneighborchatNew");
                return params;
            }
        };
        // Same timeout value and single retry as the other uploads, followed by the no-cache
        // setting and queueing.
        postReq.J(new w5.e_2(GCMIntentService.requestTimeoutMs,
                1, 1.0F));
        postReq.L(false);
        reqQ.a(postReq);
    }

    /**
     * Checked turns on scroll-to-bottom in the message list and hides the progress view; unchecked
     * turns it off. If the fragment lookup throws, the switch is flipped back and a please-wait
     * toast shows.
     */
    public final void onToggleMessageList(View view) {
        if (binding.autoScrollSwitch.isChecked()) {
            try {
                MessagesFragment messagesFragment = (MessagesFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.msg_list_fr);
                if (messagesFragment != null) {
                    messagesFragment.setScrollToBottom(true);
                    binding.progressView.setVisibility(View.GONE);
                }
            } catch (Exception exc) {
                Toast.makeText(this, R.string.pleaseWaitForLoading, Toast.LENGTH_SHORT).show();
                binding.autoScrollSwitch.setChecked(false);
            }
        } else {
            try {
                MessagesFragment messagesFragment = (MessagesFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.msg_list_fr);
                if (messagesFragment != null) {
                    messagesFragment.setScrollToBottom(false);
                }
            } catch (Exception exc) {
                Toast.makeText(this, R.string.pleaseWaitForLoading, Toast.LENGTH_SHORT).show();
                binding.autoScrollSwitch.setChecked(true);
            }
        }
    }

    /**
     * The size comes from the OpenableColumns.SIZE column and is compared with 5,242,880 bytes;
     * equal or smaller is sent by sendPaidAudio. A null cursor or missing column throws, and the
     * catch shows the upload-error toast.
     */
    public final void onAudioPicked(ActivityResult activityResult) {

        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent returnIntent = activityResult.getData();
            Uri audioUri = returnIntent.getData();

            try {
                Cursor returnCursor =
                        getContentResolver().query(audioUri, null, null, null, null);
                Long audioSize;
                try {
                    returnCursor.moveToFirst();
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    audioSize = returnCursor.getLong(sizeIndex);
                } finally {
                    returnCursor.close();
                }
                long allowedAudioSize = 1024 * 1024 * 5; // 5 mb max allowed for audio
                if (audioSize <= allowedAudioSize) {
                    sendPaidAudio(audioUri);
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setMessage(
                            getResources().getString(R.string.MaxAudioSizeWarning))
                            .setTitle(getResources().getString(
                                    R.string.MaxAudioSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(getResources().getString(
                                    R.string.ChooseAnotherAudio),
                                    (dialog, id) ->
                                            ChatActivityFragment.this.pickAudioFromGallery(dialog, id))
                            .setNegativeButton(getResources().getString(
                                    R.string.cancelButton),
                                    new ChatActivityFragment.DismissDialogListener());
                    AlertDialog alert = builder1.create();
                    alert.show();
                }
            } catch (Exception e) {
                Toast.makeText(ChatActivityFragment.this, getString(R.string.ErrorUploadAudio),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * An empty or null text is dropped without a message; reply mode chooses sendReplyMessage.
     */
    public final void sendTextMessage(String text) {
        if (playStoreVersion) {
            if (!TextUtils.isEmpty(text)) {
                if (isReplyMode) {
                    sendReplyMessage(text);
                } else {
                    sendChatMessage2(text);
                }
            }
        } else {
            Toast.makeText(ChatActivityFragment.this, R.string.plzUsePlayStoreVersion,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void logError(String err) {
        Log.d(logTag, "Error");
    }

    /**
     * Photo picker when supported, otherwise the ACTION_PICK chooser through pickImageLauncher.
     * Both results end up in the launchers registered in registerLaunchers.
     */
    public final void openImagePicker(DialogInterface dialog, int id) {
        if (supportsPhotoPicker()) {
            d.d_2.c_2 photoPickerOnly = d.d_2.c_2.a;
            PickVisualMediaRequest photoPickerRequest = new PickVisualMediaRequest.Builder().setMediaType(photoPickerOnly).build();
            galleryLauncher.launch(photoPickerRequest);
        } else {

            Intent intent2 = new Intent(Intent.ACTION_PICK);
            intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent = Intent
                    .createChooser(intent2, getResources()
                            .getString(R.string.CA_PickPicture));

            pickImageLauncher.launch(intent);

        }
    }

    /**
     * Inserts an outgoing text row with the current color, then POSTs the text. onChatMessageSent
     * handles the reply and deleteAudioMessage removes the row on failure.
     */
    public final void sendChatMessage2(String text) {
        String chatMessageId = "";
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOING.ordinal());
        values.put("message", text);
        values.put("receiverEmail", destEmail);
        values.put("senderEmail", senderEmail);
        values.put("textColor", grayColor);

        Uri chatUri = getContentResolver().insert(DataProvider.MESSAGES_URI, values);
        if (chatUri != null) {
            String chatUriString = chatUri.toString();
            if (chatUriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                chatMessageId = chatUriString.substring(59);
            }
        }

        // A final copy is needed because the id is used inside the lambdas and the anonymous
        // request.
        final String finalChatMessageId = chatMessageId;
        w5.o_2 reqQ = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        w5.n_2 postReq = new x5.m_2(1, "https://chat-backend.example/gcm_server_php/send_chat_message.php",
                response -> onChatMessageSent(this, finalChatMessageId, (String) response),
                error -> deleteAudioMessage(finalChatMessageId, error)) {
            @Override
            public Map o() {
                Map params = new HashMap();
                params.put("fromEmail", senderEmail);
                params.put("toEmail", destEmail);
                params.put("destRegID", destRegId);
                params.put("msg", text);
                params.put("callerName", callerName);
                params.put("callerGender", callerGender);
                params.put("callerAge", callerAge);
                params.put("callerRegID", regId);
                params.put("callerAvatar", callerAvatar);
                params.put("outgoingID", finalChatMessageId);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank", callerRank);
                params.put("activitylevel", activityLevel2);
                params.put("deviceid", deviceId3);
                params.put("textColor", grayColor);
                params.put("packageName", "com.jalvalin.randomneighborchatNew");
                return params;
            }
        };
        postReq.J(new w5.e_2(GCMIntentService.requestTimeoutMs,
                1, 1.0F));
        postReq.L(false);
        reqQ.a(postReq);
    }

    public final void onSendFailure(w5.u_2 error) {
        showErrorMessage(getString(
                R.string.ErrorOccursPlzChk));
    }

    /**
     * 2048 * 1024 is 2,097,152 bytes. A copy of exactly that size is still sent, and a larger one
     * shows a warning whose positive button reopens openImagePicker.
     */
    public final void onImagePicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = result.getData().getData();
            try {
                String imageUri = AppUtils.copyImageToFile(this, uri, 0, "RC_OutImage");
                boolean isValidSize = true;

                if (new File(imageUri).length() <= 2048 * 1024) {
                    isValidSize = true;
                } else {
                    isValidSize = false;
                }

                if (isValidSize) {
                    sendImage(imageUri);
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setMessage(
                            getResources().getString(R.string.MaxImageSizeWarningPost))
                            .setTitle(getResources().getString(
                                    R.string.MaxImageSizeWarningHeader))
                            .setCancelable(true)
                            .setPositiveButton(getResources().getString(
                                    R.string.ChooseAnotherImage),
                                    (dialog, id) -> ChatActivityFragment.this.openImagePicker(dialog, id))
                            .setNegativeButton(getResources().getString(
                                    R.string.cancelButton),
                                    new ChatActivityFragment.DismissDialogListener());
                    AlertDialog alert = builder1.create();
                    alert.show();
                }
            } catch (Exception exc) {
                Toast.makeText(ChatActivityFragment.this, getString(R.string.ErrorUploadImage),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Like sendChatMessage2, but it also stores and sends the quoted text from replySenderText.
     * onReplyMessageSent handles the reply and deleteVideoMessage removes the row on failure.
     */
    public final void sendReplyMessage(String text) {
        String chatReplyId = "";
        ContentValues values = new ContentValues();
        values.put("type", DataProvider.MessageType.OUTGOINGREPLY.ordinal());
        values.put("message", text);
        values.put("receiverEmail", destEmail);
        values.put("senderEmail", senderEmail);
        values.put("replySenderText", binding.replySenderText.getText().toString());
        values.put("textColor", grayColor);

        Uri chatUri = getContentResolver().insert(DataProvider.MESSAGES_URI, values);
        if (chatUri != null) {
            String chatReplyUri = chatUri.toString();
            if (chatReplyUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/messages/")) {
                chatReplyId = chatReplyUri.substring(59);
            }
        }

        final String finalChatReplyId = chatReplyId;
        w5.o_2 reqQ = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        w5.n_2 postReq = new x5.m_2(1, "https://chat-backend.example/gcm_server_php/send_chat_message_reply.php",
                response -> onReplyMessageSent(this, finalChatReplyId, (String) response),
                error -> deleteVideoMessage(finalChatReplyId, error)) {
            @Override
            public Map o() {
                Map params = new HashMap();
                params.put("fromEmail", senderEmail);
                params.put("toEmail", destEmail);
                params.put("destRegID", destRegId);
                params.put("msg", text);
                params.put("callerName", callerName);
                params.put("callerGender", callerGender);
                params.put("callerAge", callerAge);
                params.put("callerRegID", regId);
                params.put("callerAvatar", callerAvatar);
                params.put("outgoingID", finalChatReplyId);
                params.put("versionCode", String.valueOf(versionCode));
                params.put("rank", callerRank);
                params.put("activitylevel", activityLevel2);
                params.put("deviceid", deviceId3);
                params.put("sendertextreply", binding.replySenderText.getText().toString());
                params.put("textColor", grayColor);
                params.put("packageName", "com.jalvalin.randomneighborchatNew");
                return params;
            }
        };
        postReq.J(new w5.e_2(GCMIntentService.requestTimeoutMs,
                1, 1.0F));
        postReq.L(false);
        reqQ.a(postReq);
    }

    public final void closeActivity(DialogInterface dialog, int which) {
        ChatActivityFragment.this.finish();
    }

    /**
     * Entered sizes are in dp: "40" by "40" becomes dpToPx(40) for each side. A blank or
     * non-numeric field throws, and the logo is drawn at messageLimit square instead.
     */
    public final void applyLogoSize(AppCompatEditText editTextLogoWidth,
                                    AppCompatEditText editTextLogoHeight,
                                    String imageUri, DialogInterface dialogInterface, int id) {
        try {
            resizeAndShowImage(imageUri,
                    AppUtils.dpToPx(Integer.parseInt(editTextLogoWidth.getText().toString()), this),
                    AppUtils.dpToPx(Integer.parseInt(editTextLogoHeight.getText().toString()), this));

            saveBroadcastCount(preferences,
                    "myBroadcastCount", GCMIntentService.cacheDays);
        } catch (Exception e) {
            try {
                resizeAndShowImage(imageUri, messageLimit, messageLimit);
                saveBroadcastCount(preferences,
                        "myBroadcastCount", GCMIntentService.cacheDays);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Loads a bitmap from the file at 80% of the requested size, so a 151 px target decodes at 120
     * px. A non-null result becomes the toolbar logo. A missing file or any thrown error leaves
     * the logo unchanged.
     */
    public void resizeAndShowImage(String imageUrl, int targetWidth, int targetHeight) {
        try {
            File imageFile = new File(imageUrl);
            if (imageFile.exists()) {
                RequestBuilder<Bitmap> requestBuilder =
                        Glide
                                .with(this)
                                .asBitmap()
                                .load(imageFile);

                requestBuilder.override((int) (targetWidth * 0.8f), (int) (targetHeight * 0.8f)).apply(u6.f_2.v0()).into(new v6.c_2(targetWidth, targetHeight) {
                    @Override
                    public void f(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void a(Object resource,
                                  w6.b_2 transition) {
                        onBitmapReady((Bitmap) resource, transition);
                    }

                    public void onBitmapReady(Bitmap resource,
                                              w6.b_2 transition) {
                        if (resource != null) {
                            updateToolbarLogo(ChatActivityFragment.this,
                                    resource);
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }

    }

    public void hideProgress() {
        View view = binding.progressView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes rows where the partner is either sender or receiver, so both directions of the
     * conversation go.
     */
    public final void deleteConversation(DialogInterface dialog, int id) {
        getContentResolver().delete(DataProvider.MESSAGES_URI,
                "senderEmail = ? or receiverEmail = ?",
                new String[]{destEmail, destEmail});

        Toast.makeText(ChatActivityFragment.this, getResources().getString(R.string.CA_ConversationDeleted), Toast.LENGTH_SHORT).show();
        saveBroadcastCount(preferences,
                "myBroadcastCount", GCMIntentService.cacheDays);
    }

    /**
     * Copies the picked image and asks for a logo size in dp; applyLogoSize draws it.
     */
    public final void onLogoImagePicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = result.getData().getData();
            String imageUri = AppUtils.copyImageToFile(this, uri, 0, "ImageForDest");
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View logoDialog = inflater.inflate(R.layout.logo_size_dialog, null);
                AppCompatEditText editTextLogoWidth = logoDialog.findViewById(R.id.edittext_logo_width);
                AppCompatEditText editTextLogoHeight = logoDialog.findViewById(R.id.edittext_logo_height);
                builder.setView(logoDialog)
                        .setPositiveButton(R.string.LogoSize_Button_OK,
                                (dialog, id) -> applyLogoSize(editTextLogoWidth, editTextLogoHeight, imageUri, dialog, id))
                        .setNegativeButton(R.string.LogoSize_Button_CANCEL,
                                new ChatActivityFragment.DismissDialogListener());
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Only an email in adminEmails gets the dialog. The first entry starts selected, and the DONE
     * button goes to setActivityLevel.
     */
    public final void showActivityLevelDialog() {
        if (adminEmails.contains(senderEmail)) {
            String[] activityLevelItems = {
                    getString(R.string.lowactive),
                    getString(R.string.mediumactive),
                    getString(R.string.highactive)
            };
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this,
                    R.style.MyDialogTheme);
            builder1.setTitle(R.string.activitylevel);
            builder1.setSingleChoiceItems(activityLevelItems, 0,
                    (dialog, item) -> tagListItem(dialog, item));

            builder1.setPositiveButton(R.string.doneprmpt,
                    (dialog, id) -> ChatActivityFragment.this.setActivityLevel(dialog, id)).setNegativeButton(
                    R.string.cancel_btn,
                    new ChatActivityFragment.DismissDialogListener());
            AlertDialog alert = builder1.create();
            alert.show();
        } else {
            Toast.makeText(ChatActivityFragment.this, R.string.adminuseonly,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Synchronized so concurrent callers reach the ad helper one at a time. The preference key
     * names the counter and sendCountVisible is its limit.
     */
    synchronized public void saveBroadcastCount(SharedPreferences preferences, String myBroadcastCountSP, int sendCountVisible) {
        Log.d(logTag, "mobileAdsInitialized" + mobileAdsInitialized);
        adHelper.showAdIfNeeded(adsDisabled, ChatActivityFragment.this, loadingDialog, preferences, myBroadcastCountSP, sendCountVisible, SocketInstance.PROPERTY_ID_START_APP);
    }

    /**
     * Removes this conversation's rows of types 1, 3, 5, 7 and 9 whose msgstatus is still 0, a
     * value the upload handlers replace with 1 on success.
     */
    public final void deleteUnsentMessages() {
        getContentResolver().delete(DataProvider.MESSAGES_URI,
                "(senderEmail = ? or receiverEmail = ? )  AND type in (1,3,5,7,9) AND msgstatus = 0 ",
                new String[]{destEmail, destEmail});
    }

    /**
     * The copied image path is saved under "RC_CA_BG_Image", which restoreChatBackground reads on
     * later launches, and is drawn at once.
     */
    public final void onBackgroundPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = result.getData().getData();
            String imageUri = AppUtils.copyImageToFile(this, uri, 0, "RC_CA_BG_Image");
            SharedPreferences myBackgroundsSP = ChatActivityFragment.this.getSharedPreferences("myBackgroundsSP", 0);
            SharedPreferences.Editor editor = myBackgroundsSP.edit();
            editor.putString("RC_CA_BG_Image", imageUri);
            editor.apply();
            setChatBackground(imageUri);
        }
    }

    /**
     * avatar must be a number; getAvatar turns it into an image, drawn at 80% of messageLimit and
     * set as the toolbar logo.
     */
    public final void loadAvatar() {
        Glide
                .with(
                        getApplicationContext()

                )
                .asBitmap()
                .L0(AppUtils.getAvatar(getApplicationContext(), Integer.parseInt(avatar)))
                .override((int) (messageLimit * 0.8f), (int) (messageLimit * 0.8f))
                .apply(u6.f_2.v0()).into(new v6.c_2(messageLimit, messageLimit) {
                    @Override
                    public void f(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void a(Object resource,
                                  w6.b_2 transition) {
                        onBitmapReady((Bitmap) resource, transition);
                    }

                    public void onBitmapReady(Bitmap resource,
                                              w6.b_2 transition) {
                        updateToolbarLogo(ChatActivityFragment.this,
                                resource);
                    }
                });

    }

    /**
     * Returns the adsDisabled flag itself, first turning null into false.
     */
    @Override
    public Boolean isAdsEnabled() {
        if (adsDisabled == null) {
            adsDisabled = false;
        }
        return adsDisabled;
    }

    // Reads the subscription state once and stores it in the matching flag
    public final void observeSubscriptionState(
            AppUtils.SubscriptionFlag flag) {
        // NOTIFYWHENONLINE observes the notify subscription and any other flag the no-ads
        // subscription.
        final LiveData<Boolean> liveData;
        switch (flag) {
            case NOTIFYWHENONLINE:
                liveData = viewModel.getNotifyWhenOnlineSubscription();
                break;
            default:
                liveData = viewModel.getNoAdsSubscription();
        }

        // observeForever ignores lifecycle, so each branch removes the observer after the first
        // value, which makes this a one-shot read. A null value is treated as false.
        liveData.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean subscribedToService) {
                if (subscribedToService == null) {
                    subscribedToService = Boolean.FALSE;
                }
                switch (flag) {
                    case NOTIFYWHENONLINE:
                        if (!subscribedToService) {

                            isBlocked = false;

                        } else {
                            isBlocked = subscribedToService;
                        }
                        liveData.removeObserver(this);
                        break;
                    case NOADS:
                        Log.e(logTag, "isSubscribedToService.observeForever:NOADS:" + subscribedToService);
                        if (!subscribedToService) {

                            adsDisabled = false;

                        } else {
                            adsDisabled = subscribedToService;
                            Log.d(logTag, "subscribedToNoAds:" + adsDisabled);
                        }
                        liveData.removeObserver(this);
                        break;
                    default:
                        break;
                }
            }


        });
    }

    public final void onProfilePicChanged() {
        fetchProfilePic();
    }

    /**
     * Looks the partner up in the local blocked-members table. A hit shows a non-cancelable dialog
     * whose unblock button calls unblockMember; the dialog is kept in connectionDialog for
     * onDestroy. Query errors count as not blocked.
     */
    public final void checkMemberBlocked(String dest) {
        String customShouldSend = "0";
        showProgress(R.string.LoadingNow);

        try {
            Cursor cursor = this.getContentResolver().query(DataProvider.BLOCKED_MEMBERS_URI, null, "blockedemail = ? ", new String[]{dest}, null);
            boolean customShouldSend1 = cursor.moveToFirst();
            if (!customShouldSend1) {
                cursor.close();
            } else {
                cursor.close();
                customShouldSend = "1";
            }
        } catch (Exception var7) {
        }

        dismissProgress();

        try {
            if (!TextUtils.isEmpty(customShouldSend) && Integer.parseInt(customShouldSend) > 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                String msg = this.getResources().getString(R.string.YouBlockedThisPerson) + " (" + this.nickName + ")";
                String title = this.getResources().getString(R.string.MemberIsBlocked);
                dialog.setMessage(msg).setTitle(title).setCancelable(false).setNegativeButton(this.getString(R.string.IgnoreButton), new ChatActivityFragment.DismissDialogListener()).setPositiveButton(this.getResources().getString(R.string.unblockMember), (DialogInterface.OnClickListener) (dialog1, which) -> {
                    unblockMember(dialog1, which);
                });
                this.connectionDialog = dialog.create();
                this.connectionDialog.show();
            }
        } catch (Exception var5) {
        }

    }

    /**
     * Posts orgemail and destemail; the reply goes to onBadImageMessageIdResponse and errors are
     * ignored.
     */
    public final void fetchBadImageMessageId() {
        StringRequest sr = new StringRequest(1, "https://chat-backend.example/gcm_server_php/getmessageid_BADIMAGE.php", (response) -> onBadImageMessageIdResponse(this, response), new ChatActivityFragment.NoOpErrorListener()) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("orgemail", ChatActivityFragment.this.senderEmail);
                params.put("destemail", ChatActivityFragment.this.destEmail);
                return params;
            }
        };
        VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().add(sr);
    }

    public static class NoOpErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }
    }

    /**
     * Deletes the file named in the row's message column. For text rows that value is no file
     * path, so delete finds nothing, and every error is swallowed.
     */
    public void deleteAttachmentFile(String orgMessageId) {
        try {
            ContentResolver e = this.getContentResolver();
            Cursor cursor = e.query(DataProvider.MESSAGES_URI, new String[]{"message"}, "_id = ? ", new String[]{orgMessageId}, null);
            if (cursor.moveToFirst()) {
                try {
                    Integer msgIndex = cursor.getColumnIndex("message");
                    String msgPath = cursor.getString(msgIndex);
                    File ex = new File(msgPath);
                    ex.delete();
                } catch (Exception var8) {
                }
            }

            cursor.close();
        } catch (Exception var9) {
        }

    }

    /**
     * Checks the local table of users who blocked this user. A hit shows a non-cancelable dialog
     * whose OK closes the screen through exitActivity; the dialog is kept in alertDialog.
     */
    public final void checkBlockedByMember(String dest) {
        String customShouldSend = "0";
        showProgress(R.string.LoadingNow);

        try {
            Cursor cursor = this.getContentResolver().query(DataProvider.BLOCKED_BY_URI, null, "blockeremail = ? ", new String[]{dest}, null);
            boolean customShouldSend1 = cursor.moveToFirst();
            if (!customShouldSend1) {
                cursor.close();
            } else {
                cursor.close();
                customShouldSend = "1";
            }
        } catch (Exception var7) {
        }

        dismissProgress();

        try {
            if (!TextUtils.isEmpty(customShouldSend) && Integer.parseInt(customShouldSend) > 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                String msg = this.nickName + " " + this.getResources().getString(R.string.hasblockedYou);
                String title = this.getResources().getString(R.string.YouAreBlocked);
                dialog.setMessage(msg).setTitle(title).setCancelable(false).setPositiveButton(this.getResources().getString(R.string.OK), (DialogInterface.OnClickListener) (dialog1, which) -> {
                    exitActivity(dialog1, which);
                });
                this.alertDialog = dialog.create();
                this.alertDialog.show();
            }
        } catch (Exception var5) {
        }

    }

    /**
     * Each admin email is re-read from its CP1252 bytes as UTF-8 before it is added. A parse error
     * stops the loop, keeping the entries added so far.
     */
    public final void parseAdmins(String response) {
        if (response.length() > 0) {
            try {
                JSONObject e = new JSONObject(response);
                JSONObject mainObject = e.getJSONObject("chatactivityinitials");
                JSONArray publicadmins = mainObject.getJSONArray("publicadmins");

                for (int i = 0; i < publicadmins.length(); ++i) {
                    JSONObject admin = publicadmins.getJSONObject(i);
                    byte[] bytearray = admin.getString("email").getBytes("CP1252");
                    String strAdmin = new String(bytearray, StandardCharsets.UTF_8);
                    this.adminEmails.add(strAdmin);
                }
            } catch (Exception var9) {
            }
        }

    }

    /**
     * The first use shows the content-policy text with links and stores "firstLaunchplicyconten"
     * as false; its OK opens the attach menu. Later uses open the menu directly.
     */
    public void attachFile(View view) {
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        boolean firstLaunch = preferences.getBoolean("firstLaunchplicyconten", true);
        if (firstLaunch) {
            preferences.edit().putBoolean("firstLaunchplicyconten", false).apply();
            AppCompatTextView alertMessage = new AppCompatTextView(this);
            SpannableString spannableString = new SpannableString(this.getText(R.string.contentPolicy));
            Linkify.addLinks(spannableString, Linkify.WEB_URLS);
            alertMessage.setText(spannableString);
            alertMessage.setMovementMethod(LinkMovementMethod.getInstance());
            alertMessage.setTextColor(Color.WHITE);
            alertMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey));
            alertMessage.setPadding(2, 0, 2, 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setView(alertMessage).setTitle(this.getResources().getString(R.string.contentPolicyHeader)).setCancelable(false).setPositiveButton(this.getResources().getString(R.string.OK), (DialogInterface.OnClickListener) (dialog, which) -> this.showAttachMenu(view, dialog, which)).setNegativeButton(R.string.cancel_btn, new ChatActivityFragment.DismissDialogListener());
            builder.create().show();
        } else {
            PopupMenu popup = new PopupMenu(this, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.attach_file_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this::onAttachMenuItemSelected);
            popup.show();
        }

    }

    /**
     * registerForActivityResult must run before the activity reaches STARTED, or it throws
     * IllegalStateException, so onCreate calls this before returning.
     */
    public final void registerLaunchers() {
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(), uri -> onGalleryImagePicked(this, uri));

        activityLauncher = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(), uri -> onGalleryVideoPicked(this, uri));

        pickVideoLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onVideoPickResult(this, result));

        audioPickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onAudioPickResult(this, result));

        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onImagePickResult(this, result));

        documentLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onDocumentPickResult(this, result));

        audioLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onAudioResult(this, result));

    }

    /**
     * 2097152 bytes is 2 MiB. A null URI, a failed copy or an oversized file shows an error or
     * warning instead of uploading.
     */
    public final void uploadImage(Uri uri) {
        if (uri != null) {
            try {
                String filePath = AppUtils.copyUriToFile(this, uri, 0, "RC_OutImage");
                if (new File(filePath).length() > 2097152L) {
                    AlertDialog.Builder dialog5 = new AlertDialog.Builder(this);
                    String msg = this.getResources().getString(R.string.MaxImageSizeWarningPost);
                    String title = this.getResources().getString(R.string.MaxImageSizeWarningHeader);
                    dialog5.setMessage(msg).setTitle(title).setCancelable(true).setPositiveButton(this.getResources().getString(R.string.ChooseAnotherImage), (DialogInterface.OnClickListener) (dialog1, which) -> launchImagePicker(dialog1, which));
                    dialog5.setNegativeButton(this.getResources().getString(R.string.cancelButton), new ChatActivityFragment.DismissDialogListener());
                    dialog5.create().show();
                } else {
                    sendImage(filePath);
                }
            } catch (Exception var7) {
                Toast.makeText(this, this.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, this.getString(R.string.ErrorUploadImage), Toast.LENGTH_LONG).show();
        }

    }

    // ─── LAUNCHERS ────────────────────────────────────────────────────────────

    public final void launchImagePicker(DialogInterface dialog, int which) {
        // Photo picker for images where supported, otherwise the ACTION_PICK chooser; the results
        // reach onGalleryImagePicked and the pickImageLauncher callback.
        if (supportsPhotoPicker()) {
            // system photo picker
            ActivityResultContracts.PickVisualMedia.VisualMediaType imgOnly =
                    ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
            PickVisualMediaRequest req =
                    new PickVisualMediaRequest.Builder().setMediaType(imgOnly).build();
            galleryLauncher.launch(req);
        } else {
            // fallback
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*"
            );
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pickImageLauncher.launch(
                    Intent.createChooser(
                            intent,
                            getResources().getString(R.string.CA_PickPicture)
                    )
            );
        }
    }

    /**
     * Video counterpart of launchImagePicker, used by the size warning in handleVideoUri.
     */
    public final void launchVideoPicker(DialogInterface dialog, int which) {
        if (supportsPhotoPicker()) {
            ActivityResultContracts.PickVisualMedia.VisualMediaType vidOnly =
                    ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE;
            PickVisualMediaRequest req =
                    new PickVisualMediaRequest.Builder().setMediaType(vidOnly).build();
            activityLauncher.launch(req);

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "video/*"
            );
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pickVideoLauncher.launch(
                    Intent.createChooser(
                            intent,
                            getResources().getString(R.string.CA_PickVideo)
                    )
            );
        }
    }

    /**
     * 1.0 makes the presence view opaque and 0.0 fully transparent.
     */
    public void setViewAlpha(float alpha) {
        try {
            this.binding.fadingView.setAlpha(alpha);
        } catch (Exception var4) {
            this.binding.fadingView.setAlpha(alpha);
        }

    }

    /**
     * Admin general block through BlockUserRequest; the reply goes to onBlockResponse and a
     * failure to showBlockError.
     */
    public final void blockUser(DialogInterface dialog, int which) {
        this.binding.loadingView.show();
        Context context = this.getApplicationContext();
        Request sr = (new BlockUserRequest(this, 1, "https://chat-backend.example/gcm_server_php/block_in_rc_deviceid.php", (response) -> onBlockResponse(this, response), (error) -> showBlockError(error)));
        VolleyHelper.getInstance(context).getRequestQueue().add(sr);
    }

    public final void showBlockError(VolleyError error) {
        this.binding.loadingView.hide();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        String msg = this.getResources().getString(R.string.blocksomethingWrong);
        String title = this.getResources().getString(R.string.blockTitle);
        builder.setMessage(msg).setTitle(title).setCancelable(false).setPositiveButton(this.getResources().getString(R.string.OK), new ChatActivityFragment.DismissDialogListener());
        builder.create().show();
    }

    /**
     * Only a reply ending in "success" confirms the block with a toast; an empty reply closes the
     * loading view silently.
     */
    public final void showBlockResult(String response) {
        this.binding.loadingView.hide();
        if (!TextUtils.isEmpty(response)) {
            if (!response.endsWith("success")) {
                AlertDialog.Builder dialog7 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                String msg = this.getResources().getString(R.string.blocksomethingWrong);
                String title = this.getResources().getString(R.string.blockTitle);
                dialog7.setMessage(msg).setTitle(title).setCancelable(false).setPositiveButton(this.getResources().getString(R.string.OK), new ChatActivityFragment.DismissDialogListener());
                dialog7.create().show();
            } else {
                Toast.makeText(this, this.getString(R.string.blockDoneUserRoom) + " " + this.nickName, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Skipped while the activity is finishing, so no request starts for a closing screen.
     */
    public final void unblockMember(DialogInterface dialog, int which) {
        if (!this.isFinishing()) {
            this.unblockUser();
        }

    }

    /**
     * Admin-only. The dialog is kept in alertDialog2 for onDestroy, and its positive button runs
     * blockUser(DialogInterface, int).
     */
    public final void confirmGeneralBlock() {
        if (this.adminEmails.contains(senderEmail)) {
            AlertDialog.Builder dialog2 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            String msg = this.getResources().getString(R.string.DialogGeneralBlock) + " (" + nickName + ") ?";

            String title = getResources().getString(R.string.generalBlockMember);

            dialog2
                    .setMessage(msg)
                    .setTitle(title)
                    .setCancelable(true)
                    .setPositiveButton(this.getResources().getString(R.string.DialogDeleteYourProfilePicYes), (DialogInterface.OnClickListener) (dialog1, which) -> {
                        blockUser(dialog1, which);
                    }).setNegativeButton(this.getResources().getString(R.string.CA_DeleteConversationNO), new ChatActivityFragment.DismissDialogListener());
            this.alertDialog2 = dialog2.create();
            this.alertDialog2.show();
        } else {
            Toast.makeText(this, R.string.adminuseonly, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Dismisses the dialog first, then finishes; errors are swallowed.
     */
    public final void exitActivity(DialogInterface dialog, int which) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }

            this.finish();
        } catch (Exception var4) {
        }

    }

    /**
     * Shows a grid built from AppUtils.emojiCodes. The tapped position, not the code, is what
     * onEmojiSelected sends.
     */
    public void showEmojiPicker() {
        if (!isPlayStoreVersion) {
            Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
            return;
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.emoji_gridview, (ViewGroup) this.findViewById(R.id.layout_root));
        GridView emojiGridView = (GridView) layout.findViewById(R.id.myemojigridview);
        emojiGridView.setAdapter(new EmojiGridAdapter(this, AppUtils.emojiCodes));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        this.dialog = builder.create();
        emojiGridView.setOnItemClickListener((parent, view, position, id) -> onEmojiSelected(parent, view, position, id));
        this.dialog.show();
    }

    /**
     * "Male" gives avatar "0" and any other gender "1", numbers that loadAvatar and
     * showProfileDialog later parse as ints.
     */
    public final void setGenderCode() {
        if (this.gender.equals("Male")) {
            this.avatar = "0";
        } else {
            this.avatar = "1";
        }

    }

    /**
     * Stops and frees the recorder without sending, then cancels the timer and closes the dialog.
     */
    public final void stopRecordingAndCancel(ActionDialogCallback rd, Dialog d, View v) {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
        }

        rd.cancel();
        d.cancel();
    }

    /**
     * hint is the recorded file's path. It is sent only when the local nickname is not "N/A", and
     * the dialog closes either way.
     */
    public final void stopRecordingAndSend(String hint, Dialog d, View v) {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
            if (!this.callerName.trim().equals("N/A")) {
                this.sendAudio(hint);
            }
        }

        d.cancel();
    }

    /**
     * After the logo is set, the first ImageView child of the toolbar, expected to be the logo
     * view, gets a click listener that opens the profile-picture options.
     */
    public final void setToolbarLogo(Bitmap bitmap) {
        Resources res = this.getResources();
        BitmapDrawable bd = new BitmapDrawable(res, bitmap);
        this.toolbar.setLogo(bd);
        int count = this.toolbar.getChildCount();

        for (int i = 0; i < count; ++i) {
            View v = this.toolbar.getChildAt(i);
            if (v instanceof ImageView) {
                ((ImageView) v).setOnClickListener((view) -> onProfilePicClick(view));
                break;
            }
        }

    }

    // 800 is MediaRecorder's "max duration reached" info code
    public final void onRecordingDialogResult(String hint, Dialog d, MediaRecorder recorder, int buttonPos, int actions) {
        // Any other info code leaves the recording and dialog running.
        if (buttonPos == 800) {
            if (this.recorder != null) {
                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
                if (!this.callerName.trim().equals("N/A")) {
                    this.sendAudio(hint);
                }
            }
            d.cancel();
        }
    }

    /**
     * Reads the JSON array that starts at the first "[". For each entry, the attachment files for
     * both orgmessageid and destmessageid are deleted, then both rows; any error stops the loop.
     */
    public final void deleteMessages(String username) {
        try {
            int e = username.indexOf("[");
            String str0 = username.substring(e);
            JSONArray json = new JSONArray(str0);

            for (int packDeleteConversation = 0; packDeleteConversation < json.length(); ++packDeleteConversation) {
                JSONObject line = json.getJSONObject(packDeleteConversation);
                this.deleteAttachmentFile(line.getString("orgmessageid"));
                this.deleteAttachmentFile(line.getString("destmessageid"));
                ContentResolver contentResolver = this.getApplicationContext().getContentResolver();
                contentResolver.delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{line.getString("orgmessageid")});
                ContentResolver contentResolver2 = this.getApplicationContext().getContentResolver();
                contentResolver2.delete(DataProvider.MESSAGES_URI, "_id = ? ", new String[]{line.getString("destmessageid")});
            }
        } catch (Exception var9) {
        }

    }

    /**
     * Position 5 is sent as the string "5".
     */
    public final void onEmojiSelected(AdapterView av2, View v, int pos, long id) {
        this.sendEmoji("" + pos);
        this.dialog.dismiss();
    }

    /**
     * The extras map to differently named fields: "rank" goes to activityLevel and "activitylevel"
     * to outgoingId. A bad age becomes 18 for onlineSubs. A missing avatar, or the literal string
     * "null", is replaced by the gender code.
     */
    public final void loadIntentExtras() {
        String chatType;
        destEmail = getIntent().getStringExtra("email");
        nickName = getIntent().getStringExtra("name");
        gender = getIntent().getStringExtra("gender");
        age = getIntent().getStringExtra("age");
        destRegId = getIntent().getStringExtra("regid");
        destName = getIntent().getStringExtra("loclat");
        jobTitle = getIntent().getStringExtra("loclong");
        activityLevel = getIntent().getStringExtra("rank");
        outgoingId = getIntent().getStringExtra("activitylevel");
        deviceId = getIntent().getStringExtra("deviceid");
        deviceId2 = deviceId;
        onlineSubs.setEmail(destEmail);
        onlineSubs.setNickName(nickName);
        onlineSubs.setGender(gender);
        try {
            onlineSubs.setAge(Integer.parseInt(age));
        } catch (Exception exp) {
            onlineSubs.setAge(18);
        }
        onlineSubs.setRegID(destRegId);
        onlineSubs.setLocLong(jobTitle);
        onlineSubs.setLocLat(destName);
        onlineSubs.setRank(activityLevel);
        onlineSubs.setActivitylevel(outgoingId);
        onlineSubs.setDeviceID(deviceId);
        try {
            chatType = getIntent().getStringExtra("intitysouce");
            if (chatType == null) chatType = " ";
            intentSource = chatType;
        } catch (Exception exp) {
            intentSource = " ";
        }
        if (getIntent().hasExtra("avatar")) {
            avatar = getIntent().getStringExtra("avatar");
            if (avatar.equals("null")) {
                setGenderCode();
            }
        } else {
            setGenderCode();
        }
        onlineSubs.setAvatar(avatar);
    }

    @Override
    public void reportContent(String reportAs) {
        showFriendDialog(reportAs);
    }

    /**
     * Shows the quoted text in the reply bar and sets replyActive; isReplyMode is not changed
     * here.
     */
    @Override
    public void replyTo(String text) {
        replyActive = true;
        binding.replyText.setText(text);
        binding.replyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears or creates adminEmails before POSTing the local email, so a repeat call starts from
     * an empty list. parseAdmins fills it and errors are ignored.
     */
    public final void loadInitializations() {
        if (adminEmails != null) {
            adminEmails.clear();
        } else {
            adminEmails = new CopyOnWriteArrayList();
        }
        RequestQueue requestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://chat-backend.example/gcm_server_php/get_chatactivity_initializations.php",
                response -> parseAdmins((String) response),
                new NoOpErrorListener()) {
            @Override
            public Map getParams() {
                Map params = new HashMap();
                params.put("email", senderEmail);
                return params;
            }

        };
        requestQueue.add(postRequest);
    }

    /**
     * Three routes: a stored picture that still exists is drawn at 80% of its stored size; a stale
     * row or no row draws the avatar and fetches the picture again; any exception draws only the
     * avatar.
     */
    public final void loadPictureFromDatabase() {
        try {
            Cursor cursor = getContentResolver().query(DataProvider.userPicturesUri, null, "useremail = ?", new String[]{String.valueOf(destEmail)}, null);
            if (cursor.moveToFirst()) {          // User found in local database
                int width = Integer.parseInt(cursor.getString(cursor.getColumnIndex("picwidth")));
                int height = Integer.parseInt(cursor.getString(cursor.getColumnIndex("picheight")));
                pendingText = cursor.getString(cursor.getColumnIndex("picpath"));
                File file = new File(pendingText);
                if (!file.exists()) {                //picture not found from local database or has been deleted
                    loadAvatar();
                    reloadPicture();
                } else {                                  //picture is loaded from local database
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(file)
                            .override((int) (width * .8f), (int) (height * .8f))
                            .apply(RequestOptions.v0())
                            .into(new CustomTarget<Bitmap>(width, height) {

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    showBitmap(resource, transition);
                                }

                                public void showBitmap(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    ChatActivityFragment.updateToolbarLogo(ChatActivityFragment.this, resource);
                                }
                            });
                }
            } else {               // User picture is not found in local database
                loadAvatar();
                reloadPicture();
            }
            cursor.close();
        } catch (Exception exp) {
            loadAvatar();
        }
    }

    /**
     * The FileProvider authority must match the provider declared for the app, or getUriForFile
     * throws and the catch leaves the click without effect.
     */
    public final void openPictureViewer() {
        if (pendingText != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(this, "com.jalvalin.randomneighborchatNew.fileprovider", new File(pendingText)),
                        "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception exp) {
            }
        }
    }

    public final void refreshOnlineStatus() {
        checkOnlineStatus();
    }

    /**
     * POSTs the partner's email; handleOnlineStatusResponse reads the count, and on error the
     * indicator stays visible.
     */
    public final void checkOnlineStatus() {
        RequestQueue onlineStatusCheckRequestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest onlineStatuscheckPostRequest = new StringRequest(Request.Method.POST, "https://chat-backend.example/gcm_server_php/getOnlineStatus.php",
                response -> ChatActivityFragment.handleOnlineStatusResponse(ChatActivityFragment.this, (String) response),
                error -> onOnlineStatusError(error)) {
            @Override
            public Map getParams() {
                Map params = new HashMap();
                params.put("sub_email", destEmail);
                return params;
            }

        };
        onlineStatusCheckRequestQueue.add(onlineStatuscheckPostRequest);
    }

    public final void onOnlineStatusError(VolleyError error) {
        setViewAlpha(1.0F);
    }

    public final void onRequestError(VolleyError error) {
        dismissProgress();
        Toast.makeText(this, com.jalvalin.randomneighborchatNew.R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }

    public final void onTransferError(VolleyError error) {
        dismissProgress();
        Toast.makeText(ChatActivityFragment.this, com.jalvalin.randomneighborchatNew.R.string.errorInTransfer, Toast.LENGTH_LONG).show();
    }

    /**
     * Only a start from source "I" with notifyEnabled equal to 1 loads the interstitial.
     */
    public void verifyIntentSource() {
        if (intentSource.equals("I")) {
            if (GCMIntentService.notifyEnabled == 1) {
                loadInterstitialAd();
            }
        }
    }

    public final void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    public final void showNotificationDisabled(String text) {
        Toast.makeText(this, com.jalvalin.randomneighborchatNew.R.string.notificationDisabled, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the same scrollable layout as the detail dialog in processProfileResponse but shows
     * the avatar resource. The OK button runs dismissAndSaveCount.
     */
    public void showProfileDialog(String greeting, String followerCount, String postCount) {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setTitle(nickName);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayoutCompat lll = new LinearLayoutCompat(this);
        AppCompatTextView textView = new AppCompatTextView(this);
        textView.setText(nickName);
        textView.setWidth(imageMaxHeight);
        textView.setPadding(4, 0, 4, 10);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSingleLine(true);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setHorizontallyScrolling(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setGravity(Gravity.CENTER);
        textView.setSelected(true);
        lll.setOrientation(LinearLayoutCompat.VERTICAL);
        AppCompatImageView imageView = new AppCompatImageView(this);
        try {
            Glide.with(this)
                    .load(AppUtils.getAvatarSource(ChatActivityFragment.this, Integer.parseInt(avatar)))
                    .apply(RequestOptions.overrideOf(avatarSize, avatarSize))
                    .apply(RequestOptions.v0())
                    .into(imageView);

        } catch (Exception exp) {
            try {
                if (gender.equals("Male")) {
                    Glide.with(this)
                            .load(com.jalvalin.randomneighborchatNew.R.drawable.avatar_male)
                            .apply(RequestOptions.overrideOf(avatarSize, avatarSize))
                            .apply(RequestOptions.v0())
                            .into(imageView);

                } else if (gender.equals("Female")) {
                    Glide.with(this)
                            .load(com.jalvalin.randomneighborchatNew.R.drawable.avatar_female)
                            .apply(RequestOptions.overrideOf(avatarSize, avatarSize))
                            .apply(RequestOptions.v0())
                            .into(imageView);

                }
            } catch (Exception exx) {
            }

        }
        lll.addView(textView);
        lll.addView(imageView);

        AppCompatTextView textView2 = new AppCompatTextView(this);
        if (gender.trim().equals("Male")) {
            textView2.setText(getString(com.jalvalin.randomneighborchatNew.R.string.vMale) + " (" + age + ") " + getString(com.jalvalin.randomneighborchatNew.R.string.vYears));
        } else {
            textView2.setText(getString(com.jalvalin.randomneighborchatNew.R.string.vFemale) + " (" + age + ") " + getString(com.jalvalin.randomneighborchatNew.R.string.vYears));
        }
        textView2.setWidth(imageMaxHeight);
        textView2.setGravity(Gravity.CENTER);
        textView2.setPadding(4, 0, 4, 10);
        lll.addView(textView2);

        if ((greeting != null) && (!TextUtils.isEmpty(greeting))) {
            try {
                AppCompatTextView textView1 = new AppCompatTextView(this);
                // Re-reads the CP1252 bytes of the greeting as UTF-8, as done for the status text.
                greeting = new String(greeting.getBytes("CP1252"), StandardCharsets.UTF_8);
                textView1.setText(greeting);
                textView1.setWidth(imageMaxHeight);
                textView1.setGravity(Gravity.CENTER);
                textView1.setPadding(4, 0, 4, 10);
                textView1.setMarqueeRepeatLimit(-1);
                textView1.setSingleLine(true);
                textView1.setFocusable(true);
                textView1.setFocusableInTouchMode(true);
                textView1.setHorizontallyScrolling(true);
                textView1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView1.setGravity(Gravity.CENTER);
                textView1.setSelected(true);
                lll.addView(textView1);
            } catch (Exception exp) {
            }
        }
        AppCompatTextView textView3 = new AppCompatTextView(this);
        textView3.setText(getString(com.jalvalin.randomneighborchatNew.R.string.nooffollower) + "(" + followerCount + ")");
        textView3.setWidth(imageMaxHeight);
        textView3.setGravity(Gravity.CENTER);
        textView3.setPadding(4, 0, 4, 10);
        textView3.setMarqueeRepeatLimit(-1);
        textView3.setSingleLine(true);
        textView3.setFocusable(true);
        textView3.setFocusableInTouchMode(true);
        textView3.setHorizontallyScrolling(true);
        textView3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView3.setGravity(Gravity.CENTER);
        textView3.setSelected(true);
        lll.addView(textView3);

        AppCompatTextView textView4 = new AppCompatTextView(this);
        textView4.setText(getString(com.jalvalin.randomneighborchatNew.R.string.noofposts) + "(" + postCount + ")");
        textView4.setWidth(imageMaxHeight);
        textView4.setGravity(Gravity.CENTER);
        textView4.setPadding(4, 0, 4, 10);
        textView4.setMarqueeRepeatLimit(-1);
        textView4.setSingleLine(true);
        textView4.setFocusable(true);
        textView4.setFocusableInTouchMode(true);
        textView4.setHorizontallyScrolling(true);
        textView4.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView4.setGravity(Gravity.CENTER);
        textView4.setSelected(true);
        lll.addView(textView4);

        AppCompatButton dialogButton = new AppCompatButton(this);
        dialogButton.setText(com.jalvalin.randomneighborchatNew.R.string.OK);
        dialogButton.setOnClickListener(view -> dismissAndSaveCount(alertDialog, view));
        lll.addView(dialogButton);

        ScrollView myScrollView = new ScrollView(this);
        myScrollView.addView(lll);
        alertDialog.setContentView(myScrollView);
        textView.setFreezesText(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
        textView.setTextColor(ContextCompat.getColor(ChatActivityFragment.this, com.jalvalin.randomneighborchatNew.R.color.colorPrimaryDark));
        textView.setSelected(true);
        alertDialog.show();

    }

    /**
     * Each of the four parts of "transferResponse" counts as transferred only when it equals
     * "success". With images and video transferred, the announcement is callerName, the
     * transferred word, then imageP and ",vidP", followed by forYou. It is sent as a chat message,
     * and the user sees four status lines.
     */
    public final void handleTransferResponse(String response) {
        String userErrorMessage;
        dismissProgress();

        try {
            String bulkResponse;
            String imgResponse, vidResponse;
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject1 = new JSONObject(response);
                JSONObject jsonObject = jsonObject1.getJSONObject("transferResponse");
                try {
                    bulkResponse = jsonObject.getString("bulkResponse");
                    imgResponse = jsonObject.getString("imgResponse");
                    vidResponse = jsonObject.getString("vidResponse");
                    String audResponse = jsonObject.getString("audResponse");
                    String resultBulkStatus = callerName + " " + ChatActivityFragment.this.getResources().getString(com.jalvalin.randomneighborchatNew.R.string.transeferd);
                    String usersBulkStatus;
                    String usersImgStatus;
                    String usersVidStatus;
                    String usersAudStatus;

                    boolean bulkSuccess, imgSuccess, vidSuccess, audSuccess;
                    bulkSuccess = imgSuccess = vidSuccess = audSuccess = false;

                    //Bulk credits transfer status
                    if (bulkResponse.equals("success")) {
                        bulkSuccess = true;
                        usersBulkStatus = getString(com.jalvalin.randomneighborchatNew.R.string.successBulkTransfer);
                        resultBulkStatus = resultBulkStatus + " " + getString(com.jalvalin.randomneighborchatNew.R.string.bulksP);
                    } else {
                        usersBulkStatus = getString(com.jalvalin.randomneighborchatNew.R.string.failBulkTransfer);
                    }

                    //Image credits transfer status
                    if (imgResponse.equals("success")) {
                        imgSuccess = true;
                        usersImgStatus = getString(com.jalvalin.randomneighborchatNew.R.string.successImgTransfer);
                        if (bulkSuccess)
                            resultBulkStatus = resultBulkStatus + "," + getString(com.jalvalin.randomneighborchatNew.R.string.imageP);
                        else
                            resultBulkStatus = resultBulkStatus + " " + getString(com.jalvalin.randomneighborchatNew.R.string.imageP);
                    } else {
                        usersImgStatus = getString(com.jalvalin.randomneighborchatNew.R.string.failImgTransfer);
                    }

                    //Video credits transfer status
                    if (vidResponse.equals("success")) {
                        vidSuccess = true;
                        if ((!bulkSuccess) && (!imgSuccess))
                            resultBulkStatus = resultBulkStatus + " " + getString(com.jalvalin.randomneighborchatNew.R.string.vidP);
                        else
                            resultBulkStatus = resultBulkStatus + "," + getString(com.jalvalin.randomneighborchatNew.R.string.vidP);
                        usersVidStatus = getString(com.jalvalin.randomneighborchatNew.R.string.successVidTransfer);
                    } else {
                        usersVidStatus = getString(com.jalvalin.randomneighborchatNew.R.string.failVidTransfer);
                    }

                    //Audio credits transfer status
                    if (audResponse.equals("success")) {
                        audSuccess = true;
                        if ((!bulkSuccess) && (!imgSuccess) && (!vidSuccess))
                            resultBulkStatus = resultBulkStatus + " " + getString(com.jalvalin.randomneighborchatNew.R.string.audP);
                        else
                            resultBulkStatus = resultBulkStatus + "," + getString(com.jalvalin.randomneighborchatNew.R.string.audP);
                        usersAudStatus = getString(com.jalvalin.randomneighborchatNew.R.string.successAudTransfer);
                    } else {
                        usersAudStatus = getString(com.jalvalin.randomneighborchatNew.R.string.failAudTransfer);
                    }

                    if ((bulkSuccess) || (imgSuccess) || (vidSuccess) || (audSuccess)) {
                        resultBulkStatus = resultBulkStatus + " " + getString(com.jalvalin.randomneighborchatNew.R.string.forYou);
                        sendChatMessage(resultBulkStatus);
                    }

                    String userStatus = usersBulkStatus + "\n" + usersImgStatus + "\n" + usersVidStatus + "\n" + usersAudStatus;

                    showMessageDialog(userStatus);
                    saveBroadcastCount(preferences, "myBroadcastCount", GCMIntentService.broadcastCount);

                } catch (Exception exp) {
                    userErrorMessage = ChatActivityFragment.this.getResources().getString(com.jalvalin.randomneighborchatNew.R.string.errorInTransfer);
                    Toast.makeText(this, userErrorMessage, Toast.LENGTH_LONG).show();
                }

            } else {
                userErrorMessage = ChatActivityFragment.this.getResources().getString(com.jalvalin.randomneighborchatNew.R.string.errorInTransfer);
                Toast.makeText(this, userErrorMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception exp) {
            userErrorMessage = ChatActivityFragment.this.getResources().getString(com.jalvalin.randomneighborchatNew.R.string.errorInTransfer);
            Toast.makeText(this, userErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On "success" the local blocked row for the partner is deleted and an unblock notice is sent
     * as a chat message; any other reply or error shows the retry toast.
     */
    public final void handleUnblockResponse(String response) {
        dismissProgress();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject1 = new JSONObject(response);
                JSONObject jsonObject = jsonObject1.getJSONObject("blockStatus");
                if (jsonObject.getString("qstatus").equals("success")) {
                    getContentResolver().delete(DataProvider.blockedUsersUri, "blockedemail = ? ", new String[]{destEmail});
                    String msg = callerName + " " + getString(com.jalvalin.randomneighborchatNew.R.string.unblockMemberFrom) + " " + nickName;
                    sendChatMessage(msg);
                } else {
                    Toast.makeText(this, com.jalvalin.randomneighborchatNew.R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, com.jalvalin.randomneighborchatNew.R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            Toast.makeText(this, com.jalvalin.randomneighborchatNew.R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A blank field becomes "0", so the server receives four numbers even if the user fills only
     * one.
     */
    public final void submitTransfer(TextInputEditText bulkTextInputEditText, TextInputEditText imgTextInputEditText, TextInputEditText vidTextInputEditText, TextInputEditText audTextInputEditText, DialogInterface dialog, int which) {
        String bulkCredits, imgCredits, vidCredits, audCredits;
        bulkCredits = bulkTextInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(bulkCredits)) {
            bulkCredits = "0";
        }

        imgCredits = imgTextInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(imgCredits)) {
            imgCredits = "0";
        }
        vidCredits = vidTextInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(vidCredits)) {
            vidCredits = "0";
        }

        audCredits = audTextInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(audCredits)) {
            audCredits = "0";
        }

        ChatActivityFragment.this.showProgress(com.jalvalin.randomneighborchatNew.R.string.transferringPrmpt);
        RequestQueue transferRequestQueue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
        Request postRequest = new CreditTransferRequest(ChatActivityFragment.this, Request.Method.POST, "https://chat-backend.example/gcm_server_php/unitTransfer.php",
                response -> ChatActivityFragment.handleUnitTransferResponse(ChatActivityFragment.this, (String) response),
                error -> onTransferError(error), bulkCredits, imgCredits, vidCredits, audCredits);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs, 1, 1.0f));
        postRequest.setShouldCache(false);
        transferRequestQueue.add(postRequest);

    }

    /**
     * "2" shows the indicator, "0" hides it, and a non-number shows it.
     */
    public final void updateOnlineIndicator(String reply) {
        try {
            boolean online = Integer.parseInt(reply) > 0;
            if (online) {
                setViewAlpha(1.0f);
            } else {
                setViewAlpha(0.0f);
            }
        } catch (Exception exp) {
            setViewAlpha(1.0f);
        }
    }

    public void showProgress(int message) {
        com.jalvalin.randomneighborchatNew.AppUtils.showLoadingDialog(ChatActivityFragment.this, loadingDialog, message, false, .5f);
    }

    public void dismissProgress() {
        com.jalvalin.randomneighborchatNew.AppUtils.hideLoadingDialog(ChatActivityFragment.this, loadingDialog);
    }

    /**
     * The intent-source ad is loaded only when neither the argument nor the field says an ad was
     * already shown.
     */
    public final void maybeVerifyIntent(Boolean adShown) {
        if ((!adShown) && (!this.adShown)) verifyIntentSource();

    }

    public final void dismissAndSaveCount(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        saveBroadcastCount(preferences, "myBroadcastCount", GCMIntentService.broadcastCount);
    }

    public final void reloadPicture() {
        loadProfilePic();
    }

    /**
     * Only a result ending in "Success", with a capital S, marks rows. messageIds is already a
     * parenthesised list such as ('12','15') and is placed into the IN clause.
     */
    public final void markMessagesRead(String messageIds, String result) {
        try {
            if (result.endsWith("Success")) {
                int flag = 1;
                ContentValues values2 = new ContentValues();
                values2.put("incomingmsgreadflag", flag);
                getContentResolver().update(DataProvider.incomingMessagesUri, values2, "incomingmsgid IN " + messageIds + " AND senderEmail = ? ", new String[]{destEmail});
            }
        } catch (Exception exp) {
        }
    }

    // Reports the device and stops when a required integrity verdict is not met
    public final void handleIntegrityResponse(String response) {
        // Each verdict is enforced only when its GCMIntentService flag equals 1. A non-success
        // status or a parse error lets the screen continue.
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("checkintegrity");
            if (jsonObject.getString("qstatus").equals("success")) {
                String deviceVerdict = jsonObject.getString("deviceVerdictDevice");
                String appVerdict = jsonObject.getString("appVerdict");
                String accountVerdict = jsonObject.getString("accountVerdict");
                Log.d(logTag, "deviceVerdictDevice" + deviceVerdict);
                Log.d(logTag, "appVerdict" + appVerdict);
                Log.d(logTag, "accountVerdict" + accountVerdict);
                if (!deviceVerdict.equals("MEETS_DEVICE_INTEGRITY") && GCMIntentService.deviceIntegrityRequired == 1) {
                    reportDeviceStatus("BAD_DEVICE");
                    showError(getString(com.jalvalin.randomneighborchatNew.R.string.ErrorOccursPlzChk));
                    return;
                }
                if (!appVerdict.equals("PLAY_RECOGNIZED") && GCMIntentService.appIntegrityRequired == 1) {
                    reportDeviceStatus("BAD_DEVICE");
                    showError(getString(com.jalvalin.randomneighborchatNew.R.string.ErrorOccursPlzChk));
                    return;
                }
                if (!accountVerdict.equals("LICENSED") && GCMIntentService.accountIntegrityRequired == 1) {
                    reportDeviceStatus("BAD_DEVICE");
                    showError(getString(com.jalvalin.randomneighborchatNew.R.string.ErrorOccursPlzChk));
                    return;
                }
                proceedAfterIntegrityCheck();
            } else {
                Log.e(logTag, "Check integrity failure");
                proceedAfterIntegrityCheck();
            }
        } catch (Exception exp) {
            proceedAfterIntegrityCheck();
            Log.e(logTag, "Check integrity failure" + exp.getMessage());
        }
    }

    public static class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * API 33 and above always has the photo picker. API 30 to 32 needs extension level 2; below 30
     * the ACTION_PICK fallbacks are used.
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
     * Sends blockstatus "0" for the partner; handleUnblockResponse removes the local blocked row
     * on success.
     */
    public void unblockUser() {
        showProgress(R.string.LoadingNow);
        ChatActivityFragment fragment = this;
        VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().a((new x5.m_2(1, "https://api.example/gcm_server_php/block_user_dev_Mod.php", s -> handleUnblockResponse(s), (error) -> fragment.onRequestError(error)) {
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

    public final void scheduleOnlineNotification(DialogInterface dialogInterface, int i) {
        ChatActivityFragment fragment = this;
        VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().a((new NotifyOffRequest(this, 1, "https://api.example/gcm_server_php/notify_me.php", s -> ChatActivityFragment.onOnlineNotifyResponse(this, s), (error) -> fragment.showNotifyMeError(error))));
    }

    /**
     * getResult throws if the token task failed; otherwise the token is POSTed, and the reply goes
     * to onIntegrityResponse.
     */
    public final void requestIntegrityCheck(Task task) {
        String token = ((y9.e_2) task.getResult()).a();
        Log.d(logTag, "getResult().token() received");
        ChatActivityFragment fragment = this;
        VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().a((new IntegrityCheckRequest(this, 1, "https://api.example/gcm_server_php/checkIntegrity.php", s -> ChatActivityFragment.onIntegrityResponse(this, s), (error) -> fragment.onIntegrityCheckFailure(error), token)));
    }

    /**
     * Four credit fields go to submitTransfer; cancel only dismisses.
     */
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
        // An open emoji popup is closed first, and only the next back press goes on to the
        // registered callbacks.
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras and preferences are read before the layout is bound, because setupToolbar
        // and the view model factory use those values.
        super.onCreate(savedInstanceState);
        loadIntentExtras();
        loadUserPrefs();
        initViews();
        // Data binding
        binding = DataBindingUtil.setContentView(ChatActivityFragment.this, R.layout.activity_chat_activity_fragment);
        binding.setLifecycleOwner(this);
        ChatActivityFragment fragment = this;
        adHelper = ChatHelper.getInstance(this);
        // The two callbacks lead to onAdsInitialized and onAdsReady, and both call loadAds.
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
        // Errors here are swallowed; onRestoreInstanceState later reads the same keys as strings.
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


        // Replaces missing location extras with the "N/A" placeholder used elsewhere.
        if (destName == null) {
            destName = "N/A";
        }
        if (jobTitle == null) {
            jobTitle = "N/A";
        }
        // Wires the view model and service LiveData to handlers; observe with this owner stops
        // delivery once the activity is destroyed.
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
        // Screen-based sizes replace the dp values when the width is positive; 1080 px gives 540
        // and 756.
        avatarSize = AppUtils.dpToPx(250, this);
        imageMaxHeight = AppUtils.dpToPx(500, this);
        try {
            int dp = AppUtils.getScreenWidth(this);
            if (dp > 0) {
                avatarSize = (int) (dp * 0.5f);
                imageMaxHeight = (int) (dp * 0.7f);
            }
        } catch (Exception ignored) {
        }
        loadPictureFromDatabase();
        // The remaining calls start background checks, presence, receivers and launchers;
        // registerLaunchers must stay in onCreate.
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

    /**
     * Dismisses every dialog still showing before the window goes, which prevents a leaked-window
     * error, then releases the other resources.
     */
    @Override
    public void onDestroy() {
        isForeground = false;
        dismissProgress();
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

        // Personal block: sends blockstatus "1" for the partner, with the reply handled by
        // onBlockResponse.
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

        // Writes the "N/A" value back so loadBackground shows the default color.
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

    /**
     * On leaving the screen: clears the partner's favorite flag, removes their nearby entry,
     * signals the active list screens to refresh, and cancels the partner's notification.
     */
    @Override
    public void onPause() {
        super.onPause();
        ContentValues cv1 = new ContentValues();
        cv1.put("flag", "");
        String selection1 = "email = ? ";
        int rowsffected = getContentResolver().update(DataProvider.CONTENT_URI_FAVORITES, cv1, selection1,
                new String[]{destEmail});
        if (FavoritesFragment.isActive) {

            if (rowsffected > 0) {
                sharedHelper.post("refresh");
            }
        }

        try {
            String where1 = "email = ? ";
            String[] selectionArgs1 = {destEmail};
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
        AppUtils.cancelNotification(getApplicationContext(), destEmail.hashCode());
        checkPlayServicesAvailability(getApplicationContext());


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 119, from requestRecordAudioPermission, is handled; a grant starts the
        // recording without asking again.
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
     * Reads the string forms written by onSaveInstanceState.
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

    /**
     * Checks presence and block state first. With no connection, a dialog is shown and the method
     * returns, skipping the notification cancel and the read marks.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshPresence();

        checkBlockedByMember(destEmail);
        checkMemberBlocked(destEmail);
        ConnectivityHelper ch = new ConnectivityHelper(this);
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
        markPendingMessagesRead();
    }

    /**
     * Saves only strings for the camera state; onRestoreInstanceState parses them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Store file references — lightweight strings only

        if (cameraImageUri != null) {
            outState.putString("cameraImageUri", cameraImageUri.toString());
        }
        if (cameraImagePath != null) {
            outState.putString("cameraImagePath", cameraImagePath);
        }

    }

    /**
     * Connects before super.onStart so the presence listeners are in place as the screen becomes
     * visible.
     */
    @Override
    public void onStart() {
        isForeground = true;
        connectSocket();
        super.onStart();
    }

    /**
     * Removes the listeners added in connectSocket; errors, such as a null socket, are ignored.
     */
    @Override
    public void onStop() {
        try {
            socket.d("onlineNow", onlineListener);
            socket.d("offlineNow", offlineListener);
            socket.c("connect");
        } catch (Exception e) {

        }
        super.onStop();
    }

    /**
     * Returns the partner's email, not the local user's.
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
     * The nonce is UTF-8 encoded and then base64 with DEFAULT flags, so "abc" becomes "YWJj" plus
     * a trailing newline. A blank result shows the error; otherwise the token request continues in
     * requestIntegrityCheck.
     */
    public final void requestIntegrityToken(String nonce) {
        String encodedNonce = "";
        try {
            encodedNonce = Base64.encodeToString(nonce.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            if (!TextUtils.isEmpty(encodedNonce.trim())) {
                Log.d(logTag, "myNonce:" + encodedNonce);
                Task integrityTokenResponse =

                        y9.b_2.a(getApplicationContext()).a(y9.d_2.a()
                                .b(encodedNonce)

                                .a());
                ChatActivityFragment fragment = this;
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
     * Forwards the result code to PlayServicesHelper, split on success.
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
     * Passes the event name "goOnLine" and a JSON string holding senderEmail as emailAdr to the
     * socket; errors are ignored.
     */
    public final void notifyGoOnline(Object[] args) {
        JSONObject data = new JSONObject();
        try {
            data.put("emailAdr", senderEmail);
            socket.a("goOnLine", data.toString());

        } catch (Exception e) {

        }


    }

    public final void scheduleOfflineNotification(DialogInterface dialogInterface, int i) {
        ChatActivityFragment fragment = this;
        VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue().a((new NotifyOnRequest(this, 1, "https://api.example/gcm_server_php/notify_me.php", s -> ChatActivityFragment.onOfflineNotifyResponse(this, s), (error) -> fragment.showNotifyMeRetryError(error))));
    }

    /**
     * Sends nothing unless roomPollEnabled is 1. The status "3" passed by the incoming-message
     * handlers marks a message read.
     */
    public final void updateMessageStatus(String messageId, String messageStatus, String receiverRegId) {
        if (GCMIntentService.roomPollEnabled == 1)
            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue().a(new x5.m_2(1,
                            "https://chat.example/gcm_server_php/updateMessageStatus.php",
                            response -> onMessageStatusUpdated((String) response), new NoOpErrorListener()) {
                        @Override
                        public Map<String, String> o() {
                            Map<String, String> m = new HashMap<>();
                            m.put("messageID", messageId);
                            m.put("messageStatus", messageStatus);
                            m.put("regid", receiverRegId);
                            return m;
                        }
                    }
            );
    }

    /**
     * Reads qstatus from the JSON in the response bytes. Success sets msgstatus to 1, shows the
     * sent toast and counts toward the "myAudioShareCount" ad limit; any other outcome deletes the
     * row.
     */
    public final void handleAudioSendResponse(String messageId, w5.k_2 response) {
        binding.progressView.e();
        if (!TextUtils.isEmpty(new String(response.b))) {
            try {
                JSONObject jsonObject = new JSONObject(new String(response.b));
                if (!jsonObject.getString("qstatus").endsWith("success")) {
                    getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherAudio),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues myMessageStatusUpdate = new ContentValues();
                    myMessageStatusUpdate.put("msgstatus", 1);
                    getContentResolver().update(DataProvider.MESSAGES_URI, myMessageStatusUpdate, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_AudioSent), Toast.LENGTH_SHORT)
                            .show();
                    // The credit label is read from the reply's VIDEO_CREDIT key; a missing key
                    // leaves the label unchanged.
                    try {
                        binding.creditsText.setVisibility(View.VISIBLE);
                        binding.creditsText.setText(getResources()
                                .getString(R.string.textView_Audio_you_have) + ":"
                                + jsonObject.getInt("VIDEO_CREDIT"));
                    } catch (Exception ignored) {
                    }
                    saveBroadcastCount(preferences, "myAudioShareCount", GCMIntentService.pageSize);
                }
            } catch (Exception e) {
                getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                        new String[]{messageId});
                Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                    new String[]{messageId});
            Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void onAdsInitialized(InitializationStatus initializationStatus) {
        loadAds();
    }

    /**
     * Synchronized, and guarded by the shared cached ad and the isLoadingInterstitial flag, so
     * repeated calls start at most one load. Both are cleared when the ad is dismissed or fails,
     * which lets the next call load again. The back-press callback shows this shared ad.
     */
    public final synchronized void loadInterstitialAd2() {
        Log.e(logTag, "Loading in Chat activity fragment");
        if (SocketInstance.interstitialAd == null && !SocketInstance.isLoadingInterstitial) {
            SocketInstance.isLoadingInterstitial = true;
            InterstitialAd.load(this,
                    getString(R.string.interstitial_randomchat_adID),
                    adHelper.buildAdRequest(this, new String[]{getString(R.string.VUN_CA)}),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            getHelper(ChatActivityFragment.this).onInterstitialLoaded();
                            Log.d(logTag, "Ad Loaded");
                            SocketInstance.interstitialAd = interstitialAd;
                            SocketInstance.isLoadingInterstitial = false;
                            SocketInstance.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.e(logTag, "Ad is shown and closed");
                                    SocketInstance.interstitialAd = null;
                                    SocketInstance.isLoadingInterstitial = false;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError e) {
                                    SocketInstance.interstitialAd = null;
                                    SocketInstance.isLoadingInterstitial = false;
                                    Log.e(logTag, "onAdFailedToShowFullScreenContent");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.e(logTag, "The ad was shown.");
                                }
                            });
                            Log.e(logTag, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError e) {
                            SocketInstance.interstitialAd = null;
                            SocketInstance.isLoadingInterstitial = false;
                            Log.d(logTag, "E:" + e.getMessage());
                            Log.d(logTag, "onAdFailedToLoad");
                        }
                    });
        } else {
            Log.d(logTag, "Interstitial ad already loaded or is loading");
        }
    }

    /**
     * Image chooser whose result arrives through documentLauncher, used by onPickImageClick.
     */
    public final void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        documentLauncher.launch(Intent.createChooser(i, getResources().getString(R.string.CA_PickPicture)));
    }

    /**
     * Always deletes the audio row and shows the retry toast before looking at the error details.
     */
    public final void handleAudioSendError(String messageId, w5.u_2 error) {
        getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                new String[]{messageId});
        Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                Toast.LENGTH_SHORT).show();
        binding.progressView.e();
        if (error.a == null) {
            if (error.getClass().equals(w5.t_2.class)) {
            } else if (error.getClass().equals(w5.l_2.class)) {
            }
        } else {
            String er = new String(error.a.b);
            try {
                JSONObject jsonObject = new JSONObject(er);
                String stsCode = jsonObject.getString("status");
                String msg = jsonObject.getString("message");

            } catch (Exception ignored) {
            }
        }
    }

    public final void onAdsReady() {
        loadAds();
    }

    /**
     * Sizes are read only after layout, inside a global layout listener that removes itself after
     * its first run. The image is loaded at the layout's width and height and set as the
     * background.
     */
    public void setChatBackground(String backgroundImage) {
        try {
            binding.chatLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int height = binding.chatLayout.getHeight();
                            int width = binding.chatLayout.getWidth();
                            File imgFile = new File(backgroundImage);
                            Glide
                                    .with(getApplicationContext())
                                    .k()
                                    .K0(imgFile)
                                    .a(u6.f_2.A0(true))
                                    .a(u6.f_2.x0(f6.j_2.b))
                                    .D0(new v6.c_2(width, height) {
                                        @Override
                                        public void a(Object bi, w6.b_2 transition) {
                                            setBitmap((Bitmap) bi, transition);
                                        }

                                        @Override
                                        public void f(Drawable placeholder) {
                                        }

                                        public void setBitmap(Bitmap bi, w6.b_2 transition) {
                                            binding.chatLayout
                                                    .setBackground(new BitmapDrawable(getResources(), bi));
                                        }
                                    });
                            binding.chatLayout
                                    .getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * Same outcome rule as handleAudioSendResponse for a JSON reply: success marks the row sent
     * and counts toward the ad limit, anything else deletes it.
     */
    public final void handleAudioUploadResult(String messageId, JSONObject response) {
        binding.progressView.e();
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                if (!response.getString("qstatus").endsWith("success")) {
                    getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherAudio),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues myUpdate = new ContentValues();
                    myUpdate.put("msgstatus", 1);
                    getContentResolver().update(DataProvider.MESSAGES_URI, myUpdate, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_AudioSent),
                            Toast.LENGTH_SHORT)
                            .show();
                    saveBroadcastCount(preferences, "myAudioShareCount", GCMIntentService.pageSize);
                }
            } catch (Exception e) {
                getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                        new String[]{messageId});
                Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherAudio),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                    new String[]{messageId});
            Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherAudio),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void showSnackbar(Integer errorMessageRes) {
        Snackbar.make(binding.chatLayout, getString(errorMessageRes.intValue()), Snackbar.LENGTH_SHORT).V();
    }

    public final void handleAudioUploadError(String messageId, w5.u_2 error) {
        binding.progressView.e();
        getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                new String[]{messageId});
        Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherAudio),
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Loads both interstitials and asks AppOpenManager to show an app-open ad; onAppOpenAdResult
     * receives whether it was shown.
     */
    public final void loadAds() {
        Log.d(logTag, "Loading Interstitial Ads");
        loadInterstitialAd();
        AppOpenManager.getShowingStatus().showAdIfAvailable(this,
                shown -> onAppOpenAdResult(this, (Boolean) shown));
        loadInterstitialAd2();
    }

    /**
     * Success marks the row sent, shows the IMAGE_CREDIT count and counts toward the
     * "exitfromimageshare" ad limit; any other reply deletes the row.
     */
    public final void handleImageSendResponse(String messageId, w5.k_2 response) {
        binding.progressView.e();
        if (!TextUtils.isEmpty(new String(response.b))) {
            try {
                JSONObject jsonObject = new JSONObject(new String(response.b));
                if (!jsonObject.getString("qstatus").endsWith("success")) {
                    getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues myMessageStatusUpdate = new ContentValues();
                    myMessageStatusUpdate.put("msgstatus", 1);
                    getContentResolver().update(DataProvider.MESSAGES_URI, myMessageStatusUpdate, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_ImageSent), Toast.LENGTH_SHORT)
                            .show();
                    try {
                        binding.creditsText.setVisibility(View.VISIBLE);
                        binding.creditsText.setText(getResources()
                                .getString(R.string.textView_Images_you_have) + ":"
                                + jsonObject.getInt("IMAGE_CREDIT"));
                    } catch (Exception ignored) {
                    }
                    saveBroadcastCount(preferences, "exitfromimageshare", GCMIntentService.imageShareLimit);
                }
            } catch (Exception e) {
                getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                        new String[]{messageId});
                Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                    new String[]{messageId});
            Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the read flag on this local row only; the sender is told through updateMessageStatus.
     */
    public final void markIncomingMessageRead(String incomingMessageId) {
        // mark this message as read
        ContentValues readStatusUpdate = new ContentValues();
        readStatusUpdate.put("incomingmsgreadflag", 1);
        getContentResolver().update(DataProvider.MESSAGES_URI, readStatusUpdate,
                "_id = ? ", new String[]{incomingMessageId});
    }

    public final void handleImageSendError(String messageId, w5.u_2 error) {
        getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                new String[]{messageId});
        Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage),
                Toast.LENGTH_SHORT).show();
        binding.progressView.e();
        if (error.a == null) {
            if (error.getClass().equals(w5.t_2.class)) {
            } else if (error.getClass().equals(w5.l_2.class)) {
            }
        } else {
            String er = new String(error.a.b);
            try {
                JSONObject jsonObject = new JSONObject(er);
                String stsCode = jsonObject.getString("status");
                String msg = jsonObject.getString("message");

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A message from someone else only raises a toast. From the partner, it updates the badge and,
     * when a server id is present, reports status "3" and marks the local row read.
     */
    public final void handleIncomingMessage(ChatMessage msgEvent) {
        String senderNick = msgEvent.getSenderName();
        String senderEmail = msgEvent.getSenderEmail();
        MessageAlerts.start(getApplicationContext());
        if (!senderEmail.equals(this.destEmail)) {
            Toast.makeText(this,
                            getResources().getString(R.string.CA_NewMessageFrom) + ":"
                                    + senderNick, Toast.LENGTH_LONG)
                    .show();
        } else {
            if (!binding.chatToggle.isChecked()) {
                binding.newMessageIndicator.setVisibility(View.VISIBLE);
            } else {
                binding.newMessageIndicator.setVisibility(View.GONE);
            }
            String messageId = msgEvent.getMessageId();
            if (messageId != null) {
                updateMessageStatus(messageId, "3", destRegId);
                String incomingMessageId = msgEvent.getLocalId();
                markIncomingMessageRead(incomingMessageId);
            }
        }

        MessageAlerts.stop();
    }

    /**
     * Collects unread ids from the partner. Rows 12 and 15 give "('12','15'," which is trimmed and
     * closed to "('12','15')". With no rows, "(" trims to "" and becomes ")", shorter than 5, so
     * nothing is sent. A single id "7" gives "('7')", which has exactly 5 characters and is sent.
     */
    public final void markPendingMessagesRead() {
        StringBuilder myBuilder = new StringBuilder("(");
        Cursor c = getContentResolver().query(DataProvider.MESSAGES_URI, new String[]{"incomingmsgid"},
                "senderEmail = ?  AND incomingmsgreadflag = ?", new String[]{destEmail, "0"},
                null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            final String columnName = c.getColumnName(0);
            if (columnName != null) {
                try {
                    if (c.getString(0) != null && !TextUtils.isEmpty(c.getString(0))) {
                        myBuilder.append("'")
                                .append(c.getString(0))
                                .append("',");
                    }
                } catch (Exception e) {
                }
            }
            c.moveToNext();
        }
        c.close();
        String step1 = myBuilder.substring(0,
                myBuilder.length() - 1);
        StringBuilder myBuilder2 = new StringBuilder(step1 + ")");
        if (myBuilder2.length() >= 5) {
            final String pendingMessages = myBuilder2.toString();
            VolleyHelper.getInstance(getApplicationContext()).getRequestQueue()
                    .a(new x5.m_2(1,
                                    "https://chat.example/gcm_server_php/update_pending_messages_read.php",
                                    response -> onPendingMessagesRead(this, pendingMessages, (String) response),
                                    new NoOpErrorListener()) {
                                @Override
                                public Map<String, String> o() {
                                    Map<String, String> m =
                                            new HashMap<>();
                                    m.put("destRegID", destRegId);
                                    m.put("pendingMessages",
                                            pendingMessages);
                                    m.put("sourceEmail", senderEmail);
                                    // Status "3" is the read status, as in handleIncomingMessage.
                                    m.put("msgStatus", "3"); //read message status
                                    return m;
                                }
                            }
                    );
        }
    }

    /**
     * Success marks the row sent, shows the VIDEO_CREDIT count and counts toward the
     * "exitfromvideoshare" ad limit; any other reply deletes the row.
     */
    public final void handleVideoSendResponse(String messageId, w5.k_2 response) {
        binding.progressView.e();
        if (!TextUtils.isEmpty(new String(response.b))) {
            try {
                JSONObject jsonObject = new JSONObject(new String(response.b));
                if (!jsonObject.getString("qstatus").endsWith("success")) {
                    getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues myMessageStatusUpdate = new ContentValues();
                    myMessageStatusUpdate.put("msgstatus", 1);
                    getContentResolver().update(DataProvider.MESSAGES_URI, myMessageStatusUpdate, "_id = ? ",
                            new String[]{messageId});
                    Toast.makeText(this, getResources().getString(R.string.CA_VideoSent),
                            Toast.LENGTH_SHORT)
                            .show();
                    try {
                        binding.creditsText.setVisibility(View.VISIBLE);
                        binding.creditsText.setText(getResources()
                                .getString(R.string.textView_Videos_you_have) + ":"
                                + jsonObject.getInt("VIDEO_CREDIT"));
                    } catch (Exception ignored) {
                    }
                    saveBroadcastCount(preferences, "exitfromvideoshare",
                            GCMIntentService.videoShareLimit);
                }
            } catch (Exception e) {
                getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                        new String[]{messageId});
                Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                    new String[]{messageId});
            Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same handling as handleIncomingMessage for another event source.
     */
    public final void handleIncomingMessageCopy(ChatMessage msgEvent) {
        String senderNick = msgEvent.getSenderName();
        String senderEmail = msgEvent.getSenderEmail();
        MessageAlerts.start(getApplicationContext());
        if (!senderEmail.equals(this.destEmail)) {
            Toast.makeText(this,
                            getResources().getString(R.string.CA_NewMessageFrom)
                                    + ":" + senderNick, Toast.LENGTH_LONG)
                    .show();
        } else {
            if (!binding.chatToggle.isChecked()) {
                binding.newMessageIndicator.setVisibility(View.VISIBLE);
            } else {
                binding.newMessageIndicator.setVisibility(View.GONE);
            }
            String messageId = msgEvent.getMessageId();
            if (messageId != null) {
                updateMessageStatus(messageId, "3", destRegId);
                String incomingMessageId = msgEvent.getLocalId();
                markIncomingMessageRead(incomingMessageId);
            }
        }
        MessageAlerts.stop();
    }

    /**
     * Deletes the video row and shows the retry toast before looking at the error details.
     */
    public final void handleVideoSendError(String messageId, w5.u_2 error) {
        getContentResolver().delete(DataProvider.MESSAGES_URI, "_id = ? ",
                new String[]{messageId});
        Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherVideo),
                Toast.LENGTH_SHORT).show();
        binding.progressView.e();
        if (error.a == null) {
            if (error.getClass().equals(w5.t_2.class)) {
            } else if (error.getClass().equals(w5.l_2.class)) {
            }
        } else {
            String er = new String(error.a.b);
            try {
                JSONObject jsonObject = new JSONObject(er);
                String stsCode = jsonObject.getString("status");
                String msg = jsonObject.getString("message");

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * On "success", the partner's row in the local blocked table is replaced and a block notice is
     * sent as a chat message; any other reply or error shows the retry toast.
     */
    public final void handleBlockResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject mainObject = new JSONObject(response);
                JSONObject uniObject = mainObject.getJSONObject("blockStatus");
                if (uniObject.getString("qstatus")
                        .equals("success")) {
                    getContentResolver().delete(DataProvider.BLOCKED_URI,
                            "blockedemail = ? ", new String[]{destEmail});
                    ContentValues cv = new ContentValues();
                    cv.put("blockedemail", destEmail);
                    getContentResolver().insert(DataProvider.BLOCKED_URI, cv);
                    sendChatMessage(
                            callerName + " " + getString(R.string.MemberIsBlocked) + " " + nickName);
                } else {
                    Toast.makeText(this, R.string.pleaseTryAgain,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.pleaseTryAgain,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.pleaseTryAgain,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
