/*
 * Decides whether the current connection is acceptable and, for a private DNS problem, blocks the
 * user with a dialog. isConnectionOk builds a ConnectionDetector and picks a ConnectionIssue from
 * the active network. It uses transport capabilities on API 29 and later, and interface names on
 * older releases. Only a DNS issue shows a non-cancelable dialog, logs a connection_problem
 * analytics event and returns false; every other outcome returns true.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvalin.randomneighborchatNew.R;

public class ConnectionUtils {

    /**
     * The activity serves both as the context for the system service and as the host of the
     * dialog. A null context or a null connectivity service leaves the issue at NONE, so the
     * method returns true.
     */
    public static boolean isConnectionOk(Activity activity) {
        ConnectionDetector detector = new ConnectionDetector(activity);
        ConnectionDetector.ConnectionIssue issue = ConnectionDetector.ConnectionIssue.NONE;

        Context context = detector.context;
        if (context == null) {
            Log.d("ConnectionDetector", "Context is null");
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Log.d("ConnectionDetector", "connectivityManager != null");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    // With no capabilities to inspect, the method returns true at once and skips
                    // both the VPN check and the DNS check.
                    if (networkCapabilities == null) {
                        return true;
                    }
                    // CHECK FOR VPN TRANSPORT
                    boolean vpnInUse = false;
                    try {
                        vpnInUse = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    } catch (Exception e) {
                        Log.e("ConnectionDetector", "Error checking VPN status", e);
                    }
                    Log.d("ConnectionDetector", "vpnInUse:" + vpnInUse);

                    // VPN is tested before private DNS, so a network that has both is classed as
                    // VPN.
                    if (vpnInUse) {
                        issue = ConnectionDetector.ConnectionIssue.VPN;
                    } else if (ConnectionDetector.isPrivateDnsEnabled(connectivityManager)) {
                        issue = ConnectionDetector.ConnectionIssue.DNS;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        // regular transport, no issue
                    }
                } else {
                    //Legacy
                    try {
                        // On this path the checks run only when the active network exists and is
                        // connected. Any exception is logged, recorded in Crashlytics and leaves
                        // the issue at NONE.
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            // No transport capabilities are read on this path, so a VPN is
                            // detected from interface names instead.
                            if (ConnectionDetector.hasVpnInterface()) {
                                issue = ConnectionDetector.ConnectionIssue.VPN;

                            } else if (ConnectionDetector.isPrivateDnsEnabled(connectivityManager)) {
                                // This branch runs below API 29, and isPrivateDnsEnabled returns
                                // false below API 28. So only API 28 can reach this assignment.
                                issue = ConnectionDetector.ConnectionIssue.DNS;
                            }
                        }
                    } catch (Exception e) {
                        Log.d("ConnectionDetector", " " + e.getMessage());
                        Log.d("ConnectionDetector", "exception");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

            } else {
                Log.d("ConnectionDetector", "connectivityManager = null");
            }
        }

        // Only DNS has its own case. NONE and VPN both fall to the default branch and return true.
        switch (issue) {
            case DNS -> {
                Log.d("ConnectionUtils", issue.name());
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (issue == ConnectionDetector.ConnectionIssue.DNS) {
                    builder.setTitle(R.string.dns_issue_title);
                    builder.setMessage(R.string.dns_issue_message);
                    // The listener is built with index 0 for the settings button and index 1 for
                    // the cancel button below.
                    builder.setPositiveButton(R.string.open_settings, new SettingsClickListener(activity, 0));
                } else if (issue == ConnectionDetector.ConnectionIssue.VPN) {
                    builder.setTitle(R.string.vpn_detected_title);
                    builder.setMessage(R.string.vpn_detected_message);
                }
                // Because the dialog is not cancelable, it can only be closed through one of its
                // two buttons.
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel_btn, new SettingsClickListener(activity, 1))
                        .show();
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                Bundle bundle = new Bundle();
                // The analytics event carries the issue name under connection_issue, and in this
                // case that name is always DNS.
                bundle.putString("connection_issue", issue.name());
                firebaseAnalytics.logEvent("connection_problem", bundle);
                return false;
            }
            default -> { return true; }
        }
    }

}
