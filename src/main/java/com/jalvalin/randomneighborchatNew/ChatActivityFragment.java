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

public class ChatActivityFragment extends AppCompatActivity implements MessagesFragment.MessagesListener {

	/**
	 * Static nested class, so it keeps no reference to the activity.
	 */
	public static class DismissDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface di, int which) {
			di.dismiss();
		}
	}

	public static boolean isActive;
	public static final EventBus onlineStatus = new EventBus();
	public static final EventBus messageFeed = new EventBus();
	public static final EventBus unreadCount = new EventBus();
	public static final EventBus typingState = new EventBus();
	public static final EventBus banStatus = new EventBus();
	public com.vanniktech.emoji.a_2 emojiPopup;
	public Dialog connectionDialog;
	public Dialog loadingDialog;
	public Dialog alertDialog;
	public Dialog infoDialog;
	public CopyOnWriteArrayList adminEmails;
	public AlertDialog confirmDialog;
	public AlertDialog activeDialog;
	public ChatSocket socket;
	public Context context;
	public Uri imageUri;
	public SharedPreferences preferences;
	public Dialog adDialog;
	public ActivityResultLauncher galleryLauncher;
	public ActivityResultLauncher cameraLauncher;
	public ActivityResultLauncher cropLauncher;
	public ActivityResultLauncher fileLauncher;
	public ActivityResultLauncher settingsLauncher;
	public String destRegId;
	public ActivityResultLauncher pickMediaLauncher;
	public ActivityResultLauncher permissionLauncher;
	public String destEmail;
	public ChatBinding binding;
	public String deviceId;
	public ChatSessionHelper sessionHelper;
	public String destName;
	public String nickName;
	public String callerName;
	public Toolbar toolbar;
	public String callerAvatar;
	public ChatHelper adHelper;
	public String gender;
	public String callerGender;
	public String avatar;
	public InterstitialAd interstitialAd;
	public String callerAge;
	public String blockReason;
	public String senderEmail;
	public String destAvatar;
	public String destGender;
	public String destAge;
	public String regId;
	public String destCountry;
	public String myName;
	public String myAge;
	public String myGender;
	public String myCountry;
	public String pairId;
	public String chatId;
	public final String logTag = ChatActivityFragment.class.getSimpleName();
	public OnLineSubs onlineSubs = new OnLineSubs();
	public MediaRecorder recorder = null;
	public int versionCode = 0;
	public int sizeSmall = 100;
	public int sizeMedium = 250;
	public int sizeLarge = 500;
	public String cameraImagePath = "";
	public boolean isBlocked = false;
	public String grayColor = "#808080";
	public boolean isPlayStoreVersion = true;
	public Boolean profileErrorsFixed;
	public Boolean chatEnded;
	public Boolean adShown;
	public boolean vipUser;
	public final EventSource.Listener onlineListener;
	public final EventSource.Listener offlineListener;
	public boolean isRecording;
	public final BroadcastReceiver blockUserReceiver;
	public final BroadcastReceiver regIdReceiver;
	public final BroadcastReceiver messageReceiver;
	public final BroadcastReceiver bannedReceiver;

	/**
	 * Listeners and receivers are built once and held in final fields, so every registration uses
	 * the same object.
	 */
	public ChatActivityFragment() {
		Boolean falseValue = Boolean.FALSE;
		profileErrorsFixed = falseValue;
		chatEnded = falseValue;
		adShown = falseValue;
		vipUser = false;
		// Expects args[0] to be JSON with "emailAdr". Only events about the current peer change
		// the alpha, and malformed payloads are ignored.
		onlineListener = new EventSource.Listener() {
			@Override
			public void call(Object... args) {
				try {
					JSONObject jsonObject = new JSONObject(args[0].toString());
					String useremail = jsonObject.getString("emailAdr");
					if (destEmail.equals(useremail)) {
						setViewAlpha(1.0F);
					}
				} catch (Exception ignored) {}
			}
		};
		offlineListener = new EventSource.Listener() {
			@Override
			public void call(Object... args) {
				try {
					JSONObject jsonObject = new JSONObject(args[0].toString());
					String useremail = jsonObject.getString("emailAdr");
					if (destEmail.equals(useremail)) {
						setViewAlpha(0.0F);
					}
				} catch (Exception ignored) {}
			}
		};
		isRecording = false;
		blockUserReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// The toast appears for any block broadcast, but the activity closes only when the
				// blocker is the current peer.
				Toast.makeText(ChatActivityFragment.this, arg1.getStringExtra("blockerName") + " " + getString(R.string.hasblockedYou), Toast.LENGTH_LONG).show();

				if (destEmail.equals(arg1.getStringExtra("blockerEmail"))) {
					finish();
				}
			}
		};
		regIdReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				regId = arg1.getStringExtra("regid");
			}
		};
		messageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				String senderName = arg1.getStringExtra("name");
				String senderEmail = arg1.getStringExtra("email");
				MessageAlerts.start(getApplicationContext());
				// Messages from other users only raise a toast. For the current peer, the badge is
				// shown only while the toggle is unchecked.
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
		bannedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				TextView tt = new AppCompatTextView(arg0);
				SpannableString wordtoSpan = new SpannableString(arg0.getText(R.string.youBannedMessage));
				// Email addresses become links, and the movement method makes those links respond
				// to taps.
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
	 * The buses are static, so they outlive any single activity instance. Callers get them only as
	 * LiveData.
	 */
	public static final LiveData getTypingState() {
		return typingState;
	}

	public static ChatHelper getHelper(final ChatActivityFragment fragment) {
		return fragment.adHelper;
	}

	public static final LiveData getUnreadCount() {
		return unreadCount;
	}

	public static void updateToolbarLogo(ChatActivityFragment fragment, Bitmap bitmap) {
		fragment.setToolbarLogo(bitmap);
	}

	public static final LiveData getOnlineStatus() {
		return onlineStatus;
	}

	private void connectSocket() {
		// The socket belongs to the Application and is shared with other screens. Handlers are
		// attached before connecting so the connect event is not missed.
		socket = ((SocketInstance) getApplication()).getSocket();
		socket.on("onlineNow", onlineListener);
		socket.on("offlineNow", offlineListener);
		ChatActivityFragment l = this;
		socket.on("connect", args -> l.notifyGoOnline(args));

		// When the socket is already connected, no connect call is made here.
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

	private void openPurchaseScreen() {
		startActivity(new Intent(this, PuchaseActivity.class));
	}

	private void showPolicyIfFirstLaunch() {
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		// The flag is cleared before the policy screen starts, so it shows once per activity
		// preferences file.
		if (preferences.getBoolean("firstLaunchplicyca", true)) {
			preferences.edit().putBoolean("firstLaunchplicyca", false).apply();
			startActivity(new Intent(this, Policy_Activity_CRA.class));
		}
	}

	// Remembers the chosen list position on the dialog's list view
	public static void storeSelectedPosition(DialogInterface di, int which) {
		((AlertDialog) di).getListView().setTag(Integer.valueOf(which));
	}

	private void registerReceivers() {
		// RECEIVER_NOT_EXPORTED lets only this app's broadcasts reach these receivers. Android 14
		// requires an export flag for receivers registered at runtime.
		ContextCompat.registerReceiver(this, messageReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_ChatActivity_Broadcast"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, regIdReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_CA"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, blockUserReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_USER"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, bannedReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_CA"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void requestRecordAudioPermission() {
		PermissionRequests.shouldShowRationale(this, "android.permission.RECORD_AUDIO");
		// The permission result comes back with request code 119.
		PermissionRequests.request(this, new String[]{"android.permission.RECORD_AUDIO"}, 119);
	}

	private void setupToggleListener() {
		ChatActivityFragment fragment = this;
		binding.toggle.setOnClickListener(view -> fragment.onToggleClicked(view));
	}

	private void showBannedDialogIfNeeded() {
		try {
			// Any exception while reading the flag or building the dialog is swallowed, so no
			// dialog is shown.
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

	private void checkPlayStoreVersion() {
		// Runs only when chatSyncEnabled is 1 and the app was not installed from the Play Store.
		// One fixed sender email is exempt.
		if (GCMIntentService.chatSyncEnabled == 1 && !AppUtils.isPlayStoreInstall(this)
				&& !senderEmail.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
			isPlayStoreVersion = false;
			showToastMessage(getString(R.string.plzUsePlayStoreVersion));
		}
	}

	private void resetEmoCounter() {
		SharedPreferences.Editor eo = getSharedPreferences("mypchatmsgs", 0).edit();
		// The key is per peer, destEmail followed by "emocounter", so only this conversation's
		// counter goes back to 0.
		eo.putLong(destEmail + "emocounter", 0L);
		eo.apply();
	}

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

	private void startBackgroundTask() {
		ChatActivityFragment fra = this;
		// deleteUnsentMessages runs on its own thread, off the UI thread.
		new Thread(() -> fra.deleteUnsentMessages()).start();
	}

	private void initEmojiPopup() {
		emojiPopup = new com.vanniktech.emoji.a_2(binding.rootLayout, binding.messageInput);
	}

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
						// adShown is set before show() is called, so it is already true while the
						// ad is on screen.
						adShown = Boolean.TRUE;
						interstitialAd.show(ChatActivityFragment.this);
					});
				}).start();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				ResponseInfo responseInfo = loadAdError.getResponseInfo();
				Log.d(logTag, "showIntentInterstitialAd:" + String.valueOf(responseInfo));
				// On failure the field is cleared, so no stale ad is shown. No progress dialog was
				// opened on this path, so none is dismissed.
				interstitialAd = null;
			}
		});
	}

	private void startRecording() {
		final String val = AppUtils.getAudioDirectory(getApplicationContext()) + File.separator + "RC_Audio_O_"
				+ AppUtils.getTimeStamp() + ".3gpp";
		// From API 31 the recorder comes from RecorderFactory, because the no-argument
		// MediaRecorder constructor is deprecated there.
		if (Build.VERSION.SDK_INT >= 31) {
			recorder = RecorderFactory.create(this);
		} else {
			recorder = new MediaRecorder();
		}
		// MediaRecorder needs this order: source, then format, then output file and encoder, then
		// prepare and start. Changing the order throws IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setOutputFile(val);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// Caps a clip at 60000 ms (60 s). When the cap is reached the recorder stops and reports
		// through the info listener, so onRecordingDialogResult has to finish the clip without
		// either button being pressed.
		recorder.setMaxDuration(60000);
		Dialog myDialog = new Dialog(this);
		ChatActivityFragment fragment = this;

		recorder.setOnInfoListener(
				(MediaRecorder mr, int what, int extra) -> fragment.onRecordingDialogResult(val, myDialog, mr, what, extra));

		// If prepare or start throws IOException, no dialog is shown and the recorder stays
		// assigned but is never started.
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
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the countdown text spans the dialog
			// width.
			tv.setLayoutParams(new LinearLayoutCompat.LayoutParams(
					-1,
					-2
			));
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
			// The dialog cannot be dismissed by back or an outside tap. It closes only through its
			// two buttons or the recorder's info callback, which are all given myDialog.
			myDialog.setCancelable(false);
			myDialog.setContentView(lyn);
			myDialog.show();
		} catch (IOException ignored) {}
	}

	public static void placeholder(String placeholder) {
	}
}
