package com.jalvalin.randomneighborchatNew.downloadutils;

/**
 * Holds no state or behaviour; it only has a public no-argument constructor.
 */
public class DownloadUtil {

    public DownloadUtil() {
    }

}
