/*
 * Shows a Facebook login button and reports the result to whoever started the activity. onCreate
 * binds the layout, creates a CallbackManager and registers a login callback; the callback sets
 * RESULT_OK on success or RESULT_CANCELED on cancel and then finishes. onActivityResult passes
 * every result to the CallbackManager, which is how the Facebook SDK routes the login outcome to
 * that callback. The manager therefore has to exist before any result arrives.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jalvalin.randomneighborchatNew.databinding.ActivityFacebookPageBinding;

import java.util.Arrays;

public class FacebookPage extends AppCompatActivity {

    public ActivityFacebookPageBinding binding;
    public CallbackManager callbackManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the login callback below would never be invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_facebook_page);
        binding.setLifecycleOwner(this);
        binding.setActivity(this);

        callbackManager = CallbackManager.Factory.create();

        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setPermissions(Arrays.asList("email","read_audience_network_insights"));

        // The rerequest auth type makes the SDK ask again for permissions the user declined on an
        // earlier login.
        loginButton.setAuthType("rerequest");
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }

            // On error, no result is set and the activity stays open; if it is finished later, the
            // caller sees the default RESULT_CANCELED.
            @Override
            public void onError(FacebookException exception) {
            }
        });


    }
}
