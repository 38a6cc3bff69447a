/*
 * Routes results for a post screen back into its PostActivityNew: the background image picked or
 * comment count returned by a launched activity, Volley like and follow replies and errors, and
 * ad-initialization signals. The kind fixed at construction chooses the switch branch in each
 * callback, so one instance serves one launcher or request. Branches write straight into the
 * activity's public fields and views, hide its loading view, and for some kinds also update rows
 * behind DataProvider.userPostUri.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import org.json.JSONObject;

/**
 * The listener interfaces are raw, so results arrive as Object and each branch casts to the type
 * its request delivers; a kind paired with the wrong request type fails with ClassCastException.
 */
public final class PostActivityCallbacks implements ActivityResultCallback, Response.Listener, Response.ErrorListener, MyAdmobInitializer.AdInitializationListener, MyAdmobInitializer.AdAlreadyInitializedListener{
	// selects which launcher or request this callback serves
	public final int kind;
	public final PostActivityNew activity;
	/**
	 * The same kind is read differently by each method: 0 is the image picker in onActivityResult
	 * but falls to the default branch in onErrorResponse and onResponse.
	 */
	public PostActivityCallbacks(PostActivityNew activity, int i){
		this.kind = i;
		this.activity = activity;
	}
	/**
	 * Both ad callbacks load the same interstitial unit, so the ad is requested through whichever
	 * listener path fires.
	 */
	@Override
	public void onAdAlreadyInitialized() {
		AdSingleton.getInstance(activity).loadInterstitialAd(activity.getString(R.string.interstitial_randomchat_adID));
	}

	@Override
	public void onAdInitialized(InitializationStatus initializationStatus) {
		AdSingleton.getInstance(activity).loadInterstitialAd(activity.getString(R.string.interstitial_randomchat_adID));
	}

