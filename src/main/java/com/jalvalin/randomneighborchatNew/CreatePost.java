/*
 * Screen for sharing a post. onCreate binds the layout, reads the owner's email from the "email"
 * extra and registers two pickers whose results go to CreatePostCallback modes 0 and 1. submitPost
 * checks that a media path, a name and a description are all present. It then sends the media as
 * Base64 with the other fields in one Volley POST, answered by CreatePostCallback mode 2 on
 * success and mode 3 on error. The progress dialog made in onCreate is shown when the upload
 * starts and dismissed in onDestroy.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Dialog;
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
import com.jalvalin.randomneighborchatNew.databinding.ActivityCreatePostBinding;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreatePost extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    /** Read by ActionDialogClickListener 1 and 2, which close the size-warning dialogs. */
    public static int postMode;
    public final AlertDialogManager alert;
    public ActivityResultLauncher filePickerLauncher;
    /**
     * Sent as postfileextension; it stays empty unless something assigns it.
     */
    public String mediaExtension;
    public String mediaPath;
    public String ownerEmail;
    public ActivityResultLauncher photoPickerLauncher;
    public Dialog progressDialog;
    /**
     * Set to 308 in onCreate and sent with each post as versionCode, beside the fixed packageName.
     */
    public int versionCode;
    public ActivityCreatePostBinding binding;

    public CreatePost() {
        super();
        this.mediaPath = "";
        this.mediaExtension = "";
        this.alert = new AlertDialogManager();
        this.versionCode = 0;
    }

    public final void submitPost() {
        // If any of the three is empty, as mediaPath is at first, the missing-values alert is
        // shown and nothing is sent.
        if (TextUtils.isEmpty(this.mediaPath) || TextUtils.isEmpty(this.binding.postName.getText().toString()) || TextUtils.isEmpty(this.binding.postDescription.getText().toString())) {
            String title = this.getResources().getString(R.string.missingValuesInCreateRoomHeader);
            String message = this.getResources().getString(R.string.missingValuesInCreateRoom);
            this.alert.getClass();
            AlertDialogManager.showAlert(this, title, message);
        } else {
            String postName = this.binding.postName.getText().toString();
            String mediaPathTemp = this.mediaPath;
            String description = this.binding.postDescription.getText().toString();
            String ownerEmail = this.ownerEmail;
            // The whole file is read and encoded in memory; Base64 adds about a third, so a 3 MB
            // file becomes about 4 MB of request text.
            String mediaAsBase64 = CommonUtilities.encodeFileToBase64(new File(mediaPathTemp));
            CommonUtilities.showProgressDialog(this, this.progressDialog, R.string.sharePrmpt, 0.5f);
            RequestQueue requestQueue = VolleySingleton.getInstance(this).requestQueue;
            HashMap<String, String> params = new HashMap<>();
            params.put("postname", postName);
            params.put("postmedia64", mediaAsBase64);
            params.put("postdesc", description);
            params.put("postowner", ownerEmail);
            params.put("posttype", "0");
            params.put("postfileextension", this.mediaExtension);
            params.put("versionCode", String.valueOf(this.versionCode));
            params.put("packageName", "com.jalvalin.randomneighborchatNew");
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
                    "https://server.example/gcm_server_php/user_create_post_volM.php",
                    new JSONObject(params), new CreatePostCallback(this, 2), new CreatePostCallback(this, 3)) {
                @Override
                public final Map getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                    return headers;
                }
            };
            // This allows no retry, since a resent POST could create the post a second time.
            request.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 0, 1.0f));
            request.setShouldCache(false);
            requestQueue.add(request);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches CommonUtilities so that its static initialisation runs first.
        DefaultRetryPolicy retryPolicy = CommonUtilities.RETRY_POLICY;
        this.progressDialog = new Dialog(this, R.style.NewDialog);
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before the dialog gets its
        // content.
        this.progressDialog.requestWindowFeature(1);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_create_post);
        this.binding.setLifecycleOwner(this);
        this.binding.setActivity(this);
        this.versionCode = 308;
        this.ownerEmail = this.getIntent().getStringExtra("email");
        // Registered in onCreate because result launchers must be registered before the activity
        // starts; registering later throws.
        this.photoPickerLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CreatePostCallback(this, 0));
        this.filePickerLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CreatePostCallback(this, 1));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.create_room, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        CommonUtilities.dismissDialog(this, this.progressDialog);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Consumes action_settings without further action and leaves other items to the default
        // handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }
}
