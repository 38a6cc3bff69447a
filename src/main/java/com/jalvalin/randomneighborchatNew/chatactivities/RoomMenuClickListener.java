package com.jalvalin.randomneighborchatNew.chatactivities;

import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

// menu items click listeners
public final class RoomMenuClickListener implements MenuItem.OnMenuItemClickListener {

    public final int kind;
    public final RoomActivity activity;
    public final OnLineSubs subs;
    public RoomMenuClickListener(RoomActivity activity, OnLineSubs subs, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.subs = subs;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        final RoomActivity activity = this.activity;
        final OnLineSubs subs = this.subs;
        switch (kind) {
            case 0: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    activity.chatViews.correctScrollListener.reset();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, activity.positiveYelloCardURL,
                            new MessageResponseListener(activity, nickName, 8),
                            new RoomActivityCallbacks(activity, 25))
                    {
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_email", email);
                            params.put("access_code", "YOUR_ACCESS_CODE");
                            return params;
                        }
                    };

                    mQueue.add(stringRequest);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            case 1: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final String regId = subs.getRegID();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, activity.yelloCardURL,
                            new MessageResponseListener(activity, nickName, 6),
                            new RoomActivityCallbacks(activity, 23))
                    {
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_email", email);
                            params.put("regid", regId);
                            params.put("access_code", "YOUR_ACCESS_CODE");
                            return params;
                        }
                    };

                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }

            case 2: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final String regId = subs.getRegID();
                    final String devId = subs.getDeviceID();
                    activity.chatViews.correctScrollListener.reset();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, activity.invitepositiveyelloCardURL,
                            new MessageResponseListener(activity, nickName, 16),
                            new RoomActivityCallbacks(activity, 29))
                    {
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_email", email);
                            params.put("user_regid", regId);
                            params.put("user_deviceid", devId);
                            params.put("access_code", "YOUR_ACCESS_CODE");
                            return params;
                        }
                    };

                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }

            case 3: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    AdapterView.AdapterContextMenuInfo listMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    activity.chatViews.correctScrollListener.reset();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, activity.muteURL,
                            new MessageResponseListener(activity, nickName, 10),
                            new RoomActivityCallbacks(activity, 27))
                    {
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("email", email );
                            return params;
                        }
                    };

                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }

            case 4: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    AdapterView.AdapterContextMenuInfo listMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final String regId = subs.getRegID();
                    activity.chatViews.correctScrollListener.reset();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, activity.degradeyelloCardURL,
                            new MessageResponseListener(activity, nickName, 15),
                            new RoomActivityCallbacks(activity, 28))
                    {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("email", email);
                            params.put("regid", regId);
                            params.put("access_code", "YOUR_ACCESS_CODE");
                            return params;
                        }
                    };

                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }

            case 5: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    AdapterView.AdapterContextMenuInfo listMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final String regId = subs.getRegID();
                    final String dId = subs.getDeviceID();
                    activity.chatViews.correctScrollListener.reset();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, activity.muteyaref,
                            new MessageResponseListener(activity, nickName, 9),
                            new RoomActivityCallbacks(activity, 26))
                    {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("email", email);
                            params.put("regid", regId);
                            params.put("deviceid", dId);
                            params.put("access_code", "YOUR_ACCESS_CODE");
                            return params;
                        }
                    };

                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }

            default: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final String regId = subs.getRegID();
                    final String devId2 = subs.getDeviceID();
                    activity.chatViews.correctScrollListener.reset();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, activity.removeyaref,
                            new MessageResponseListener(activity, nickName, 7),
                            new RoomActivityCallbacks(activity, 24))
                    {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("email", email);
                            params.put("regid", regId);
                            params.put("deviceid", devId2);
                            params.put("access_code", "YOUR_ACCESS_CODE");
                            return params;
                        }
                    };
                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }
        }
    }

}
