/*
 * Revokes Facebook permissions by sending an asynchronous DELETE Graph request with the current
 * access token, and reports the reply to the given callback.
 */
package com.jalvalin.randomneighborchatNew.facebooktools;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

public class PermissionRequest {

    public static void revokePermission(String permission, GraphRequest.Callback onRevoke)
    {
        String path;

        // The value "app" targets the whole /me/permissions path; any other string revokes only
        // that entry, so "email" gives /me/permissions/email. permission must not be null, because
        // equals is called on it.
        if (permission.equals("app"))
        {
            path = "/me/permissions";
        }else{
            path = "/me/permissions/" + permission;
        }

        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(),
                path,
                onRevoke);
        request.setHttpMethod(HttpMethod.DELETE);
        request.executeAsync();
    }
}
