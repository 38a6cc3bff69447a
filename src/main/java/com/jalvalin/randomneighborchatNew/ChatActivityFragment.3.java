package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import network.VolleyHelper;
import databinding.ChatBinding;
import widget.LoadingOverlay;

/**
 * Chat screen for one conversation. Each outgoing image, audio or video is first stored as a local
 * message row and then uploaded. The upload's result handler later updates or deletes that same
 * row by its id.
 */
public class ChatActivityFragment extends AppCompatActivity
		implements MessagesFragment.MessagesListener {
	public LoadingOverlay socket;
	public AlertDialog alertDialog2;
	public SharedPreferences preferences;
	public Toolbar toolbar;
	public final String logTag = ChatActivityFragment.class.getSimpleName();
	public String	callerName, destEmail, senderEmail, nickName, gender, age, regId,
			callerAge, activityLevel2, callerGender, deviceId3, callerAvatar2, rank;
	public int versionCode = 0;

	public ChatBinding binding;
	public Context context;
	public String destRegId, activityLevel, jobTitle;
	public String pendingText;
	public ActivityResultLauncher<PickVisualMediaRequest> activityLauncher;
	public ActivityResultLauncher<Intent> pickVideoLauncher;
	public ActivityResultLauncher<Intent> audioPickLauncher;
	public boolean isSending = false;
	public OnLineSubs onlineSubs = new OnLineSubs();

	public MediaRecorder recorder = null;

	public int messageLimit = 100;

	/**
	 * Copies the picked audio into a local file and stores it as an outgoing audio row. It then
	 * uploads the file as a multipart request. The copied path must contain a dot, or the
	 * extension lookup throws.
	 */
	public void sendPaidAudio(final Uri audioUri) {
		// getType returns null for an unknown type, and that null is then used as the file part's
		// content type.
		String mime = getContentResolver().getType(audioUri);
		final String filePath = AppUtils.saveUriToFile(this, audioUri, 1, "RC_OutPaidAudio");
		// The extension keeps its dot, so "/a/b/clip.m4a" gives ".m4a". A path with no dot makes
		// lastIndexOf return -1, and substring(-1) throws StringIndexOutOfBoundsException.
		String fileExtension = filePath.substring(filePath.lastIndexOf("."));

		Log.d(logTag, "mimeType" + mime);
		Log.d(logTag, "audioPath" + filePath);
		Log.d(logTag, "fileExtension" + fileExtension);

		// The overlay is shown before the row insert. The result and error handlers are what hide
		// it again.
		binding.loadingOverlay.show();

		ContentValues cv = new ContentValues();
		cv.put("type", DataProvider.MessageType.OUTGOINGAudio.ordinal());
		cv.put("message", filePath);
		cv.put("receiverEmail", destEmail);
		cv.put("senderEmail", senderEmail);
		Uri uri = getContentResolver().insert(DataProvider.messagesUri, cv);
		// Row id of the inserted message, taken from the end of its content URI
		final String outgoingID;
		// When the insert returns null, or the URI has another prefix, outgoingID stays empty.
		// That empty id is then sent to the server and passed to the handlers.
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
				partsArray.put("rank", rank);
				partsArray.put("activitylevel", activityLevel2);
				partsArray.put("deviceid", deviceId3);
				partsArray.put("packageName", "com.jalvalin.randomneighborchatNew");
				return partsArray;
			}

			@Override
			public Map<String, FilePart> getFileParams() {
				Map<String, FilePart> params = new HashMap<>();
				File videoFile = new File(filePath);
				// The part body is the Base64 text of the file, not its raw bytes. It is about 4/3
				// of the file size, so a 3 MB file sends about 4 MB. The whole file is held in
				// memory.
				byte[] decodedString = AppUtils.encodeFileBase64(videoFile).getBytes();
				// The part is always named "myTest.mp4". The real extension travels separately in
				// the fileExtension field.
				params.put("video", new FilePart("myTest.mp4", decodedString, mime));
				return params;
			}
		};

		// This allows one retry. With a backoff multiplier of 1.0 the retry's timeout is twice the
		// first, for example 20000 ms and then 40000 ms. A retried POST sends the whole upload
		// again.
		sr.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs, 1, 1.0f));
		sr.setShouldCache(false);
		queue.add(sr);
	}
	/**
	 * count is the remaining video allowance as text. Text that is not a number lands in the catch
	 * and shows a toast. Zero or a negative number shows ":0" and calls onDialogResult(1) instead
	 * of opening a picker.
	 */
	public final void showVideoPicker(String count) {
			// The overlay is hidden before parsing, so it is gone even when parsing fails.
			binding.loadingOverlay.hide();
		try {
			binding.loadingOverlay.hide();
			int videoCount = Integer.parseInt(count);
			if (videoCount > 0) {
				binding.countText.setVisibility(View.VISIBLE);
				binding.countText.setText(getResources().getString(R.string.textView_Videos_you_have) + ":" + videoCount);
				// The system photo picker needs no storage permission. Otherwise an ACTION_PICK
				// chooser with a read grant is used, and its result comes back through
				// pickVideoLauncher.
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
	 * The upload counts as sent only when the response ends with exactly "success", so a trailing
	 * newline or space counts as failure. Sent messages get msgstatus 1. A null or empty response,
	 * any other text, or an exception deletes the local row and shows a toast.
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
	 * This sends the audio as one JSON body, with the whole file Base64-encoded into
	 * "encoded_string". Unlike sendPaidAudio, the row is inserted before the overlay is shown.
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
		// The file is read and encoded here, on the calling thread, before the request is queued.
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
		dataJson.put("rank", rank);
		dataJson.put("activitylevel", activityLevel2);
		dataJson.put("deviceid", deviceId3);
		dataJson.put("packageName", "com.jalvalin.randomneighborchatNew");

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
	 * Removes the row inserted for a failed upload, so the chat does not keep a message that never
	 * left the device.
	 */
	public final void deleteAudioMessage(String outgoingID, VolleyError error) {
		getContentResolver().delete(DataProvider.messagesUri, BaseColumns._ID + " = ? ", new String[] { outgoingID });
		Toast.makeText(ChatActivityFragment.this, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The content type comes from the path's extension. The match is case-sensitive, so ".JPG" and
	 * unknown extensions both fall to "image/jpeg". As in the other senders, a path with no dot
	 * throws before anything is stored.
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

		binding.loadingOverlay.show();

		ContentValues cv = new ContentValues();
		cv.put("type", DataProvider.MessageType.OUTGOINGImage.ordinal());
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
				partsArray.put("rank", rank);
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

		// Images use AppUtils.imageRetryPolicy, not the request timeout the audio and video
		// uploads use.
		sr.setRetryPolicy(AppUtils.imageRetryPolicy);
		sr.setShouldCache(false);
		queue.add(sr);
	}
	/**
	 * Same rules as showVideoPicker, but always uses an ACTION_PICK chooser for audio.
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
	 * Same rules as handleVideoSendResult. In addition, a successful send calls resetTypingState
	 * before the row is marked sent.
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
	 * The extension is mapped to a content type case-sensitively. Unknown extensions are sent as
	 * "video/mp4".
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
				partsArray.put("rank", rank);
				partsArray.put("activitylevel", activityLevel2);
				partsArray.put("deviceid", deviceId3);
				partsArray.put("packageName", "com.jalvalin.randomneighborchatNew");
				return partsArray;
			}

			@Override
			public Map<String, FilePart> getFileParams() {
				Map<String, FilePart> params = new HashMap<>();
				File imageFile = new File(filePath);
				// As with audio and images, the Base64 text is uploaded, not the raw video bytes.
				// Large videos are fully loaded and encoded in memory.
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

	public final void setupToolbar() {
		toolbar = binding.toolbar;
		toolbar.setTitle(nickName);
		setSupportActionBar(toolbar);
		// Only direct TextView children of the toolbar, which hold the title and subtitle, are set
		// up. A repeat limit of -1 makes the marquee loop forever.
		for (int i = 0, n = toolbar.getChildCount(); i < n; i++) {
			final View v = toolbar.getChildAt(i);
			if (v instanceof TextView) {
				final TextView toolbaTextView = ((TextView) v);
				toolbaTextView.setMarqueeRepeatLimit(-1);
				toolbaTextView.setSingleLine(true);
				toolbaTextView.setHorizontallyScrolling(true);
				toolbaTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// The marquee scrolls only while the view is selected.
				toolbaTextView.setSelected(true);
			}
		}
		// gender must not be null. Any value other than "Male" after trimming gets the female
		// subtitle.
		if (gender.trim().equals("Male")) {
			toolbar.setSubtitle(getString(R.string.vMale) + " (" + age + ") " + getString(R.string.vYears));
		} else {
			toolbar.setSubtitle(getString(R.string.vFemale) + " (" + age + ") " + getString(R.string.vYears));
		}
		TypedValue tv = new TypedValue();
		// messageLimit keeps its default of 100 unless the theme resolves actionBarSize.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			// This is 90% of the action bar height in pixels, truncated. A 56dp bar at density 3
			// gives 168 px, so messageLimit is 151.
			messageLimit = (int) (actionBarHeight * 0.9f);
		}
	}

	/**
	 * Requests the other user's profile picture by destEmail. No retry policy is set here, so
	 * Volley's default applies.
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

}