	@Override
	public void onActivityResult(Object o) {
		// Every kind other than 0 takes the default branch and reads a comment count sent back by
		// the launched activity.
		switch (kind) {
			default: {
				PostActivityNew activity = this.activity;
				ActivityResult result = (ActivityResult) o;
				try {
					// A canceled result leaves commentCount as it was; a missing "commentcount"
					// extra makes getStringExtra return null.
					if (result.getResultCode() == Activity.RESULT_OK) {
						Intent data = result.getData();
						if (data != null) {
							activity.commentCount = data.getStringExtra("commentcount");
							if (activity.commentCountView != null)
								activity.commentCountView.setText(activity.commentCount);
						}
					}
				} catch (Exception e) {

				}
				break;
			}
			case 0: {
				PostActivityNew activity = this.activity;
				ActivityResult result = (ActivityResult) o;
				if (result.getResultCode() == Activity.RESULT_OK) {
					Intent data = result.getData();
					String imageParameterName = "RC_PA_BG_Image";
					// The same name is passed to getFilePathFromUri and used below as the
					// preference key.
					String filePath = CommonUtilities.getFilePathFromUri(activity,
							data.getData(), 0, imageParameterName);
					SharedPreferences sharedPref = activity.getSharedPreferences("myBackgroundsSP", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString(imageParameterName, filePath);
					// apply() updates the in-memory preferences at once and writes to disk in the
					// background, so setBackgroundImage runs without waiting for the write.
					editor.apply();
					activity.setBackgroundImage(filePath);
				}
				break;
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		PostActivityNew activity = this.activity;
		// Kinds 3, 7 and 9 only hide the spinner and kind 5 also resets the like count to "0";
		// unlike the default branch, these assume loadingView is not null.
		switch (kind) {
			case 3: {
				activity.loadingView.setVisibility(View.GONE);
				break;
			}
			case 7: {
				activity.loadingView.setVisibility(View.GONE);

				break;
			}
			case 9: {
				activity.loadingView.setVisibility(View.GONE);

				break;
			}
			case 5: {
				activity.loadingView.setVisibility(View.GONE);
				activity.likeCountView.setText("0");
				activity.likeCount = "0";

				break;
			}
			// Any other kind, including 2, 4 and 6, is treated as a failed post load: the post
			// view is hidden and a toast shown, with null checks on both views.
			default: {
				if (activity.loadingView != null) {
					activity.loadingView.setVisibility(View.GONE);
				}
				if (activity.postView != null) {
					activity.postView.setVisibility(View.GONE);
				}
				Toast.makeText(activity, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResponse(Object o) {
		// Kinds 2 and 4 receive a parsed JSONObject; kind 6 and the default receive a String and
		// parse it themselves.
		switch (kind) {
			case 2: {
				PostActivityNew activity = this.activity;

				activity.loadingView.setVisibility(View.GONE);

				// The cast sits outside the try, so a response of another type throws instead of
				// being ignored.
				final JSONObject jo = (JSONObject) o;

				if (!TextUtils.isEmpty(jo.toString())) {
					try {

						JSONObject followsub = jo.getJSONObject("followstatus");
						activity.followStatus = followsub.getString("followstatus");

						// The stored follow status is the opposite of the server's: a reply of
						// {"followstatus":{"followstatus":"0"}} shows the grey icon and stores
						// "1".
						if (activity.followStatus.equals("0")) {
							activity.followButton.setImageResource(R.drawable.ic_baseline_person_add_24_grey);

							activity.setFollowStatus("1");

						} else {

							activity.followButton.setImageResource(R.drawable.ic_baseline_person_add_24);

							activity.setFollowStatus("0");

						}

					} catch (Exception e) {

					}

				}

				break;
			}
			case 4: {
				PostActivityNew activity = this.activity;
				activity.loadingView.setVisibility(View.GONE);

				final JSONObject jo = (JSONObject) o;

				if (!TextUtils.isEmpty(jo.toString())) {
					try {

						// Example: {"mylikes":"3","subLikeStatus":"2"} shows 3, sets the grey icon
						// and stores like status "1".
						activity.likeCount = jo.getString("mylikes");
						activity.likeCountView.setText(activity.likeCount);
						activity.likeStatus = jo.getString("subLikeStatus");

						if (activity.likeStatus.equals("1")) {
							activity.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
							activity.setLikeStatus("0");
						} else if (activity.likeStatus.equals("2")) {
							activity.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
							activity.setLikeStatus("1");
						} else {
							activity.setLikeStatus("1");
						}

					} catch (Exception e) {
						// A missing key resets both the shown and stored count to "0", even when
						// mylikes was read before subLikeStatus failed.
						activity.likeCountView.setText("0");
						activity.likeCount = "0";
					}

				}

				break;
			}
			case 6: {
				PostActivityNew activity = this.activity;
				activity.loadingView.setVisibility(View.GONE);
				JSONObject jo;
				try {
					jo = new JSONObject((String) o);
					JSONObject followsub = jo.getJSONObject("followstatus");
					activity.followStatus = followsub.getString("followstatus");
					String userMessage;
					if (activity.followStatus.equals("0")) {
						ContentValues values = new ContentValues();
						values.put("followstatus", activity.followStatus);
						// Updates every cached post row whose owneremail equals postOwner, so all
						// of that owner's posts carry the new follow status.
						activity.getContentResolver().update(DataProvider.userPostUri, values, "owneremail = ? ", new String[]{activity.postOwner});

						activity.followButton.setImageResource(R.drawable.ic_baseline_person_add_24_grey);
						userMessage = activity.getString(R.string.youNoLongerFollow) + " (" + activity.posterName + ")";
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(userMessage);
						// A null listener means the OK button only dismisses the dialog.
						builder.setNeutralButton(activity.getString(R.string.OK), null);
						AlertDialog dialog = builder.create();
						dialog.show();

					} else {
						ContentValues values = new ContentValues();
						values.put("followstatus", activity.followStatus);
						activity.getContentResolver().update(DataProvider.userPostUri, values, "owneremail = ? ", new String[]{activity.postOwner});

						activity.followButton.setImageResource(R.drawable.ic_baseline_person_add_24);
						userMessage = activity.getString(R.string.youNowFollow) + " (" + activity.posterName + ")";
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(userMessage);
						builder.setNeutralButton(activity.getString(R.string.OK), null);
						AlertDialog dialog = builder.create();
						dialog.show();
					}


				} catch (Exception e) {

				}

				break;
			}
			default: {
				PostActivityNew activity = this.activity;
				activity.loadingView.setVisibility(View.GONE);

				JSONObject jo;
				try {
					// Here status "2" shows the grey thumb-up icon, as kind 4 does for "2".
					jo = new JSONObject((String) o);
					// Whatever the status, likestatus and nooflikes are written to the cached row
					// for postId; the branches differ only in the icon.
					activity.likeCount = jo.getString("mylikes");
					activity.likeCountView.setText(activity.likeCount);
					activity.likeStatus = jo.getString("subLikeStatus");

					if (activity.likeStatus.equals("1")) {
						activity.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
						ContentValues values = new ContentValues();
						values.put("likestatus", activity.likeStatus);
						values.put("nooflikes", activity.likeCount);
						activity.getContentResolver().update(DataProvider.userPostUri, values, "postid = ? ", new String[]{activity.postId});
					} else if (activity.likeStatus.equals("2")) {
						activity.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
						ContentValues values = new ContentValues();
						values.put("likestatus", activity.likeStatus);
						values.put("nooflikes", activity.likeCount);
						activity.getContentResolver().update(DataProvider.userPostUri, values, "postid = ? ", new String[]{activity.postId});
					} else {
						activity.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
						ContentValues values = new ContentValues();
						values.put("likestatus", activity.likeStatus);
						values.put("nooflikes", activity.likeCount);
						activity.getContentResolver().update(DataProvider.userPostUri, values, "postid = ? ", new String[]{activity.postId});
					}


				} catch (Exception e) {

				}

				break;
			}
		}
	}
}
