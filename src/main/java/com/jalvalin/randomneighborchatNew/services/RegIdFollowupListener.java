package com.jalvalin.randomneighborchatNew.services;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.InstrumentManager;
import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;
import com.unity3d.services.ads.token.INativeTokenGeneratorListener;
import com.unity3d.services.ads.token.InMemoryTokenStorage;
import com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.SharedInstances;
import com.vungle.ads.internal.util.FileUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * One callback object shared by several libraries. Only onCompleted reads mode; the other methods
 * ignore it.
 */
public final class RegIdFollowupListener implements Response.Listener, Response.ErrorListener, OnCompleteListener, OnSuccessListener, INativeTokenGeneratorListener, IInvocationCallbackInvoker, FileUtility.ObjectInputStreamProvider, FeatureManager.Callback, Transformer {
    public final int mode;

    public RegIdFollowupListener(int mode) {
        this.mode = mode;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        String response = (String) obj;
        SingleMediatorLiveEvent roomEvent = GCMIntentService.roomRefreshEvent;
    }

    @Override // com.vungle.ads.internal.util.FileUtility.ObjectInputStreamProvider
    public final ObjectInputStream provideObjectInputStream(InputStream inputStream) throws IOException {
        return FileUtility.a(inputStream);
    }

    @Override // com.google.android.datatransport.Transformer
    public final Object apply(Object obj) {
        return TransportClientModule.b((byte[]) obj);
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        // Only logs; the request is not retried here. A null message prints as "null".
        Log.e("REGID_FOLLOWUP", "Error fetching topics: " + volleyError.getMessage());
    }

    @Override // com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker
    public final void invokeCallback(Invocation invocation) {
        SharedInstances.a(invocation);
    }

    @Override // com.facebook.internal.FeatureManager.Callback
    public final void onCompleted(boolean enabled) {
        // Only 7 and 8 have their own branch. Every other mode, including the 3 set in onComplete,
        // takes the default.
        switch (this.mode) {
            case 7:
                InstrumentManager.a(enabled);
                return;
            case 8:
                InstrumentManager.b(enabled);
                return;
            default:
                InstrumentManager.c(enabled);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // A new token is requested only after the old one was deleted. On failure the old token is
        // left in place and nothing is retried.
        if (task.isSuccessful()) {
            Log.d("REGID_FOLLOWUP", "Successfully deleted old token.");
            // A new instance with mode 3 receives the token in onSuccess.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new RegIdFollowupListener(3));
            return;
        }
        Log.e("REGID_FOLLOWUP", "Failed to delete old token.");
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        String token = (String) obj;
    }

    @Override // com.unity3d.services.ads.token.INativeTokenGeneratorListener
    public final void onReady(String token) {
        InMemoryTokenStorage.a(token);
    }
}
