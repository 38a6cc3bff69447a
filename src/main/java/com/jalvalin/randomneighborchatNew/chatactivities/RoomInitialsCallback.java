package com.jalvalin.randomneighborchatNew.chatactivities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.jalvalin.randomneighborchatNew.downloadutils.DownloadManagerSingleton;
import com.jalvalin.randomneighborchatNew.retrofitmodels.Admin;
import com.jalvalin.randomneighborchatNew.retrofitmodels.RoomInitials;
import com.jalvalin.randomneighborchatNew.retrofitmodels.RoomInitialsResponse;
import com.jalvalin.randomneighborchatNew.retrofitmodels.SpecialAccess;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for a room's initial data. It fills the activity's pending lists and starts
 * downloads of the special-access videos.
 */
class RoomInitialsCallback implements Callback<RoomInitialsResponse> {
    public final RoomActivity activity;
    public RoomInitialsCallback(RoomActivity roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    public void onResponse(Call<RoomInitialsResponse> call, Response<RoomInitialsResponse> response) {
        // A non-2xx response or an empty body is only logged, and the activity's state stays as it
        // was.
        if (response.isSuccessful() && response.body() != null) {

            RoomInitialsResponse roomInitialsResponse = response.body();
            RoomInitials roomInitials = roomInitialsResponse.getRoomInitials();

            activity.styleId = roomInitialsResponse.getRoomInitials().getStyleId();
            Log.d("GetRoomInit", "Style:"+activity.styleId);

            // The server may omit any of these lists. A null list is skipped, and entries are
            // appended without clearing first.
            if(roomInitials.getRoomAdmins()!=null) {
                for (Admin admin : roomInitials.getRoomAdmins()) {
                    Log.d("GetRoomInit", ":adminListEmailsEmail: " + admin.getEmail());
                    activity.pendingMessages.add(admin.getEmail());

                }
            }
            Log.d("GetRoomInit", "-----------------------------" );
            if(roomInitials.getAssignSupervisors()!=null){
                for (Admin admin : roomInitials.getAssignSupervisors()) {
                    Log.d("GetRoomInit", "assignAdmins:Email: " + admin.getEmail());
                    activity.pendingSupervisors.add(admin.getEmail());
                }
            }

            Log.d("GetRoomInit", "-----------------------------" );
            if(roomInitials.getAuthorizeSendRoomImage()!=null) {
                for (Admin admin : roomInitials.getAuthorizeSendRoomImage()) {
                    Log.d("GetRoomInit", "authorizeToSendImages:Email: " + admin.getEmail());
                    activity.pendingBlocked.add(admin.getEmail());

                }
            }
            Log.d("GetRoomInit", "-----------------------------" );


            // Set only on a successful response, before the special-access entries are processed.
            activity.isLoadingChats = true;

            if(roomInitials.getSpAcc()!=null) {
                for (SpecialAccess admin : roomInitials.getSpAcc()) {
                    Log.d("GetRoomInit", "spacc:Email: " + admin.getSubEmail());
                    // Every email is recorded, including "nospacc", before the sentinel check
                    // below.
                    activity.pendingAdmins.add(admin.getSubEmail());
                    Context appContext = activity.getApplicationContext();
                    String userEmail = admin.getSubEmail();
                    Log.d(activity.logTag, "to download:" + userEmail);
                    // "nospacc" marks an entry with nothing to download.
                    if(userEmail.equals("nospacc")){

                    } else if (
                            ( Build.VERSION.SDK_INT < 23)
                                    || (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29
                                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                    || (Build.VERSION.SDK_INT > 29 && Build.VERSION.SDK_INT <= 32
                                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                    || (Build.VERSION.SDK_INT >= 33
                                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED)
                    ) {
                        // Downloads only with storage access for this API level: none below 23,
                        // write and read on 23-29, read on 30-32, audio, images and video on 33
                        // and above. Without it, nothing is fetched and no permission is requested
                        // here.
                        String fileName = userEmail + ".mp4";
                        String outputFilePath = appContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + fileName;
                        Log.d(activity.logTag, outputFilePath);

                        File outputFile = new File(outputFilePath);

                        if (!outputFile.exists()) {
                            Log.d(activity.logTag,"File not exist");

                            String URL = "https://chat-service.example/gcm_server_php/Video/spacc/" + userEmail + ".mp4";
                            String directory = Environment.DIRECTORY_MOVIES;
                            // One DownloadManager is kept in a static field and created on first
                            // use.
                            if (DownloadManagerSingleton.downloadManager == null) {
                                DownloadManagerSingleton.downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                            }
                            DownloadManager downloadManager = DownloadManagerSingleton.downloadManager;
                            Log.d("downloadutils", "Starting download...");
                            Log.d("downloadutils", "Download URL: " + URL);
                            Log.d("downloadutils", "File Name: " + fileName);
                            Log.d("downloadutils", "File Type: " + directory);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(URL));
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            request.setAllowedOverRoaming(true);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            request.setDestinationInExternalFilesDir(appContext, directory, fileName);
                            // The download id is only logged and never stored.
                            Log.d("downloadutils", "Download started with ID: " + downloadManager.enqueue(request));
                        } else {
                            Log.d(activity.logTag,"File exist");
                        }
                    }







                }
            }



        }else {
            Log.e("GetRoomInit", "Response failed with code: " + response.code());
        }
    }

    @Override
    public void onFailure(Call<RoomInitialsResponse> call, Throwable t) {
        // Only logged. There is no retry, and the pending lists stay as they were.
        Log.e("GetRoomInit API Error", "Failed to connect: " + t.getMessage());
    }
}
