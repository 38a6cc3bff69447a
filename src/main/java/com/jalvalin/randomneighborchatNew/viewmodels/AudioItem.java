/*
 * Holds one audio row's display time, local file path and send status, and opens such a file in an
 * external audio player through the app's FileProvider authority.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalvalin.randomneighborchatNew.R;

import java.io.File;

/**
 * One audio row of the private chat: the shown time, the local file and the send status.
 */
public class AudioItem {
    public String text;
    public String audioPath;
    public int status;

    /**
     * The first argument goes to text and the second to audioPath; status stays 0 unless the
     * three-argument constructor sets it.
     */
    public AudioItem(String time, String message) {
        this.text = time;
        this.audioPath = message;
    }

    public AudioItem(String time, String message, int status) {
        this(time, message);
        this.status = status;
    }

    // plays the file in the device's audio player
    public static void playAudio(View view, String audioPath) {
        Context context = view.getContext();
        try {
            Uri uri = FileProvider.getUriForFile(context, "com.jalvalin.randomneighborchatNew.fileprovider", new File(audioPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "audio/*");
            // The read grant lets the receiving player open the content URI without any storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
        }
    }
}
