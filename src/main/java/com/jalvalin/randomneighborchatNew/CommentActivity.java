/*
 * Shows one post's comment thread and lets the user add comments and replies to it. The post comes
 * from the launching intent and the profile from preferences. Comment pages are fetched from the
 * backend into the post-messages content provider, with the page position shared through the
 * postpaginationsh preferences by the paging buttons, the refresh menu and fetchComments. A sent
 * comment is inserted locally first, then marked msgstatus 1 or deleted when the server answers.
 * The monitor-guarded isLoading flag serializes page fetches and the nonce-and-integrity check
 * that replaces sending once one comment is repeated too often.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import databinding.ActivityCommentsBinding;
import util.AlertDialogManager;
import util.ConnectionDetector;
import util.VolleyHelper;

public class CommentActivity extends AppCompatActivity implements MessagesFragmentPost.MessagesFragmentListener, View.OnClickListener {

	/**
	 * Set true in onResume and false in onDestroy; static, so it can be read without holding an
	 * instance.
	 */
	public static boolean isActive;

	public xg.e_2 socket;
	/**
	 * Set true in onCreate just before the first background fetch, which clears it afterwards.
	 */
	public Boolean isFirstLoad;
	public ConnectionDetector connectionChecker;
	public EmojiPopup emojiPopup;
	public EmojiEditText messageInput;
	public LinearLayoutCompat rootLayout;
	public ConstraintLayout inputContainer;
	public ImageButton emojiButton;
	public SharedPreferences prefs;
	public Context context;

	/**
	 * All view fields are assigned in bindViews; anything that touches them must run after
	 * bindViews in onCreate.
	 */
	public EmojiTextView replyNameView, replyTextView, posterNameView, titleView;
	public FrameLayout replyPanel;
	public AppCompatImageView replyCloseButton;

	public ProgressBar loadingBar;
	public AppCompatImageView nextPageButton, previousPageButton;
	public AppCompatTextView pageLabel, commentCountView, likeCountView;

	/**
	 * Profile fields are filled by loadUserPrefs with "N/A" or "0" defaults. The post fields are
	 * overwritten by readIntentExtras, where a missing extra yields null rather than the ""
	 * default.
	 */
	public String
			nickName, age, gender, email, regId, locLong, locLat, avatar,
			postId,
			rank,
			activityLevel,
			deviceId,
			postOwner = "",
			postDesc = "",
			postType = "",
			postExtra = "",
			postName = "",
			posterName = "",
			posterRank = "",
			posterActivityLevel = "",
			posterDeviceId = "",
			postRate = "",
			likeCount = "0",
			commentCount = "0"
    ;
	/**
	 * currentPage and totalPages mirror the postpaginationsh preferences and are written both from
	 * worker threads and from the main thread.
	 */
	public int currentPage = 0, totalPages = 0, versionCode = 0;
	/**
	 * True from showReplyPanel until a successful reply or a close of the reply panel;
	 * sendOutgoingMessage uses it to choose the reply endpoint.
	 */
	public boolean replyMode = false;
	public ActivityCommentsBinding binding;
	public CommentViewModel viewModel;
	public ChatHelper userSession;

	public final String tag = CommentActivity.class.getSimpleName();

	/**
	 * Kept as a "#rrggbb" string; it is sent with each comment and stored in each locally inserted
	 * row.
	 */
	public String textColor = "#808080"; // light grey
	/**
	 * Seeded from the view model in onCreate, with null turned into false.
	 */
	public Boolean blocked = false;

	/**
	 * Read and written only inside synchronized methods: startLoading and fetchPosts set it,
	 * stopLoading clears it, and waiters in fetchPosts are woken by notifyAll.
	 */
	public boolean isLoading = false;
	public final AlertDialogManager dialogHelper = new AlertDialogManager();
	/**
	 * Cleared by checkOfficialBuild; while false, sendOutgoingMessage refuses to store or send
	 * anything.
	 */
	public boolean isOfficialBuild = true;

	/**
	 * On the block broadcast, shows the same non-cancelable ban dialog as checkGlobalBan, with
	 * email addresses linkified; its OK button finishes the activity.
	 */
	public final BroadcastReceiver bannedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {


			final TextView message = new AppCompatTextView(context);
			final SpannableString s = new SpannableString(context.getText(R.string.youBannedMessage));
			Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
			message.setText(s);
			message.setMovementMethod(LinkMovementMethod.getInstance());

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(message)
					.setTitle(getResources().getString(R.string.youBanned))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.OK), (dialog, id) -> closeOnBannedDialog(dialog, id));

			AlertDialog alert = builder.create();
			alert.show();
		}
	};


	public final BroadcastReceiver regIdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The new registration id replaces the field before enterPost, because enterPost sends
			// regId.
			regId = intent.getStringExtra("regid");
			enterPost();
		}
	};


    /**
     * Mirrors this post's notificationstatus onto the menu item. A null status counts as 1
     * (checked). A missing row is created with every flag at "1". Any exception, such as a
     * non-numeric status, is swallowed and leaves the item as inflated.
     */
    private void syncNotificationMenu(MenuItem itemToUpdate) {
        try {

            ContentResolver cr = getContentResolver();
            String stmt4 = "roomid = ?";
            final Cursor c = cr.query(DataProvider.CONTENT_URI_POST_ROOMS, null, stmt4, new String[]{String.valueOf(postId)}, null);
            if (c.moveToFirst()) {
                String notificationStatus = c.getString(c.getColumnIndex("notificationstatus"));
                setMenuChecked(itemToUpdate, notificationStatus == null ? 1 : Integer.parseInt(notificationStatus));
            } else {
                ContentValues cv = new ContentValues();
                cv.put("roomid", postId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "1");
                cv.put("notificationstatus", "1");
                getContentResolver().insert(DataProvider.CONTENT_URI_POST_ROOMS, cv);
                setMenuChecked(itemToUpdate, 1);

            }
            c.close();

        } catch (Exception ignored) {
        }
    }

	/**
	 * Removes this post's rows of the listed types that are still at msgstatus 0, the value the
	 * confirm handlers replace with 1.
	 */
	private void deleteSentMessages() {
		String[] willBeDeleted = new String[1];
		willBeDeleted[0] = postId;
		getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "(roomid = ? )  AND type in (1,3,5,7,9) AND msgstatus = 0 ",
				willBeDeleted);
	}

	private void initEmojiPopup() {
		emojiPopup = new EmojiPopup(inputContainer, messageInput);
	}
	/**
	 * Must be called during onCreate, because registerForActivityResult is only allowed before the
	 * activity reaches STARTED; pickImageLauncher stays null until then.
	 */
	private void registerImagePicker() {
		pickImageLauncher = registerForActivityResult(
				new d.f_2(),
				result -> onBackgroundPicked((ActivityResult) result)
		);
	}
	/**
	 * Each call throws if its receiver is not registered; onDestroy wraps this in a catch.
	 */
	private void unregisterReceivers() {
		unregisterReceiver(regIdReceiver);
		unregisterReceiver(bannedReceiver);
	}

	public ActivityResultLauncher pickImageLauncher;

	/**
	 * The chooser wraps an image pick on external media with read-permission granting; the result
	 * arrives in onBackgroundPicked through pickImageLauncher.
	 */
	private void pickBackgroundImage() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(photoPickerIntent,
				getResources().getString(R.string.CA_PickPicture));
		pickImageLauncher.launch(chooser);
	}

	/* Requests a nonce from the server; the integrity check follows in its callback */
	private synchronized void requestNonce( ) {
		// While another load holds the flag, the check is dropped rather than queued. Otherwise
		// the flag stays set until a nonce or integrity handler calls stopLoading, so page fetches
		// wait meanwhile.
		if (isLoading) return;
		startLoading();
		// The overridden o() returns the profile under sub_* keys; the response goes to
		// onNonceReceived and an error to handleNonceError.
		w5.o_2 queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
		x5.m_2 sr = new x5.m_2(1,
				"https://api.backend.example/gcm_server_php/generateMyNonceMod.php",
				response -> onNonceReceived((String) response),
				error -> handleNonceError((w5.u_2) error)) {

			@Override
			public Map<String, String> o() {
				Map<String, String> params = new HashMap<>();
				params.put("sub_email", email);
				params.put("sub_regid", regId);
				params.put("sub_nickname", nickName);
				params.put("sub_age", age);
				params.put("sub_gender", gender);
				params.put("sub_avatar", avatar);
				params.put("sub_deviceid", deviceId);
				return params;
			}
		};
		sr.L(false);
		queue.a(sr);
	}

	//================================================================================
	// UI Callbacks
	//================================================================================

	private void closeOnDialogOk(DialogInterface dialog, int id) {
		// OK handler of showErrorDialog: every error dialog ends the activity.
		finish();
	}

	/* No-op network result handlers */
	public static void handleEnterPostResponse(String response) { }
	/**
	 * The join and leave handlers ignore their result, so a failed enterPost or leave request
	 * leaves no trace.
	 */
	public static void handleEnterPostError(w5.u_2 error) { }
	public static void handleLeavePostResponse(String response) { }
	public static void handleLeavePostError(w5.u_2 error) { }

	private void showSnackbar(Integer messageRes) {
		// messageRes is a string resource id delivered by the view model; the snackbar is anchored
		// on the content layout.
		Snackbar.make(binding.contentLayout, getString(messageRes), Snackbar.LENGTH_SHORT).V();
	}


	/**
	 * Called when regId becomes available or updates.
	 * - Updates local field
	 * - Triggers enterPost() to join the post
	 */

	private void onRegIdUpdated(String updatedRegId) {
		// Null values are skipped. Both this observer and onRegIdChanged call enterPost, so one id
		// change seen by both sources sends the join request twice.
		if (updatedRegId != null) {
			regId = updatedRegId;
			enterPost();
		}
	}

	/**
	 * Same handling as onRegIdUpdated, for the registration id published by GCMIntentService.
	 */
	private void onRegIdChanged(String updatedRegId) {
		if (updatedRegId != null) {
			regId = updatedRegId;
			enterPost();
		}
	}

	/**
	 * Receives the selected image from the picker.
	 * - Converts to file path
	 * - Saves path to SharedPreferences
	 * - Applies as background
	 */
	private void onBackgroundPicked(ActivityResult result) {
		// Only an OK result is used. The copied image path is saved under RC_PA_BG_Image, the key
		// that applyBackground reads and that the Cancelbackground menu resets to "N/A".
		if (result.z() == RESULT_OK) {
			String imagePath = AppUtils.TakeImageFromGalleryAndReturnItsPath(CommentActivity.this, result.v().getData(), 0, "RC_PA_BG_Image");
			SharedPreferences sharedPreferences = getSharedPreferences("myBackgroundsSP", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("RC_PA_BG_Image", imagePath);
			editor.apply();
			setBackgroundImage(imagePath);

		}
	}

	/**
	 * Applies saved background image to the post background.
	 * If no background was saved, sets a default color.
	 */

	private void applyBackground() {
        // "N/A" is the sentinel for no saved image, giving the chatBackground color instead. Any
        // exception is swallowed and leaves the current background.
        try{
            SharedPreferences sharedPreferences = getSharedPreferences("myBackgroundsSP", Context.MODE_PRIVATE);

			// apply back ground
			String someVal = sharedPreferences.getString("RC_PA_BG_Image", "N/A");
			if(someVal.equals("N/A")){
				rootLayout = findViewById(R.id.parent);
				rootLayout.setBackgroundColor(h0.b_2.getColor(context, R.color.chatBackground));
			}
			else {
				setBackgroundImage(someVal);
			}
        }catch(Exception e){}
	}

	/**
	 * Applies the user-selected text color to outgoing messages.
	 * Updates:
	 * - Socket service color (for outgoing messages)
	 * - EditText text color (visual preview)
	 */

	private void applyTextColor() {
		// TEXT COLOR
		try {
			SharedPreferences settings;
			settings = PreferenceManager.getDefaultSharedPreferences(this);
			// The mask drops the alpha byte before formatting, so a stored 0xFF808080 becomes
			// "#808080", and 0xFF0000FF becomes "#0000ff".
			textColor = String.format("#%06x", settings.getInt(SettingsActivity.KEY_TEXT_COLOR, h0.b_2.getColor(this, R.color.defaultChatTextColor)) & 0x00ffffff);
		} catch (Exception e) {
			// Fallback when preferences or the color resource fail; the session is still updated
			// below with this value.
			textColor = "#808080";
		}
		SocketInstance.currentUser.setTextColor(textColor);
		try {
			// parseColor throws for a malformed string; the input then keeps its previous color.
			messageInput.setTextColor(Color.parseColor(textColor));
		} catch (Exception ignored) {

		}

	}

	/**
	 * Loads user profile data from SharedPreferences.
	 * Stores values into instance fields and pushes them into SocketInstance.
	 */

	private void loadUserPrefs() {
		// Precondition: myPref holds a numeric age. Integer.parseInt throws NumberFormatException
		// for the "N/A" default, and nothing in this method catches it.
		SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		nickName = sharedPreferences.getString("nickName", "N/A");
		age = sharedPreferences.getString("age", "N/A");
		gender = sharedPreferences.getString("gender", "N/A");
		email = sharedPreferences.getString("email", "N/A");
		regId = sharedPreferences.getString("regid", "N/A");
		locLong = sharedPreferences.getString("LocLong", "N/A");
		locLat = sharedPreferences.getString("LocLat", "N/A");
		avatar = sharedPreferences.getString("avatar", "N/A");
		rank = sharedPreferences.getString("rank", "0");
		activityLevel = sharedPreferences.getString("activitylevel", "0");
		deviceId = sharedPreferences.getString("deviceid", "N/A");

		SocketInstance.currentUser.setNickName(nickName);
		SocketInstance.currentUser.setAge(Integer.parseInt(age));
		SocketInstance.currentUser.setGender(gender);
		SocketInstance.currentUser.setEmail(email);
		SocketInstance.currentUser.setRegID(regId);
		SocketInstance.currentUser.setLocLong(locLong);
		SocketInstance.currentUser.setLocLat(locLat);
		SocketInstance.currentUser.setAvatar(avatar);
		SocketInstance.currentUser.setRank(rank);
		SocketInstance.currentUser.setActivitylevel(activityLevel);
		SocketInstance.currentUser.setDeviceID(deviceId);

	}

	/* Static accessors for the reply views */
	public static EmojiTextView getReplyNameView(CommentActivity activity) {
		// Used by sendOutgoingReply's parameter map to read the quoted reply name and text.
		return activity.replyNameView;
	}
	public static EmojiTextView getReplyTextView(CommentActivity activity) {
		return activity.replyTextView;
	}


	//================================================================================
	// Socket Connection
	//================================================================================

	/**
	 * Connects to the chat socket server.
	 * If not already connected, triggers connect and registers "connect" event listener.
	 */

	private void connectSocket() {
		// The socket comes from the application object, so this activity shares it with the rest
		// of the app. This is called from each onStart, so onSocketConnected is passed with the
		// event name "connect" on every start.
		SocketInstance app = (SocketInstance) getApplication();
		socket = app.getSocket();

		if (!socket.z()) {
			socket.y();
		}

		socket.e("connect",
				args ->onSocketConnected(args));

	}

	/**
	 * Called when the socket "connect" event occurs.
	 * Sends "goOnLine" with the user's email.
	 */

	public final void onSocketConnected(Object[] args) {
		// Builds the JSON text {"emailAdr": email} and passes it with the event name goOnLine to
		// the socket; exceptions are swallowed.
		JSONObject data = new JSONObject();
		try {
			data.put("emailAdr", email);
			socket.a("goOnLine", data.toString());
		} catch (Exception ignored) {
		}
	}

	/**
	 * Shows an error dialog that closes the activity.
	 */
	private void showErrorDialog(String errorMessage) {
		// The dialog cannot be cancelled, so its OK button, which finishes the activity, is the
		// only way out.
		AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this, R.style.MyDialogTheme);
		builder.setMessage(errorMessage)
				.setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.OK), (dialog, id) -> closeOnDialogOk(dialog, id));

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Marks loading as in progress and wakes waiting threads.
	 */

	private synchronized void startLoading() {
		// Waiters in fetchPosts wake up, see the flag still true and wait again, so a new fetch
		// cannot start during the integrity check.
		isLoading = true;
		notifyAll();
	}

	/**
	 * Restores pagination state (current page + total pages) from preferences
	 * and updates pagination UI.
	 */

	private void loadPaginationState() {
		// Restores only the "current of total" label, with 1 of 1 as default; no fetch is started,
		// so onCreate uses it when comments are already cached.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"postpaginationsh", Context.MODE_PRIVATE);
		int p1 = sharedPreferences.getInt("postcurrentpage", 1);
		int p2 = sharedPreferences.getInt("posttotalpages", 1);
		updatePageLabel(Integer.toString(p1), Integer.toString(p2));


	}

	/**
	 * Shows the policy screen the first time this activity is opened.
	 */

	private void showPolicyIfFirstLaunch() {
		// getPreferences is private to this activity. The flag is written before the policy screen
		// starts, so the screen is shown once even if it is left at once.
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		if (pref.getBoolean("firstLaunchplicypost", true)) {
			pref.edit().putBoolean("firstLaunchplicypost", false).apply();
			startActivity(new Intent(this, Policy_Activity_CRA.class));
		}
	}

	/**
	 * Checks global ban preference.
	 * If globalblk=true, shows a dialog that closes the activity.
	 */

	private void checkGlobalBan() {
		// Runs on every onResume that passes the connectivity check, so the dialog returns on each
		// resume while globalblk stays true. The local blocked hides the field of the same name.
		try {
			//blocked Users by App Admin
			SharedPreferences globalBlocked = getSharedPreferences("globalblkf", Context.MODE_PRIVATE);
			boolean blocked = globalBlocked.getBoolean("globalblk", false);
			if (blocked) {
				final TextView message = new AppCompatTextView(this);
				final SpannableString s = new SpannableString(getText(R.string.youBannedMessage));
				Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
				message.setText(s);
				message.setMovementMethod(LinkMovementMethod.getInstance());

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(message)
						.setTitle(getResources().getString(R.string.youBanned))
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.OK), (dialog, id) -> closeOnBannedDialog(dialog, id));

				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * When ENABLE_INTEGRITY_CHECK=1 and the app is not the Play Store version,
	 * disables sending and shows an error dialog.
	 */

	private void checkOfficialBuild() {
		// All three conditions must hold: the check is enabled, the install source is not the Play
		// Store, and the email differs from one fixed encoded value, which is exempt. The OK
		// button of the dialog finishes the activity.
		if (GCMIntentService.ENABLE_INTEGRITY_CHECK == 1 && !AppUtils.isInstalledFromPlayStore(this)
				&& !email.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
			isOfficialBuild = false;
			showErrorDialog(getString(R.string.plzUsePlayStoreVersion));
		}
	}

	/**
	 * Registers broadcast receivers used by the activity:
	 * - RegId updates
	 * - Ban/block notifications
	 */

	private void registerReceivers() {
		// The action strings must equal those used by the broadcast senders; both receivers are
		// removed again in onDestroy.
		registerReceiver(regIdReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_POST"));
		registerReceiver(bannedReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_BLOCK_FROM_CHAT_POST"));
    }

	/**
	 * Sends a post message (comment) from the input field.
	 * Counts repeated identical messages in SharedPreferences:
	 * - If message is same as last one, increment counter
	 * - If counter < threshold, send immediately; else run the nonce + integrity check instead
	 */

	private void sendMessage(String msg) {

		// Per post, mypostmsgs stores the last message under postId and a repeat count under
		// postId + "counter"; a new or different message resets the count to 1.
		SharedPreferences prefs = getSharedPreferences("mypostmsgs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		String stringFromSP = prefs.getString(postId, "N/A");

		editor = prefs.edit();

		if (!stringFromSP.equals("N/A")) {

			if (stringFromSP.equals(msg)) {


				long counterVal = prefs.getLong(postId + "counter", 0);
				counterVal++;
				editor.putLong(postId + "counter", counterVal);
				editor.putString(postId, msg);
				editor.apply();
				// Example: after "hi" (count 1), sending "hi" again makes the count 2. If 2
				// reaches REPEATED_MESSAGE_LIMIT, requestNonce runs instead and this message is
				// not sent. A different text sends at once and resets the count.
				if (counterVal >= GCMIntentService.REPEATED_MESSAGE_LIMIT) {
					requestNonce();
				} else {
					sendOutgoingMessage(msg);
				}
			} else {
				sendOutgoingMessage(msg);
				editor.putLong(postId + "counter", 1);
				editor.putString(postId, msg);
				editor.apply();
			}
		} else {
			sendOutgoingMessage(msg);
			editor.putLong(postId + "counter", 1);
			editor.putString(postId, msg);
			editor.apply();
		}
	}

	/**
	 * Deletes unconfirmed outgoing messages (msgstatus=0) of this post in the background.
	 */

	private void cleanUpSentMessages(){
		// The provider delete runs on a new thread so the UI thread is not blocked during
		// onCreate.
		new Thread(this::deleteSentMessages).start();
	}

	/**
	 * Sends the message to backend depending on reply mode.
	 * Refuses to send when the Play Store check failed.
	 */

	private void sendOutgoingMessage(String msg) {
		// The check comes before any local insert, so a refused message leaves no row.
		if (!isOfficialBuild) {
			Toast.makeText(this, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
			return;
		}
		if (replyMode) {
			sendOutgoingReply(msg);
		} else {
			insertOutgoingMessage(msg);
		}
	}

	/**
	 * Values other than 0 and 1 leave the item's checked state unchanged.
	 */
	private void setMenuChecked(MenuItem itemToUpdate, int status) {
        switch (status) {
            case 0:
                itemToUpdate.setChecked(false);
                break;
            case 1:
                itemToUpdate.setChecked(true);
                break;
        }

    }

    /**
     * Rewrites the room row by delete plus insert, carrying over the old notificationstatus (or
     * "1" when no row exists) and forcing logedin to "1".
     */
    private void saveKeepLogin(int status) {

        final Cursor c = getContentResolver().query(DataProvider.CONTENT_URI_POST_ROOMS, null, "roomid = ?", new String[]{postId}, null);
        String notificationStatus = c.moveToFirst() ? c.getString(c.getColumnIndex("notificationstatus")) : "1";
        c.close();
        getContentResolver().delete(DataProvider.CONTENT_URI_POST_ROOMS, "roomid = ? ", new String[]{postId});
        ContentValues cv = new ContentValues();
        cv.put("roomid", postId);
        cv.put("logedin", "1");
        cv.put("keeplogin", "" + status);
        cv.put("notificationstatus", notificationStatus);
        getContentResolver().insert(DataProvider.CONTENT_URI_POST_ROOMS, cv);
    }

    /**
     * Unlike syncNotificationMenu, a missing row is inserted without notificationstatus.
     * onCreateOptionsMenu runs this first, so syncNotificationMenu then reads null and checks its
     * item.
     */
    private void syncKeepLoginMenu(MenuItem itemToUpdate) {
        try {

            ContentResolver cr = getContentResolver();
            String stmt4 = "roomid = ?";
            final Cursor c = cr.query(DataProvider.CONTENT_URI_POST_ROOMS, null, stmt4, new String[]{String.valueOf(postId)}, null);

            if (c.moveToFirst()) {

                // A null or non-numeric keeplogin throws here; the catch swallows it and the item
                // stays as inflated.
                setMenuChecked(itemToUpdate, Integer.parseInt(c.getString(c.getColumnIndex("keeplogin"))));

            } else {

                ContentValues cv = new ContentValues();
                cv.put("roomid", postId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "1");
                getContentResolver().insert(DataProvider.CONTENT_URI_POST_ROOMS, cv);
                setMenuChecked(itemToUpdate, 1);

            }
            c.close();

        } catch (Exception ignored) {
        }

    }

    /**
     * Keeps keeplogin while replacing the row. String concatenation turns a null keeplogin into
     * the text "null", which syncKeepLoginMenu later fails to parse.
     */
    private void saveNotificationStatus(int status) {

        try {

            ContentResolver cr = getContentResolver();
            String stmt4 = "roomid = ?";
            final Cursor c = cr.query(DataProvider.CONTENT_URI_POST_ROOMS, null, stmt4, new String[]{String.valueOf(postId)}, null);
            if (c.moveToFirst()) {
                String keepLogin = c.getString(c.getColumnIndex("keeplogin"));

                getContentResolver().delete(DataProvider.CONTENT_URI_POST_ROOMS, "roomid = ? ", new String[]{postId});
                ContentValues cv = new ContentValues();
                cv.put("roomid", postId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "" + keepLogin);
                cv.put("notificationstatus", "" + status);
                getContentResolver().insert(DataProvider.CONTENT_URI_POST_ROOMS, cv);

            } else {

                ContentValues cv = new ContentValues();
                cv.put("roomid", postId);
                cv.put("logedin", "1");
                cv.put("keeplogin", "1");
                cv.put("notificationstatus", "" + status);
                getContentResolver().insert(DataProvider.CONTENT_URI_POST_ROOMS, cv);

            }
            c.close();

        } catch (Exception ignored) {
        }

    }

	public final void handleBlockError(w5.u_2 error) {
		// The failed block request ends in the closing error dialog.
		showErrorDialog(getString(R.string.ErrorOccursPlzChk));

	}

	public final void closeOnBannedDialog(DialogInterface dialog, int id) {
		finish();
	}

	/**
	 * Sets the action bar title from postName, falling back to noTitle when it is null, empty or
	 * the literal "null". Exceptions are swallowed, so calling this before bindViews leaves views
	 * unset.
	 */
	public void updateTitleViews() {
		try {
			final f.a_2 datb = getSupportActionBar();
			datb.r(false);
			if (postName != null) {
				if (!TextUtils.isEmpty(postName) && !postName.equals("null")) {
					datb.x("" + postName);
				} else {
					datb.x(getString(R.string.noTitle));
				}
			} else {
				datb.x(getString(R.string.noTitle));
			}

			posterNameView.setText(posterName + " ");
			if (!TextUtils.isEmpty(postDesc)) {
				// TextUtils.isEmpty also treats a null description as empty, so the post name is
				// shown then.
				titleView.setText(postDesc + " ");
			} else {
				titleView.setText(postName);
			}
			datb.s(true);
			likeCountView.setText(likeCount);
			commentCountView.setText(commentCount);

		} catch (Exception e) {
		}

	}

	/**
	 * fetchComments runs on worker threads, so it reaches this through runOnUiThread.
	 */
	public final void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
	}


	/**
	 * Expects {"postcomments":{"totalPages","currentpage","postcommentsdata":[...]}}. A parse
	 * error stops at the failing item, keeps the rows already inserted, and still reaches
	 * stopLoading.
	 */
	public final void parseCommentsResponse(String response) {
		loadingBar.setVisibility(View.GONE);
		try {
				final JSONObject myJsonF = new JSONObject(
						response);
				JSONObject myJson = myJsonF
						.getJSONObject("postcomments");

				this.totalPages = Integer.parseInt(myJson.getString("totalPages"));
				this.currentPage = Integer.parseInt(myJson.getString("currentpage"));

				final JSONArray commentsArray = myJson
						.getJSONArray("postcommentsdata");

				try {
					SharedPreferences sharedPreferences = getSharedPreferences(
							"postpaginationsh", Context.MODE_PRIVATE);

					sharedPreferences.edit()
							.putInt("posttotalpages", this.totalPages)
							.apply();
					sharedPreferences.edit()
							.putInt("postcurrentpage", this.currentPage)
							.apply();
					// If saving or showing the pages fails, both stored values are reset to 1 and
					// the label shows 1 of 1.
					updatePageLabel(String.valueOf(currentPage), String.valueOf(totalPages));
				} catch (Exception e) {
					SharedPreferences sharedPreferences = getSharedPreferences(
							"postpaginationsh", Context.MODE_PRIVATE);

					sharedPreferences.edit()
							.putInt("posttotalpages", 1).apply();
					sharedPreferences.edit()
							.putInt("postcurrentpage", 1)
							.apply();
					updatePageLabel("1", "1");
				}

				for (int i = 0; i < commentsArray.length(); i++) {

					JSONObject commentObj = commentsArray
							.getJSONObject(i);

					ContentValues cv = new ContentValues();
					DataProvider.MessageType whatITem = DataProvider.MessageType.INCOMING;

					cv.put("roomid", this.postId);

					String emailAdr1 = commentObj
							.getString("sub_email");
					String itisreply = commentObj
							.getString("isItReply");
					// Own email plus isItReply "1" gives OUTGOINGREPLY, own email alone OUTGOING;
					// other senders give INCOMINGREPLY or INCOMING. Only reply types store the
					// quoted sender name and text.
					if (emailAdr1.equals(this.email)) {
						if (itisreply.equals("1")) {
							whatITem = DataProvider.MessageType.OUTGOINGREPLY;
							cv.put("replySenderName",
									commentObj
											.getString("sendernamereply"));
							cv.put("replySenderText",
									commentObj
											.getString("sendertextreply"));

						} else {

							whatITem = DataProvider.MessageType.OUTGOING;
						}

					} else {
						if (itisreply.equals("1")) {
							whatITem = DataProvider.MessageType.INCOMINGREPLY;
							cv.put("replySenderName",
									commentObj
											.getString("sendernamereply"));
							cv.put("replySenderText",
									commentObj
											.getString("sendertextreply"));
						} else {
							whatITem = DataProvider.MessageType.INCOMING;
						}
					}

					// The enum ordinal is what is stored, so reordering MessageType changes the
					// meaning of existing rows.
					cv.put("type", whatITem.ordinal());
					cv.put("senderEmail", emailAdr1);
					cv.put("message",
							commentObj.getString("post_content"));
					cv.put("textColor", commentObj.getString("textColor"));

					cv.put("email", emailAdr1);
					// The name is encoded back to CP1252 bytes and read as UTF-8, which turns
					// UTF-8 text that arrived decoded as CP1252 into its intended characters.
					cv.put("name",
							new String(commentObj.getString("name").getBytes(
									"CP1252"), StandardCharsets.UTF_8));
					cv.put("gender",
							commentObj.getString("gender"));
					cv.put("age", commentObj.getString("age"));
					cv.put("gcm_regid",
							commentObj.getString("gcm_regid"));
					cv.put("avatar",
							commentObj.getString("avatar"));
					cv.put("rank",
							commentObj.getString("rank"));
					cv.put("activitylevel",
							commentObj.getString("activitylevel"));
					cv.put("device_id",
							commentObj.getString("device_id"));

					// lastcomments 0 marks page rows, which fetchComments deletes before the next
					// request; rows with 1 belong to updateCommentCount.
					cv.put("lastcomments", 0);
					cv.put("msgstatus", 1);

					getContentResolver().insert(
							DataProvider.CONTENT_URI_POST_MESSAGES, cv);

				}

		} catch (Exception e) {
		}

		stopLoading();

	}

	public final void handleCommentsError(w5.u_2 error) {
		// Clearing the flag lets any fetchPosts call waiting on the monitor go ahead.
		loadingBar.setVisibility(View.GONE);
		stopLoading();
	}

	/**
	 * Writes the new count to both posts tables, then replaces every lastcomments 1 row of this
	 * post with the send response's "postcomments" array.
	 */
	public void updateCommentCount(String qresults,JSONObject jsonRootObject) {
		commentCountView.setText(qresults);


			ContentValues cv2 = new ContentValues();

			cv2.put("noofcomments", qresults);
			getContentResolver().update(
					DataProvider.CONTENT_URI_POSTS, cv2,
					"postid = ? ",
					new String[]{postId});
		getContentResolver().update(
				DataProvider.CONTENT_URI_MY_POSTS, cv2,
				"postid = ? ",
				new String[]{postId});

        getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "roomid = ? AND lastcomments = ?", new String[]{postId, "1"});

        try {

            JSONArray people = jsonRootObject.
                    getJSONArray("postcomments");

					// Deleting again just before inserting keeps the snapshot free of duplicates;
					// on a parse failure the catch deletes it again, so a partial list is never
					// left behind.
					getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "roomid = ? AND lastcomments = ?", new String[]{postId, "1"});

					// Same type rules as parseCommentsResponse, but these rows carry no textColor
					// and are marked lastcomments 1.
					for (int i = 0; i < people.length(); i++) {

							JSONObject personObj = people
											.getJSONObject(i);

							ContentValues cv = new ContentValues();
							DataProvider.MessageType whatITem = DataProvider.MessageType.INCOMING;

							cv.put("roomid", this.postId);
							String emailAdr1 = personObj
											.getString("sub_email");

							String itisreply = personObj
											.getString("isItReply");
							if (emailAdr1.equals(this.email)) {
									if (itisreply.equals("1")) {
											whatITem = DataProvider.MessageType.OUTGOINGREPLY;
											cv.put("replySenderName",
															personObj
																			.getString("sendernamereply"));
											cv.put("replySenderText",
															personObj
																			.getString("sendertextreply"));
									} else {
											whatITem = DataProvider.MessageType.OUTGOING;
									}
							} else {
									if (itisreply.equals("1")) {
											whatITem = DataProvider.MessageType.INCOMINGREPLY;
											cv.put("replySenderName",
															personObj
																			.getString("sendernamereply"));
											cv.put("replySenderText",
															personObj
																			.getString("sendertextreply"));
									} else {
											whatITem = DataProvider.MessageType.INCOMING;
									}
							}

							cv.put("type", whatITem.ordinal());
							cv.put("senderEmail", emailAdr1);

							cv.put("message",
											personObj.getString("post_content"));
							cv.put("email", emailAdr1);
							cv.put("name",
											new String(personObj.getString("name").getBytes(
															"CP1252"), StandardCharsets.UTF_8));
							cv.put("gender",
											personObj.getString("gender"));
							cv.put("age", personObj.getString("age"));
							cv.put("gcm_regid",
											personObj.getString("gcm_regid"));
							cv.put("avatar",
											personObj.getString("avatar"));
							cv.put("rank",
											personObj.getString("rank"));
							cv.put("activitylevel",
											personObj.getString("activitylevel"));
							cv.put("device_id",
											personObj.getString("device_id"));

							cv.put("lastcomments", 1);
							cv.put("msgstatus", 1);

							getContentResolver().insert(
											DataProvider.CONTENT_URI_POST_MESSAGES, cv);

					}

			} catch (Exception e) {
					getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "roomid = ? AND lastcomments = ?", new String[]{postId, "1"});
			}
		
	}

	public final void onNextPageClick(View view) {
		goToNextPage();
	}

	/**
	 * Width and height are zero before layout, so the load waits for a global layout pass and
	 * passes the measured size to the Glide target; the bitmap it delivers becomes the background.
	 */
	public void setBackgroundImage(String PA_BG_Image) {
        try{
            rootLayout = findViewById(R.id.parent);
		final String imagePath = PA_BG_Image;
            // Create and add an observer.
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int rootLayoutHeight = rootLayout.getHeight();
                    final int rootLayoutWidth = rootLayout.getWidth();
				File imageFile = new File(imagePath);
				Glide.t(getApplicationContext()).k().K0(imageFile).a(u6.f_2.A0(true)).a(u6.f_2.x0(f6.j_2.b)).D0(new v6.c_2(rootLayoutWidth, rootLayoutHeight) {
					@Override
					public void a(Object obj, w6.b_2 transition) {
						applyBitmap((Bitmap) obj, transition);
					}

					@Override
					public void f(Drawable drawable) {
                        }

                        public void applyBitmap(Bitmap bitmap, w6.b_2 transition) {
                            rootLayout.setBackground(new BitmapDrawable(getResources(), bitmap));

                        }
                    });
					// Removing the listener after the first pass makes each call load the image
					// once; every call adds a new listener.
					rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }catch(Exception e){}
	}

	public final void onCloseReplyClick(View view) {
		// The reply views keep their text, and insertOutgoingMessage still copies it into the
		// replySenderName and replySenderText columns of plain comments.
		replyMode = false;
		replyPanel.setVisibility(View.GONE);
	}

	public final void onEmojiClick(View view) {
		emojiPopup.o();
	}

	public final void onPrevPageClick(View view) {
		goToPrevPage();
	}


	public final void closeOnConnectionError(DialogInterface dialog, int id) {
		finish();
	}

	public final void showLoadingToast() {
		// Shown on the UI thread each time a fetchPosts call has to wait for a running load.
		Context context = this;
        Toast.makeText(context, R.string.LoadingNow, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Expects {"sendtopost":{"qstatus","qresults","postcomments"}}. Success confirms the local row
	 * and refreshes counts; any other status or parse error deletes the row and shows a toast. An
	 * empty response leaves the row unconfirmed.
	 */
	public final void handleSendResponse(String messageId, String response) {
		if (!TextUtils.isEmpty(response)) {
				try {
						final JSONObject jsonRootObject = new JSONObject(
										response).getJSONObject("sendtopost");
						String resultRequest = jsonRootObject.getString("qstatus");
						if (resultRequest.equals("success")) {

								ContentValues cv = new ContentValues();
								cv.put("msgstatus", 1);
								getContentResolver().update(
												DataProvider.CONTENT_URI_POST_MESSAGES, cv,
												"_id = ? ",
												new String[]{messageId});

								commentCount = jsonRootObject
												.getString("qresults");
								updateCommentCount(commentCount,jsonRootObject);

						} else {
								getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "_id = ? ",
												new String[]{messageId});
								Toast.makeText(
												CommentActivity.this,
												R.string.CA_cannotSendMsg,
												Toast.LENGTH_SHORT).show();
						}

				} catch (Exception e) {
						getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "_id = ? ",
										new String[]{messageId});
						Toast.makeText(
										CommentActivity.this,
										R.string.CA_cannotSendMsg,
										Toast.LENGTH_SHORT).show();
				}
		}
	}

	/**
	 * The locally inserted row is removed, so a failed comment disappears from the thread.
	 */
	public final void handleSendError(String messageId, w5.u_2 error) {

			getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "_id = ? ",
							new String[]{messageId});
			Toast.makeText(
							CommentActivity.this,
							R.string.CA_cannotSendMsg,
							Toast.LENGTH_SHORT).show();

	}

	/**
	 * Same contract as handleSendResponse, but success also leaves reply mode, and an empty
	 * response deletes the row as a failure.
	 */
	public final void handleReplyResponse(String messageId, String response) {
		if (!TextUtils.isEmpty(response)) {
				try {
						final JSONObject jsonRootObject = new JSONObject(
										response).getJSONObject("sendtopost");
						String resultRequest = jsonRootObject.getString("qstatus");
						if (resultRequest.equals("success")) {
								replyMode = false;
								replyPanel.setVisibility(View.GONE);

								ContentValues cv = new ContentValues();
								cv.put("msgstatus", 1);
								getContentResolver().update(
												DataProvider.CONTENT_URI_POST_MESSAGES, cv,
												"_id = ? ",
												new String[]{messageId});

								commentCount = jsonRootObject
												.getString("qresults");
								updateCommentCount(commentCount,jsonRootObject);


						} else {
							getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "_id = ? ",
									new String[]{messageId});
								Toast.makeText(
												CommentActivity.this,
												R.string.CA_cannotSendMsg,
												Toast.LENGTH_SHORT)
												.show();
						}

				} catch (Exception e) {
						getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "_id = ? ",
										new String[]{messageId});
						Toast.makeText(
										CommentActivity.this,
										R.string.CA_cannotSendMsg,
										Toast.LENGTH_SHORT).show();
				}
		} else {
				getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "_id = ? ",
								new String[]{messageId});
				Toast.makeText(
								CommentActivity.this,
								R.string.CA_cannotSendMsg,
								Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes the row inserted by sendOutgoingReply; reply mode and the panel stay as they are, so
	 * a retry is still a reply.
	 */
	public final void handleReplyError(String messageId, w5.u_2 error) {
		getContentResolver().delete(DataProvider.CONTENT_URI_POST_MESSAGES, "_id = ? ",
						new String[]{messageId});
		Toast.makeText(
						CommentActivity.this,
						R.string.CA_cannotSendMsg,
						Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each verdict is checked only when its ENABLE_* flag is 1. The first failing enabled check
	 * reports BAD_DEVICE through blockUser and shows the closing dialog, returning with the
	 * loading flag still set; otherwise the flag is cleared.
	 */
	public final void handleIntegrityResponse(String response) {

			try {
					JSONObject jsonRootObject = new JSONObject(
									response).getJSONObject("checkintegrity");
					String deviceIntegrityResult = jsonRootObject.getString("qstatus");
					if (deviceIntegrityResult.equals("success")) {
							String deviceVerdict = jsonRootObject.getString("deviceVerdictDevice");
							String appVerdict = jsonRootObject.getString("appVerdict");
							String accountVerdict = jsonRootObject.getString("accountVerdict");

							Log.d(tag, "deviceVerdictDevice" + deviceVerdict);
							Log.d(tag, "appVerdict" + appVerdict);
							Log.d(tag, "accountVerdict" + accountVerdict);

							if (!deviceVerdict.equals("MEETS_DEVICE_INTEGRITY")) {
									if (GCMIntentService.ENABLE_DEVICE_VERDICT == 1) {
										blockUser("BAD_DEVICE");
										showErrorDialog(getString(R.string.ErrorOccursPlzChk));
										return;
									}
							}
							if (!appVerdict.equals("PLAY_RECOGNIZED")) {
									if (GCMIntentService.ENABLE_APP_VERDICT == 1) {
										blockUser("BAD_DEVICE");
										showErrorDialog(getString(R.string.ErrorOccursPlzChk));
										return;
									}
							}
							if (!accountVerdict.equals("LICENSED")) {
									if (GCMIntentService.ENABLE_ACCOUNT_VERDICT == 1) {
										blockUser("BAD_DEVICE");
										showErrorDialog(getString(R.string.ErrorOccursPlzChk));
										return;
									}
							}
							stopLoading();
					} else {
							Log.e(tag, "Check integrity failure");
							stopLoading();

					}
			} catch (Exception e) {
					stopLoading();
					Log.e(tag, "Check integrity failure" + e.getMessage());
			}
	}

    @Override
    public Boolean getBlockedState() {
        // A null state is stored back as false, so later reads need no null check.
        if (blocked == null) {
            blocked = false;
        }
        return blocked;
    }

	public final void handleIntegrityError(w5.u_2 error) {
// Clears the flag so page fetches can continue after a failed verification.
stopLoading();
		Log.e(tag, "Check integrity failure" + error.getMessage());
	}

	@Override
	public void showReplyPanel(String fullReplyContentMessage, String callerName) {
		// Called through MessagesFragmentPost.MessagesFragmentListener; later sends go to the
		// reply endpoint until reply mode ends.
		replyMode = true;
		replyTextView.setText(fullReplyContentMessage);
		replyNameView.setText(callerName);
		replyPanel.setVisibility(View.VISIBLE);
	}

	public final void requestIntegrityVerdict(Task task) {
		// The completed task's result provides the token string that TokenVerifyRequest sends
		// along with the profile.
		String token = ((y9.e_2) task.getResult()).a();
		Log.d(tag, "getResult().token() received");
		w5.o_2 queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();

		x5.m_2 tokenverify_strReq = new TokenVerifyRequest(CommentActivity.this, 1,
				"https://api.backend.example/gcm_server_php/checkIntegrity.php",
				response -> handleIntegrityResponse((String) response),
				error -> handleIntegrityError((w5.u_2) error), token);

		queue.a(tokenverify_strReq);
	}
	public final void onNonceReceived(String response) {
		{
			try {
				// Base64.DEFAULT wraps long output with line breaks. An empty server response
				// encodes to "", so the trim check shows the error dialog.
				String finalNonce = Base64.encodeToString(response.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
				if (!TextUtils.isEmpty(finalNonce.trim())) {

					{
						Log.d(tag, "myNonce:" + finalNonce);

						// The encoded nonce goes into the integrity request, and its completion
						// continues in requestIntegrityVerdict.
						y9.b_2.a(getApplicationContext()).a(
										y9.d_2.a().b(finalNonce).a())
								.addOnCompleteListener(task -> requestIntegrityVerdict(task));
					}
				} else {
					stopLoading();
					showErrorDialog(getString(R.string.ErrorOccursPlzChk));

				}
			} catch (Exception e) {
					stopLoading();
					showErrorDialog(getString(R.string.ErrorOccursPlzChk));

			}
		}

	}

	public final void handleNonceError(w5.u_2 error) {
		// Releases the flag before the closing dialog so waiting fetches are not left blocked.
		stopLoading();
		showErrorDialog(getString(R.string.ErrorOccursPlzChk));
	}

	@Override
	public ChatHelper getUserSession() {
		return userSession;
	}

	@Override
	public int getReplyCount() {
		// Always 0; this screen does not count replies.
		return 0;
	}

	public void enterPost() {
		// Joins this post on the server with regId, email and postid; runs again on every
		// registration id update, and its outcome is ignored.
		w5.o_2 queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
		x5.m_2 request = new x5.m_2(1,
				"https://api.backend.example/gcm_server_php/user_enter_post.php",
				response -> CommentActivity.handleEnterPostResponse((String) response),
				error -> CommentActivity.handleEnterPostError((w5.u_2) error)
		) {
			@Override
			public Map<String, String> o() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("regId", regId);
				params.put("email", email);
				params.put("postid", postId);
				return params;
			}
		};

		queue.a(request);
	}

	/**
	 * An existing row only has logedin set to "1", so its keeplogin and notificationstatus
	 * survive; a new row gets every flag at "1". onCreate calls this before the menu is built, so
	 * menu sync normally finds a row.
	 */
	public final void ensureRoomRecord() {
		try {
			ContentResolver cr = getContentResolver();
			String stmt4 = "roomid = ?";
			final Cursor c = cr.query(DataProvider.CONTENT_URI_POST_ROOMS, null, stmt4, new String[]{String.valueOf(postId)}, null);

			if (c.moveToFirst()) {
				ContentValues cv = new ContentValues();
				cv.put("logedin", "1");
				getContentResolver().update(DataProvider.CONTENT_URI_POST_ROOMS, cv, "roomid = ?", new String[] { postId });
			} else {
				ContentValues cv = new ContentValues();
				cv.put("roomid", postId);
				cv.put("logedin", "1");
				cv.put("keeplogin", "1");
				cv.put("notificationstatus", "1");
				getContentResolver().insert(DataProvider.CONTENT_URI_POST_ROOMS, cv);
			}
			c.close();
		} catch (Exception ignored) {
		}
	}


	@Override
	public String getPostId() {
		return postId;
	}

	/**
	 * Sends a leave request for every room row with keeplogin '0', not just this post. It uses
	 * MainActivity2's static regId and userEmail, and the rows themselves stay in the provider.
	 */
	public final void leaveAllPosts() {

		ContentResolver cr = CommentActivity.this.getContentResolver();
		String stmt4 = "keeplogin = '0' ";
		final Cursor c = cr.query(DataProvider.CONTENT_URI_POST_ROOMS, null, stmt4, null,
				null);
		if (c.moveToFirst()) {

			while (!c.isAfterLast()) {

				final String roomid = c
						.getString(c.getColumnIndex("roomid"));

				w5.o_2 queue = VolleyHelper.getInstance(
						getApplicationContext()).getRequestQueue();

				x5.m_2 strReq = new x5.m_2(
						1,
						"https://api.backend.example/gcm_server_php/user_leaving_post.php",
						response -> CommentActivity.handleLeavePostResponse((String) response),
						error -> CommentActivity.handleLeavePostError((w5.u_2) error)) {

					@Override
					public Map<String, String> o() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("regId", MainActivity2.regId);
						params.put("email", MainActivity2.userEmail);
						params.put("postid", roomid);

						return params;
					}

				};

				queue.a(strReq);

				c.moveToNext();
			}

		}
		c.close();

	}

	public void goToNextPage() {
		// Without a connection only an alert is shown and the page stays unchanged.
		connectionChecker = new ConnectionDetector(context);
		if (!connectionChecker.isConnected()) {

			dialogHelper.showAlertDialog(context, getResources().getString(R.string.Alrt_ConnectionError_Header),
					getResources().getString(R.string.Alrt_ConnectionError), Boolean.FALSE);
			return;
		}

		final Thread thread = new Thread() {
			@Override
			public void run() {

				SharedPreferences sharedPreferences = getSharedPreferences("postpaginationsh", Context.MODE_PRIVATE);
				currentPage = sharedPreferences.getInt("postcurrentpage", 1);
				totalPages = sharedPreferences.getInt("posttotalpages", 1);
				// Wraps around: page 3 of 3 becomes 4, which exceeds 3, so it becomes page 1.
				currentPage++;

				if (currentPage > totalPages) {
					currentPage = 1;
				}
				// Save the current page.
				sharedPreferences.edit()
						.putInt("postcurrentpage", currentPage).apply();

				// Runs on this worker thread, because fetchPosts may block on the monitor while
				// another load runs.
				fetchPosts(true);

			}
		};

		thread.start();

	}

	public synchronized void stopLoading() {
		// notifyAll wakes threads blocked in fetchPosts so one of them can take the flag.
		isLoading = false;
		notifyAll();
	}

	public void updatePageLabel(String currentPage, String totalPage) {
		// Produces text like "2 <ofPage> 5"; callers must be on the UI thread.
		pageLabel.setText(currentPage + " " + getString(R.string.ofPage) + " " + totalPage);
	}

	/**
	 * whyBlocked is sent under the blockeremail key. The response handler only logs, and an error
	 * opens the closing error dialog.
	 */
	public void blockUser(String whyBlocked) {
		w5.o_2 queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();
		x5.m_2 blockRequest = new x5.m_2(1,
				"https://api.backend.example/gcm_server_php/block_in_rc_deviceid.php",
				response -> logError((String) response),
				error -> handleBlockError((w5.u_2) error)) {
			@Override
			public Map<String, String> o() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("blockeremail", whyBlocked);
				params.put("email", email);
				params.put("regid", regId);
				params.put("blockstatus", "1");
				params.put("deviceid", deviceId);
				return params;
			}
		};
		blockRequest.J(new w5.e_2(GCMIntentService.SOCKET_TIMEOUT, 1, 1.0F));
		blockRequest.L(false);
		queue.a(blockRequest);
	}

	public void goToPrevPage() {
		// Same connectivity check as goToNextPage.
		connectionChecker = new ConnectionDetector(context);
		if (!connectionChecker.isConnected()) {

			dialogHelper.showAlertDialog(context, getResources().getString(R.string.Alrt_ConnectionError_Header),
					getResources().getString(R.string.Alrt_ConnectionError), Boolean.FALSE);
			return;
		}
		final Thread thread = new Thread() {
			@Override
			public void run() {

				SharedPreferences sharedPreferences = getSharedPreferences("postpaginationsh", Context.MODE_PRIVATE);
				currentPage = sharedPreferences.getInt("postcurrentpage", 1);
				totalPages = sharedPreferences
						.getInt("posttotalpages", 1);

				// Wraps backwards: page 1 becomes 0, below 1, so it jumps to totalPages, for
				// example 5 of 5.
				currentPage--;

				if (currentPage < 1) {
					currentPage = totalPages;
				}
				// Save the current page.
				sharedPreferences.edit()
						.putInt("postcurrentpage", currentPage)
						.apply();

				fetchPosts(true);

			}
		};

		thread.start();

	}


    @Override
    public void onBackPressed() {
        // An open emoji popup is handled first; otherwise the current comment count is returned to
        // the caller as the commentcount extra with RESULT_OK.
        if (emojiPopup != null && emojiPopup.f()) {
            emojiPopup.d();
        } else {
            Intent intent = new Intent();
            intent.setPackage("com.jalvalin.randomneighborchatNew");
            intent.putExtra("commentcount", commentCount);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

	@Override
	public void onClick(View v) {
		// Only the send button is handled here; the input is cleared even when sendMessage refuses
		// or diverts the message.
		if (v.getId() == R.id.send_btn_fr_room) {
			sendMessage(messageInput.getText().toString());
			messageInput.setText(null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters below: readIntentExtras sets postId before ensureRoomRecord, and bindViews
		// comes before updateTitleViews.
		AppUtils.initialize();

		binding = (ActivityCommentsBinding) DataBindingUtil.setContentView(this, R.layout.activity_comments);

		binding.D(this);
		SocketInstance app = (SocketInstance) getApplication();
		CommentViewModel.Factory factory = new CommentViewModel.Factory(app.container.repository);
		viewModel = new ViewModelProvider(this, factory).get(CommentViewModel.class);
		getLifecycle().a(viewModel.getLifecycleObserver());

		// Each snackbar message value from the view model is passed to showSnackbar.
		viewModel.getSnackbarMessage().i(this, integer -> showSnackbar((Integer) integer));
		binding.setActivity(this);

		userSession = ChatHelper.getInstance(this);

		// Both registration id sources are observed with this activity as owner, so updates stop
		// when it is destroyed.
		MainActivity2.getRegIdLiveData().i(this, value -> onRegIdUpdated((String) value));

		GCMIntentService.getRegIdLive().i(this, value -> onRegIdChanged((String) value));

		blocked = (Boolean) viewModel.getBlocked().f();
		if (blocked == null) {
			blocked = false;
		}


		context = this;
		connectionChecker = new ConnectionDetector(context);

		readIntentExtras();

		versionCode = AppUtils.getVersionCode(this);

		ensureRoomRecord();

		bindViews();

		loadUserPrefs();
		updateTitleViews();

		isFirstLoad = true;

		prefs = getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);

		f.a_2 datb = getSupportActionBar();
		Objects.requireNonNull(datb).r(false);


		registerReceivers();
		cleanUpSentMessages();

		applyBackground();
		// With cached comments only the stored page label is restored; otherwise a worker thread
		// fetches, since fetchPosts may block.
		if (AppUtils.hasCachedComments(this, postId)) {
			loadPaginationState();
		} else {
			final Thread thread = new Thread() {
				@Override
				public void run() {

					if (isFirstLoad) {
						SharedPreferences sharedPreferences = getSharedPreferences(
								"postpaginationsh", Context.MODE_PRIVATE);
						{
							// fetchComments reads currentPage again from the stored
							// postcurrentpage, so the page requested is the stored current page.
							currentPage = sharedPreferences.getInt("posttotalpages",
									1);

							fetchPosts(true);

							isFirstLoad = false;
						}

					} else {

						SharedPreferences sharedPreferences = getSharedPreferences(
								"postpaginationsh", Context.MODE_PRIVATE);
						currentPage = sharedPreferences.getInt(
								"posttotalpages", 1);

						fetchPosts(true);

					}

				}
			};
			thread.start();
		}
		showPolicyIfFirstLaunch();


		checkOfficialBuild();
		registerImagePicker();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_comments, menu);
        // The keep-login sync runs first, so a row it creates without notificationstatus is seen
        // as checked by the next call.
        syncKeepLoginMenu(menu.findItem(R.id.menu_userroomactivity_keepmelogin));
        syncNotificationMenu(menu.findItem(R.id.menu_userroomactivity_Notification));

        return true;
	}

	@Override
	public void onDestroy() {
		// Receivers are removed, keeplogin-0 rooms are left on the server, and this post's row is
		// marked logedin 0; a failure in any step skips the rest.
		CommentActivity.isActive = false;
		try {
			unregisterReceivers();
			leaveAllPosts();
			ContentValues cv = new ContentValues();
			cv.put("logedin", "0");
			getContentResolver().update(DataProvider.CONTENT_URI_POST_ROOMS, cv, "roomid = ?", new String[]{postId});
		} catch (Exception ignored) {
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.action_refresh:
				// Refresh goes through fetchPosts on a worker thread so it waits for any running
				// load.
				final Thread thread = new Thread() {
					@Override
					public void run() {
						fetchPosts(true);
					}
				};

				thread.start();
				return true;
			case R.id.action_settings:
				Intent settingsActivity = new Intent(this, SettingsActivity.class);
				startActivity(settingsActivity);
				return true;
			case R.id.menu_userroomactivity_Cancelbackground:
				SharedPreferences sharedPreferencesBG = getSharedPreferences(
						"myBackgroundsSP", Context.MODE_PRIVATE);
				SharedPreferences.Editor BGeditor = sharedPreferencesBG.edit();
				// Writing the "N/A" sentinel makes applyBackground fall back to the default color.
				BGeditor.putString("RC_PA_BG_Image", "N/A");
				BGeditor.apply();
				applyBackground();
				return true;
			case R.id.menu_userroomactivity_Notification:
				// The item's checked state was set from the provider by syncNotificationMenu, so
				// toggling it inverts the stored status.
				if (item.isChecked()) {
					item.setChecked(false);
					saveNotificationStatus(0);
				} else {
					item.setChecked(true);
					saveNotificationStatus(1);
				}
				return true;
			case R.id.menu_userroomactivity_changebackground:

				pickBackgroundImage();
				return true;
			case R.id.menu_userroomactivity_keepmelogin:
				// Same toggle pattern as notifications; saveKeepLogin preserves the stored
				// notification status.
				if (item.isChecked()) {
					item.setChecked(false);
					saveKeepLogin(0);
				} else {
					item.setChecked(true);
					saveKeepLogin(1);
				}
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the notification whose id is the hash of postId concatenated with postName, the
		// same expression onResume uses.
		AppUtils.cancelNotification(
				getApplicationContext(),
				(postId + postName)
						.hashCode());

	}

	@Override
	public void onResume() {
		super.onResume();
		CommentActivity.isActive = true;
		applyTextColor();

		// Without a connection a dialog ends the activity, and the ban check and notification
		// cancel are skipped.
		if (!connectionChecker.isConnected()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(getResources().getString(R.string.Alrt_ConnectionError))
					.setTitle(getResources().getString(R.string.Alrt_ConnectionError_Header))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.OK), (dialog, id) -> closeOnConnectionError(dialog, id));

			AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		checkGlobalBan();

		AppUtils.cancelNotification(getApplicationContext(), (postId + postName).hashCode());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Connecting here pairs with onStop, so socket is always set before onStop reads it.
		connectSocket();
	}

	@Override
	public void onStop() {
		super.onStop();
		socket.c("connect");
	}


	public synchronized void fetchPosts(boolean force) {
		// Blocks the calling thread on the activity's monitor until no load runs, so it must not
		// run on the UI thread. Each wakeup that finds the flag still set shows another toast.
		while (isLoading) {
			try {
				runOnUiThread(() -> showLoadingToast());
				wait();
			} catch (InterruptedException e) {
			}
		}
		isLoading = true;
		notifyAll();

		// Both values of force lead to fetchComments.
		if (force) {
			fetchComments();
		} else {
			fetchComments();
		}

	}

	public void clearReplyState() {

	}

	//================================================================================
	// Messaging
	//================================================================================


	public final void insertOutgoingMessage(String emtObj) {
		// The key stays "" if the insert returns null or another URI, and the callbacks then match
		// no row.
		String messageURI = "";
		ContentValues cv = new ContentValues();
		cv.put("roomid", this.postId);
		// No msgstatus is set here; handleSendResponse later sets it to 1 or deletes the row.
		cv.put("type", DataProvider.MessageType.OUTGOING.ordinal());
		cv.put("senderEmail", this.email);
		cv.put("message", emtObj);

		cv.put("email", this.email);
		cv.put("name", this.nickName);
		cv.put("gender", this.gender);
		cv.put("age", this.age);
		cv.put("gcm_regid", this.regId);
		cv.put("loclong", this.locLong);
		cv.put("loclat", this.locLat);
		cv.put("avatar", this.avatar);
		cv.put("rank", this.rank);
		cv.put("activitylevel", this.activityLevel);
		cv.put("device_id", this.deviceId);
		cv.put("replySenderName", replyNameView.getText().toString());
		cv.put("replySenderText", replyTextView.getText().toString());
		cv.put("textColor", textColor);
		cv.put("lastcomments", 0);

		Uri val = getContentResolver().insert(
				DataProvider.CONTENT_URI_POST_MESSAGES, cv);
		if (val != null) {
			String myUri = val.toString();
			if (myUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/postmessages/")) {
				// Keeps the URI text from index 63 onward as the key that the send callbacks match
				// against the _id column.
				messageURI = myUri.substring(63);
			}
		}

		final String finalemtObj = emtObj;
		final String finalMessageURI = messageURI;

		w5.o_2 queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();

		// The overridden o() sends the comment, the sender profile and the post details; the
		// callbacks confirm or delete the local row by its key.
		x5.m_2 strReq = new x5.m_2(1,
				"https://api.backend.example/gcm_server_php/user_sendtopost.php",
				response -> handleSendResponse(finalMessageURI, (String) response),
				error -> handleSendError(finalMessageURI, (w5.u_2) error)
		) {
			@Override
			public Map<String, String> o() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("postid", postId);
				params.put("fromEmail", email);
				params.put("msg", finalemtObj);
				params.put("callerName", nickName);
				params.put("callerGender", gender);
				params.put("callerAge", age);
				params.put("callerRegID", regId);
				params.put("callerAvatar", avatar);
				params.put("postName", postName);
				params.put("versionCode", String.valueOf(versionCode));
				params.put("rank", rank);
				params.put("activitylevel", activityLevel);
				params.put("deviceid", deviceId);
				params.put("textColor", textColor);
				params.put("packageName", "com.jalvalin.randomneighborchatNew");
				params.put("postowner", postOwner);
				params.put("postdesc", postDesc);
				params.put("posttype", postType);
				params.put("postname", postName);
				params.put("postername", posterName);
				params.put("posterrank", posterRank);
				params.put("posteractivitylevel", posterActivityLevel);
				params.put("posterdeviceid", posterDeviceId);
				params.put("postRate", postRate);
				params.put("likecount", likeCount);
				params.put("commentcount", commentCount);


				return params;
			}

		};
		queue.a(strReq);

	}

	/**
	 * Same effect as the send button in onClick.
	 */
	public void sendFromInput() {

		sendMessage(messageInput.getText().toString());
		messageInput.setText(null);

	}

	public void hideReplyPanel() {
		replyMode = false;
		replyPanel.setVisibility(View.GONE);
	}

	public final void logError(String where) {
		// Logs a fixed "Error" line; the argument is not used.
		Log.d(tag, "Error");
	}


	//================================================================================
	// Networking (Volley) - Request Builders
	//================================================================================


	public final void sendOutgoingReply(String emtObj) {
		// Same local insert and key handling as insertOutgoingMessage, but typed OUTGOINGREPLY and
		// sent to the reply endpoint.
		String messageURI = "";
		ContentValues cv = new ContentValues();
		cv.put("roomid", postId);
		cv.put("type",
				DataProvider.MessageType.OUTGOINGREPLY.ordinal());
		cv.put("senderEmail", this.email);
		cv.put("message", emtObj);
		cv.put("email", email);
		cv.put("name", nickName);
		cv.put("gender", gender);
		cv.put("age", age);
		cv.put("gcm_regid", regId);
		cv.put("loclong", locLong);
		cv.put("loclat", locLat);
		cv.put("avatar", avatar);
		cv.put("rank", rank);
		cv.put("activitylevel", activityLevel);
		cv.put("device_id", deviceId);
		cv.put("replySenderName", replyNameView
				.getText().toString());
		cv.put("replySenderText", replyTextView
				.getText().toString());
		cv.put("textColor", textColor);
		cv.put("lastcomments", 0);

		Uri val = getContentResolver().insert(
				DataProvider.CONTENT_URI_POST_MESSAGES, cv);
		if (val != null) {
			String myUri = val.toString();
			if (myUri.startsWith("content://com.jalvalin.randomneighborchatNew.provider/postmessages/")) {
				messageURI = myUri.substring(63);
			}
		}

		final String finalemtObj = emtObj;
		final String finalMessageURI = messageURI;

		w5.o_2 queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();

		x5.m_2 strReq = new x5.m_2(1, "https://api.backend.example/gcm_server_php/user_sendtopost_reply.php",
				response -> handleReplyResponse(finalMessageURI, (String) response),
				error -> handleReplyError(finalMessageURI, (w5.u_2) error)) {
			@Override
			public Map<String, String> o() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("postid", postId);
				params.put("fromEmail", email);
				params.put("msg", finalemtObj);
				params.put("callerName", nickName);
				params.put("callerGender", gender);
				params.put("callerAge", age);
				params.put("callerRegID", regId);
				params.put("callerAvatar", avatar);
				params.put("postName", postName);
				params.put("versionCode",
						String.valueOf(versionCode));
				params.put("rank", rank);
				params.put("activitylevel", activityLevel);
				params.put("deviceid", deviceId);
				params.put("textColor", textColor);
				// The quoted name and text are read from the reply views when this map is built.
				params.put("sendertextreply", getReplyTextView(CommentActivity.this).getText().toString());
				params.put("sendernamereply", getReplyNameView(CommentActivity.this).getText().toString());
				params.put("packageName", "com.jalvalin.randomneighborchatNew");
				params.put("postowner", postOwner);
				params.put("postdesc", postDesc);
				params.put("posttype", postType);
				params.put("postname", postName);
				params.put("postername", posterName);
				params.put("posterrank", posterRank);
				params.put("posteractivitylevel", posterActivityLevel);
				params.put("posterdeviceid", posterDeviceId);
				params.put("postRate", postRate);
				params.put("likecount", likeCount);
				params.put("commentcount", commentCount);

				return params;
			}

		};
		// Unlike plain comments, this request sets a SOCKET_TIMEOUT-based retry setting before
		// being queued.
		strReq.J(new w5.e_2(GCMIntentService.SOCKET_TIMEOUT, 1, 1.0F));
		strReq.L(false);
		queue.a(strReq);

	}

	public final void fetchComments() {

		ContentResolver cr =
				CommentActivity.this.getContentResolver();
		// Clears this post's page rows before asking for the new page. This also removes locally
		// sent comments still pending, since they carry lastcomments 0 too.
		cr.delete(DataProvider.CONTENT_URI_POST_MESSAGES,
				"roomid = ? AND lastcomments = ?", new String[] { postId, "0" });

		// Called from worker threads, so the progress bar is shown through the UI thread.
		runOnUiThread(() -> showLoading());

		SharedPreferences sharedPreferences = getSharedPreferences(
				"postpaginationsh", Context.MODE_PRIVATE);
		// The requested page is always the stored postcurrentpage, so callers choose a page by
		// writing that preference first.
		currentPage = sharedPreferences.getInt("postcurrentpage", 1);

		w5.o_2 queue = VolleyHelper.getInstance(getApplicationContext()).getRequestQueue();

		x5.m_2 tokenverify_strReq = new x5.m_2(1,
				"https://api.backend.example/gcm_server_php/getCommentsList.php",
				response -> parseCommentsResponse((String) response),
				error -> handleCommentsError((w5.u_2) error)) {


			@Override
			public Map<String, String> m() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				return params;
			}

			@Override
			public Map<String, String> o() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("postID", postId);
				params.put("email", email);
				params.put("page", String.valueOf(currentPage));
				return params;
			}
		};

		queue.a(tokenverify_strReq);

	}

	/**
	 * initEmojiPopup needs inputContainer and messageInput, so it must come after both are
	 * assigned.
	 */
	public final void bindViews() {
		replyPanel = this.binding.replyLayout;
		replyNameView = this.binding.replyNameText;
		replyTextView = this.binding.replyMessageText;
		replyCloseButton = this.binding.replyCloseButton;
		replyCloseButton.setOnClickListener(view -> onCloseReplyClick(view));

		setSupportActionBar((Toolbar) binding.toolbar);
		pageLabel = binding.pageText;
		messageInput = binding.messageInput;
		inputContainer = binding.contentLayout;
		emojiButton = binding.emojiButton;

		initEmojiPopup();

		emojiButton.setOnClickListener(view -> onEmojiClick(view));
		likeCountView = binding.likeCountText;
		commentCountView = binding.commentCountText;
		titleView = binding.postDescText;
		posterNameView = binding.posterNameText;
		loadingBar = binding.progressBar;
		nextPageButton = binding.nextPageButton;
		previousPageButton = binding.previousPageButton;
		previousPageButton.setOnClickListener(view -> onPrevPageClick(view));
		nextPageButton.setOnClickListener(view -> onNextPageClick(view));
	}

	public final void readIntentExtras() {
		// getStringExtra yields null for any missing extra, and that null then reaches provider
		// queries and request parameters.
		postId = getIntent().getStringExtra("postid");
		postOwner = getIntent().getStringExtra("postowner");
		postDesc = getIntent().getStringExtra("postdesc");
		postType = getIntent().getStringExtra("posttype");
		postName = getIntent().getStringExtra("postname");
		posterName = getIntent().getStringExtra("postername");
		posterRank = getIntent().getStringExtra("posterrank");
		posterActivityLevel = getIntent().getStringExtra(
				"posteractivitylevel");
		posterDeviceId = getIntent().getStringExtra("posterdeviceid");
		postRate = getIntent().getStringExtra("postRate");
		likeCount = getIntent().getStringExtra("likecount");
		commentCount = getIntent().getStringExtra("commentcount");
	}
}
