/*
 * Handles the server's reply to a registration or reg-id update. It first starts a
 * RegIdFollowupTask thread, then, if the reply is non-empty, copies account state into local
 * storage. Rank and activity level go to the myPref preferences, the chat block status becomes a
 * boolean in the supplied preferences, and each blocker list replaces its table through the
 * ContentResolver. Each list sits in its own try, so a bad list is emptied without stopping the
 * others. The reply, its inner object and the block status must all parse for the later steps to
 * run.
 */
package com.jalvalin.randomneighborchatNew.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RegistrationResponseListener implements Response.Listener {
    public final GCMIntentService gcmService;
    public final Context context;
    public final String email;
    public final String regId;
    public final String fcmToken;
    /**
     * Receives only the globalblk flag; rank and activity level go to the myPref file looked up on
     * each call.
     */
    public final SharedPreferences preferences;
    /**
     * 0 selects the update path, which reads updateinitials. Any other value selects the
     * registration path, which reads registerinitials and refreshes two extra tables.
     */
    public final int responseType;

    public RegistrationResponseListener(GCMIntentService gcmService, Context context, String email, String regId, String fcmToken, SharedPreferences preferences, int responseType) {
        this.responseType = responseType;
        this.gcmService = gcmService;
        this.context = context;
        this.email = email;
        this.regId = regId;
        this.fcmToken = fcmToken;
        this.preferences = preferences;
    }

    @Override
    public final void onResponse(Object response) {
        // The cast is outside every try, so a non-String reply throws out of this method.
        String result = (String) response;
        switch (responseType) {
            case 0:
                // The follow-up starts before the reply is parsed. It runs even for an empty or
                // malformed reply, concurrently with the writes below.
                new Thread(new RegIdFollowupTask(gcmService, context, email, regId, fcmToken, 0)).start();

                try {
                    // A null or empty reply skips every local update, leaving prefs and tables as
                    // they were.
                    if (!TextUtils.isEmpty(result)) {
                        Log.d("UPDT:REGID_TAG", "Received response: " + result);
                        JSONObject jj2 = new JSONObject(result);
                        // A missing updateinitials key throws to the outer catch, leaving all
                        // local state unchanged.
                        JSONObject j2 = jj2.getJSONObject("updateinitials");

                        // Extract rank and activity level
                        try {
                            // Parsing to int checks the values and normalizes them; for example,
                            // "07" is stored as "7". A missing or non-numeric value, including one
                            // with spaces, goes to the catch, which resets both to "0" even if
                            // only one was bad.
                            String rank = j2.getString("rank");
                            String activityLevel = j2.getString("activitylevel");
                            int rankValue = Integer.parseInt(rank);
                            int levelValue = Integer.parseInt(activityLevel);
                            Log.d("UPDT:REGID_TAG", "Parsed rank: " + rankValue + ", activity level: " + levelValue);

                            // Mode 0 is MODE_PRIVATE. This path reads myPref through the service
                            // rather than the context field.
                            SharedPreferences sharedPreferences = gcmService.getSharedPreferences("myPref", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("rank", String.valueOf(rankValue));
                            editor.putString("activitylevel", String.valueOf(levelValue));
                            editor.apply();
                        } catch (Exception e) {
                            Log.e("UPDT:REGID_TAG", "Error parsing rank or activity level", e);
                            SharedPreferences sharedPreferences = gcmService.getSharedPreferences("myPref", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("rank", "0");
                            editor.putString("activitylevel", "0");
                            editor.apply();
                        }

                        // Extract and handle block in chat status
                        String blockInChatStatus = j2.getString("blockinchatstatus");
                        int blkTime = Integer.parseInt(blockInChatStatus);
                        Log.d("UPDT:REGID_TAG", "Block in chat status: " + blkTime);
                        // Any positive value, for example 30, sets the flag; zero or a negative
                        // value clears it.
                        if (blkTime > 0) {
                            preferences.edit().putBoolean("globalblk", true).apply();
                        } else {
                            preferences.edit().putBoolean("globalblk", false).apply();
                        }

                        // Process room blockers
                        try {
                            JSONArray roomBlockersArray = j2.getJSONArray("roomblockers");
                            Log.d("UPDT:REGID_TAG", "Room blockers array length: " + roomBlockersArray.length());

                            // The table is cleared only once the array is found, but the catch
                            // clears it too. A missing array or a bad entry partway through
                            // therefore leaves the table empty, never stale or half-filled.
                            gcmService.getContentResolver().delete(DataProvider.blockersRoomsUri, null, null);

                            for (int j = 0; j < roomBlockersArray.length(); j++) {
                                JSONObject rBO = roomBlockersArray.getJSONObject(j);
                                ContentValues dataMap = new ContentValues();
                                // The blocked value is stored as a string in the blockstatus
                                // column, one row per entry; an empty array leaves the table
                                // empty.
                                dataMap.put("roomid", rBO.getString("roomid"));
                                dataMap.put("blockstatus", rBO.getString("blocked"));
                                gcmService.getContentResolver().insert(DataProvider.blockersRoomsUri, dataMap);
                            }
                        } catch (Exception e) {
                            Log.e("UPDT:REGID_TAG", "Error processing room blockers array", e);
                            gcmService.getContentResolver().delete(DataProvider.blockersRoomsUri, null, null);
                        }

                        // Process user room blockers
                        try {
                            JSONArray userRoomBlockersArray = j2.getJSONArray("userroomblockers");
                            Log.d("UPDT:REGID_TAG", "User room blockers array length: " + userRoomBlockersArray.length());

                            // Same replace-or-empty rule as the room blockers, applied to the user
                            // room blockers table.
                            gcmService.getContentResolver().delete(DataProvider.blockersUserRoomsUri, null, null);

                            for (int j = 0; j < userRoomBlockersArray.length(); j++) {
                                JSONObject uBO = userRoomBlockersArray.getJSONObject(j);
                                ContentValues dataMap = new ContentValues();
                                dataMap.put("roomid", uBO.getString("roomid"));
                                dataMap.put("blockstatus", uBO.getString("blocked"));
                                gcmService.getContentResolver().insert(DataProvider.blockersUserRoomsUri, dataMap);
                            }
                        } catch (Exception e) {
                            Log.e("UPDT:REGID_TAG", "Error processing user room blockers array", e);
                            gcmService.getContentResolver().delete(DataProvider.blockersUserRoomsUri, null, null);
                        }
                    }
                } catch (Exception e) {
                    // Logged only. Sections written before the failure stay written.
                    Log.e("UPDT:REGID_TAG", "Error processing server response", e);
                }
                break;
            default:
                // Task type 1 changes only the follow-up's log text.
                new Thread(new RegIdFollowupTask(gcmService, context, email, regId, fcmToken, 1)).start();
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jj2 = new JSONObject(result);
                        // A missing registerinitials key throws to the outer catch, leaving all
                        // local state unchanged.
                        JSONObject j2 = jj2.getJSONObject("registerinitials");

                        // Extract rank and activity level
                        try {
                            String rank = j2.getString("rank");
                            String activityLevel = j2.getString("activitylevel");
                            int rankValue = Integer.parseInt(rank);
                            int levelValue = Integer.parseInt(activityLevel);
                            // This path reads myPref through the context field rather than the
                            // service. A bad rank or level resets both to "0", as in the update
                            // path.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("myPref", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("rank", String.valueOf(rankValue));
                            editor.putString("activitylevel", String.valueOf(levelValue));
                            editor.apply();
                        } catch (Exception e) {
                            SharedPreferences sharedPreferences = context.getSharedPreferences("myPref", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("rank", "0");
                            editor.putString("activitylevel", "0");
                            editor.apply();
                        }

                        // Extract and handle block in chat status
                        String blockInChatStatus = j2.getString("blockinchatstatus");
                        int blkTime = Integer.parseInt(blockInChatStatus);
                        if (blkTime > 0) {
                            preferences.edit().putBoolean("globalblk", true).apply();
                        } else {
                            preferences.edit().putBoolean("globalblk", false).apply();
                        }

                        // Process room blockers
                        try {
                            JSONArray roomBlockersArray = j2.getJSONArray("roomblockers");
                            // Cleared after the array is found and again in the catch, so the
                            // table ends either fully replaced or empty.
                            gcmService.getContentResolver().delete(DataProvider.blockersRoomsUri, null, null);
                            for (int j = 0; j < roomBlockersArray.length(); j++) {
                                JSONObject rBO = roomBlockersArray.getJSONObject(j);
                                ContentValues dataMap = new ContentValues();
                                dataMap.put("roomid", rBO.getString("roomid"));
                                dataMap.put("blockstatus", rBO.getString("blocked"));
                                gcmService.getContentResolver().insert(DataProvider.blockersRoomsUri, dataMap);
                            }
                        } catch (Exception e) {
                            gcmService.getContentResolver().delete(DataProvider.blockersRoomsUri, null, null);
                        }

                        // Process user room blockers
                        try {
                            JSONArray userRoomBlockersArray = j2.getJSONArray("userroomblockers");
                            gcmService.getContentResolver().delete(DataProvider.blockersUserRoomsUri, null, null);
                            for (int j = 0; j < userRoomBlockersArray.length(); j++) {
                                JSONObject uBO = userRoomBlockersArray.getJSONObject(j);
                                ContentValues dataMap = new ContentValues();
                                dataMap.put("roomid", uBO.getString("roomid"));
                                dataMap.put("blockstatus", uBO.getString("blocked"));
                                gcmService.getContentResolver().insert(DataProvider.blockersUserRoomsUri, dataMap);
                            }
                        } catch (Exception e) {
                            gcmService.getContentResolver().delete(DataProvider.blockersUserRoomsUri, null, null);
                        }

                        // Process blockers
                        try {
                            JSONArray blockersArray = j2.getJSONArray("blockerspp");
                            // The registration path also replaces the blockers table with one
                            // blockeremail row per entry in blockerspp, using the same
                            // replace-or-empty rule.
                            gcmService.getContentResolver().delete(DataProvider.blockersUri, null, null);
                            for (int j = 0; j < blockersArray.length(); j++) {
                                JSONObject uBO = blockersArray.getJSONObject(j);
                                ContentValues dataMap = new ContentValues();
                                dataMap.put("blockeremail", uBO.getString("blocker_email"));
                                gcmService.getContentResolver().insert(DataProvider.blockersUri, dataMap);
                            }
                        } catch (Exception e) {
                            gcmService.getContentResolver().delete(DataProvider.blockersUri, null, null);
                        }

                        // Process blocked
                        try {
                            // Here the table is cleared before the array lookup. A missing
                            // blockedpp key empties it, the same result the catch gives for a bad
                            // entry.
                            gcmService.getContentResolver().delete(DataProvider.blockedUri, null, null);
                            JSONArray blockedArray = j2.getJSONArray("blockedpp");
                            for (int j = 0; j < blockedArray.length(); j++) {
                                JSONObject uBO = blockedArray.getJSONObject(j);
                                ContentValues dataMap = new ContentValues();
                                dataMap.put("blockedemail", uBO.getString("blocked_email"));
                                gcmService.getContentResolver().insert(DataProvider.blockedUri, dataMap);
                            }
                        } catch (Exception e) {
                            gcmService.getContentResolver().delete(DataProvider.blockedUri, null, null);
                        }
                    }
                } catch (Exception e) {
                    Log.e("UPDT:REGID_TAG", "Error processing registration response", e);
                }
        }
    }
}
