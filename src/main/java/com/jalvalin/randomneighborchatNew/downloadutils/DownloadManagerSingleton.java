package com.jalvalin.randomneighborchatNew.downloadutils;

import android.app.DownloadManager;

/**
 * Process-wide DownloadManager holder. The field stays null until some code assigns it.
 */
public class DownloadManagerSingleton {
    public static DownloadManager downloadManager;
}
