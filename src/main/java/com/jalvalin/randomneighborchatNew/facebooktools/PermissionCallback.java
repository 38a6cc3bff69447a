/*
 * Turns an IPermissionResponse listener into a GraphRequest.Callback, so callers can pass it to
 * Graph request methods such as PermissionRequest.revokePermission.
 */
package com.jalvalin.randomneighborchatNew.facebooktools;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public class PermissionCallback {

    public final GraphRequest.Callback callback;
    public PermissionCallback(IPermissionResponse response) {
        // The method reference sends each GraphResponse unchanged to the listener's onCompleted.
        this.callback = response::onCompleted;
    }

    public interface IPermissionResponse{
        void onCompleted(GraphResponse response);
    }
}
