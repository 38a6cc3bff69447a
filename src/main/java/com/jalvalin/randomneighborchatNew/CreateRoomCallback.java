/*
 * Reacts to a CreateRoom screen's server reply and to the room image the user picks. A reply hides
 * the loading view, then shows a review dialog when the status ends in "success", or a retry toast
 * otherwise. A picked image's path is stored on room.mediaPath and previewed in roomImage.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;

import org.json.JSONObject;

public final class CreateRoomCallback implements Response.Listener,Response.ErrorListener,ActivityResultCallback {
    public final CreateRoom room;
    public CreateRoomCallback(CreateRoom context){
        this.room =context;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The loading view is hidden first, so it does not stay on screen after a failed request.
        room.binding.loadingView.hide();
        Toast.makeText(room, room.getResources().getString(R.string.pleaseTryAgain), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(Object response) {
        JSONObject object = (JSONObject) response;
        room.binding.loadingView.hide();
        if (!TextUtils.isEmpty(object.toString())) {
            try {
                // This check is case-sensitive and expects a lowercase ending. A missing
                // STATUS_RES key throws and reaches the catch below.
                if (object.getString("STATUS_RES").endsWith("success")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(room, R.style.AppTheme_Dialog);
                    builder.setMessage(room.getResources().getString(R.string.reviewRoom))
                            .setTitle(room.getResources().getString(R.string.reviewPostRoom)).setCancelable(false)
                            .setPositiveButton(room.getResources().getString(R.string.OK), new com.jalvalin.randomneighborchatNew.RoomReviewOkListener(room, 2));
                    builder.create().show();
                } else {
                    Toast.makeText(room, room.getResources().getString(R.string.pleaseTryAgain), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(room, room.getResources().getString(R.string.pleaseTryAgain), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(room, room.getResources().getString(R.string.pleaseTryAgain), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        // -1 is RESULT_OK
        if (activityResult.getResultCode() == -1) {
            // Any file size is accepted here. The path is kept on room.mediaPath and previewed
            // with both Glide caches bypassed.
            room.mediaPath = CommonUtilities.getPathFromUri(room, activityResult.getData().getData(), 0, "MyRoom");
            File file = new File(room.mediaPath);
            Glide.with(room).load(file).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(room.binding.roomImage);
        }
    }
}
