package com.jalvalin.randomneighborchatNew;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.jalvalin.randomneighborchatNew.facebooktools.PermissionCallback;

/**
 * The Facebook permission switches that FacebookPageTools opens: one for the login itself
 * (PermissionSwitchListener mode 1) and one for the email permission (mode 0). The switches show
 * the current access token; turning one asks for the permission or revokes it, and each answer
 * shows the token again.
 */
public class PermissionsActivity extends AppCompatActivity implements PermissionCallback.IPermissionResponse {

    public SwitchCompat loginSwitch;
    public SwitchCompat emailSwitch;
    public CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        loginSwitch = findViewById(R.id.login_switch);
        emailSwitch = findViewById(R.id.email_switch);
        // LoginManager answers a login through the callback manager.
        callbackManager = CallbackManager.Factory.create();
        showToken();
        loginSwitch.setOnCheckedChangeListener(new PermissionSwitchListener(this, 1));
        emailSwitch.setOnCheckedChangeListener(new PermissionSwitchListener(this, 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        showToken();
    }

    /** The answer of a revoke: the whole app (login switch off) logs out, one permission refreshes the token. */
    @Override
    public void onCompleted(GraphResponse response) {
        if (response.getError() != null) {
            Toast.makeText(this, response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
            showToken();
        } else if (!loginSwitch.isChecked()) {
            LoginManager.getInstance().logOut();
            showToken();
        } else {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    showToken();
                }

                @Override
                public void OnTokenRefreshFailed(com.facebook.FacebookException exception) {
                    showToken();
                }
            });
        }
    }

    // Setting a switch to the state it shows sends no request (see PermissionSwitchListener).
    private void showToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        loginSwitch.setChecked(token != null);
        emailSwitch.setEnabled(token != null);
        emailSwitch.setChecked(token != null && token.getPermissions().contains("email"));
    }
}
