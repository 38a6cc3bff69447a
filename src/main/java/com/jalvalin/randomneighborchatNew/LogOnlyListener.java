package com.jalvalin.randomneighborchatNew;

import android.util.Log;
import android.view.ContextMenu;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A callback that does nothing beyond a log line: used where a caller needs a listener but wants
 * no action (a request whose answer or error is ignored, a list without row menus or without tap
 * action). The mode only names the caller in the log.
 */
public final class LogOnlyListener implements Response.Listener, Response.ErrorListener,
        RecyclerViewAdapter.ObjectListOnClickItemListener, RecyclerViewAdapter.ObjectListOnCreateContextMenuListener {

    public final int mode;

    public LogOnlyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onResponse(Object response) {
        Log.d("LogOnlyListener", mode + ": " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("LogOnlyListener", mode + ": " + error);
    }

    @Override
    public void onItemClick(Object item) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, Object item) {
    }
}
