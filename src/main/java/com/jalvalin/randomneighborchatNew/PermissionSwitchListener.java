/*
 * Turns a switch change into a login or revoke request through LoginManager and PermissionRequest,
 * or mirrors the change on a Chip, depending on mode. Modes 0 and 1 act only when the switch state
 * and the current access token disagree, so setting the switch to match the existing state sends
 * no request.
 */
package com.jalvalin.randomneighborchatNew;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.material.chip.Chip;
import com.jalvalin.randomneighborchatNew.facebooktools.PermissionCallback;
import com.jalvalin.randomneighborchatNew.facebooktools.PermissionRequest;

import java.util.Arrays;
import java.util.Set;

/**
 * Switch listener. Mode 0 toggles the email permission, mode 1 toggles the login itself, and any
 * other mode hands the new state to the Chip that is its target.
 */
public final class PermissionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    /**
     * Both Activity and View implement KeyEvent.Callback, so this one field can hold the
     * PermissionsActivity used by modes 0 and 1 or the Chip used by other modes. A target of the
     * wrong type throws ClassCastException at the cast.
     */
    public final KeyEvent.Callback target;
    public PermissionSwitchListener(KeyEvent.Callback target, int mode){
        this.mode=mode;
        this.target=target;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode){
            case 0:
                PermissionsActivity emailAdapter=(PermissionsActivity)target;
                AccessToken token = AccessToken.getCurrentAccessToken();
                // Mode 0 calls getPermissions directly on the current token, so a token must
                // already exist. permissions is the set of permissions that token already holds.
                Set<String> permissions = token.getPermissions();
                // When checked without email, email is requested through a read-permission login.
                // When unchecked with email, only that permission is revoked. Any other
                // combination does nothing.
                if (isChecked && !permissions.contains("email")) {
                    LoginManager.getInstance().logInWithReadPermissions(emailAdapter, Arrays.asList("email"));
                } else if (!isChecked && permissions.contains("email")) {
                    PermissionRequest.revokePermission("email",
                            new PermissionCallback(emailAdapter).callback);
                }
                break;
            case 1:
                PermissionsActivity facebook=(PermissionsActivity)target;
                // A null token means the user is not logged in, so checking starts a login for
                // public_profile. Unchecking while a token exists revokes "app" through
                // PermissionRequest, and PermissionCallback handles the outcome.
                if (isChecked && AccessToken.getCurrentAccessToken() == null) {
                    LoginManager.getInstance().logInWithReadPermissions(facebook, Arrays.asList("public_profile"));
                } else if (!isChecked && AccessToken.getCurrentAccessToken() != null) {
                    PermissionRequest.revokePermission("app",
                            new PermissionCallback(facebook).callback);
                }
                break;
            default:
                // The chip takes the new state, which runs the chip's own listeners if it differs.
                ((Chip) target).setChecked(isChecked);
                break;
        }
    }
}
