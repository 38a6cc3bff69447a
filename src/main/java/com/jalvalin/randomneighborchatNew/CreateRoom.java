/*
 * Screen for creating a chat room. onCreate binds the layout, reads the owner email from the
 * "email" extra and registers one picker whose result goes to CreateRoomCallback. submitRoom
 * checks that an icon path, a name and a description are present. It then shows the loading view
 * and sends the icon as Base64 with the other fields in one Volley POST, whose response and error
 * both go to CreateRoomCallback instances. Back navigation ends the screen with result code 6985.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvalin.randomneighborchatNew.databinding.ActivityCreateRoomBinding;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateRoom extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    public final AlertDialogManager alert;
    /**
     * Not set in the constructor, so it is null until something assigns it; TextUtils.isEmpty
     * treats null as empty, so submitRoom then alerts instead of failing.
     */
    public String mediaPath;
    public String ownerEmail;
    public ActivityResultLauncher resultLauncher;
    public int versionCode;
    public ActivityCreateRoomBinding binding;

    public CreateRoom() {
        super();
        this.alert = new AlertDialogManager();
        this.versionCode = 0;
    }

    @Override
    public final void onBackPressed() {
        // Each back press returns code 6985 with CREATEROOMSTATUS set to SUCCESS; the value is
        // fixed and does not depend on submitRoom's outcome.
        Intent intent = new Intent();
        intent.setPackage("com.jalvalin.randomneighborchatNew");
        intent.putExtra("CREATEROOMSTATUS", "SUCCESS");
        this.setResult(6985, intent);
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches CommonUtilities so that its static initialisation runs first.
        DefaultRetryPolicy retryPolicy = CommonUtilities.retryPolicy;
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_create_room);
        this.binding.setLifecycleOwner(this);
        this.binding.setActivity(this);
        // Overwrites the 0 from the constructor; sent with each room request as versionCode.
        this.versionCode = 308;
        this.ownerEmail = this.getIntent().getStringExtra("email");
        // Registered in onCreate, before the activity starts, as result launchers require.
        this.resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CreateRoomCallback(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.create_room, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    public final void submitRoom() {
        // If the icon path, name or description is empty, the missing-values alert is shown and no
        // request is made.
        if (TextUtils.isEmpty(this.mediaPath) || TextUtils.isEmpty(this.binding.roomName.getText().toString()) || TextUtils.isEmpty(this.binding.roomDescription.getText().toString())) {
            String title = this.getResources().getString(R.string.missingValuesInCreateRoomHeader);
            String message = this.getResources().getString(R.string.missingValuesInCreateRoom);
            this.alert.getClass();
            AlertDialogManager.showAlert(this, title, message);
        } else {
            String mediaPathTemp = this.mediaPath;
            String string = this.binding.roomName.getText().toString();
            String string2 = this.binding.roomDescription.getText().toString();
            String ownerEmail2 = this.ownerEmail;
            String mediaPath32 = CommonUtilities.encodeFileToBase64(new File(mediaPathTemp));
            // Shown before the request is queued; nothing in this class hides it again.
            this.binding.loadingView.show();
            RequestQueue requestQueue = VolleySingleton.getInstance(this).requestQueue;
            HashMap<String, String> params = new HashMap<>();
            params.put("icon_base64", mediaPath32);
            params.put("owner_email", ownerEmail2);
            params.put("roomname", string);
            params.put("room_desc", string2);
            params.put("versionCode", String.valueOf(this.versionCode));
            params.put("packageName", "com.jalvalin.randomneighborchatNew");
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
                    "https://server.example/gcm_server_php/user_create_room_vol.php",
                    new JSONObject(params), new CreateRoomCallback(this), new CreateRoomCallback(this)) {
                @Override
                public final Map getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Declares a JSON content type for the JSONObject body; getHeaders replaces
                    // Volley's default headers.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // This allows no retry, since a resent POST could create the room a second time.
            request.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 0, 1.0f));
            request.setShouldCache(false);
            requestQueue.add(request);
        }
    }
}
