/*
 * Lets a signed-in user share the app link on Facebook and rewards a completed share with bulk
 * messages. onCreate binds the layout, creates the CallbackManager, checks the Facebook login
 * status and opens FacebookPage when no access token exists. It also registers an activity result
 * launcher. shareApp shows a ShareDialog whose success callback calls addBulks, which queues a
 * Volley POST granting 10 bulk messages. Success and failure of that POST go to
 * UploadAndShareAnswerListener and ToolsResultListener.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LoginStatusCallback;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.snackbar.Snackbar;
import com.jalvalin.randomneighborchatNew.databinding.ActivityFacebookToolsBinding;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.util.HashMap;
import java.util.Map;

public class FacebookPageTools extends AppCompatActivity {

    public ActivityFacebookToolsBinding binding;
    public final static int NO_RESULT = 0;
    public ActivityResultLauncher resultLauncher;
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_facebook_tools);
        binding.setLifecycleOwner(this);
        binding.setFbtools(this);

        callbackManager = CallbackManager.Factory.create();

        // Asks the SDK for an existing login. A completed check only shows a snackbar and does not
        // reach the server.
        LoginManager.getInstance().retrieveLoginStatus(this, new LoginStatusCallback() {
            @Override
            public void onCompleted(AccessToken accessToken) {

                Snackbar.make(binding.rootLayout, R.string.userLoggedIn, Snackbar.LENGTH_LONG).show();

            }

            @Override
            public void onFailure() {
                // A failed status check alone does not open the login screen; FacebookPage opens
                // only when there is no current token. It is started with startActivity, so the
                // result it sets is not delivered back here.
                if (AccessToken.getCurrentAccessToken() == null) {

                    // means that current user not logged in with facebook
                    Intent intent = new Intent(FacebookPageTools.this, FacebookPage.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onError(Exception exception) {

            }
        });


        // Registered in onCreate because activity result launchers must be registered before the
        // activity reaches STARTED. Its results go to a ToolsResultListener.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ToolsResultListener(this));

    }

    /**
     * Each call builds a new ShareDialog and callback on the shared CallbackManager. The reward
     * request is sent only from onSuccess; cancel and error just log.
     */
    public void shareApp(){
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getString(R.string.app_link)))
                .build();



        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("FacebookPageTools","result:"+result.toString());

                //if success, send request and get 10 broadcast messages
                addBulks(getString(R.string.fbrewardBulkMessage));



            }

            @Override
            public void onCancel() {
                Log.d("FacebookPageTools","onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FacebookPageTools","FacebookException:"+error.getMessage());
            }
        });
        // AUTOMATIC lets the SDK pick the share mode that is available on the device.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Unlike CreditStateModel.addBulks, the count is fixed at 10 in both NoOfBulks and
     * rewardAmount, rewardType is "Broadcast message", an originalJson tag is added, and the
     * package name is a literal. No retry policy or cache flag is set, so Volley's request
     * defaults apply.
     */
    private void addBulks(String content) {
        VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
        RequestQueue requestQueue = volleySingleton.requestQueue;
        StringRequest request = new StringRequest(Request.Method.POST, "https://chat-api.example/gcm_server_php/AddBulksNew.php",
                new com.jalvalin.randomneighborchatNew.UploadAndShareAnswerListener(18, this, content),
                new ToolsResultListener(this)) {

            @Override
            public Map<String, String> getParams() {
                HashMap params = new HashMap();
                params.put("sub_email", SocketInstance.currentUser.getEmail());
                params.put("NoOfBulks", String.valueOf(10));
                String versionNum = String.valueOf(308);
                params.put("versionCode", versionNum);
                params.put("originalJson", "RewardedAdFBS");

                String packageNameStr = "com.jalvalin.randomneighborchatNew";
                params.put("packageName", packageNameStr);

                params.put("rewardAmount", "10");
                params.put("rewardType", "Broadcast message");

                return params;
            }
        };
        requestQueue.add(request);
    }

}
