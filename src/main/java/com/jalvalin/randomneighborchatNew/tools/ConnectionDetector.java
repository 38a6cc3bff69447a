/*
 * Checks the active network for two conditions: private DNS with a named server, and an up network
 * interface whose name suggests a tunnel. Both checks are static and take what they need as
 * arguments. The context field is only stored so that callers can read it.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public class ConnectionDetector {
    public final Context context;

    /**
     * Kinds of result a caller can choose after running these checks. The checks themselves return
     * booleans.
     */
    public enum ConnectionIssue {
        NONE,
        DNS,
        VPN
    }

    public ConnectionDetector(@NonNull Context context) {this.context = context;}

    /**
     * Returns true only on API 28 or later, and only when the active network has link properties
     * that name a private DNS server and report private DNS as active. A missing network, missing
     * link properties or a null server name each give false, as does any older API level.
     */
    public static boolean isPrivateDnsEnabled(ConnectivityManager connectivityManager ) {
        if (Build.VERSION.SDK_INT >= 28) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
            if (linkProperties == null) {
                return false;
            }

            Log.d("ConnectionDetector", "isPrivateDNSAc: " + linkProperties.isPrivateDnsActive());
            Log.d("ConnectionDetector", "linkProperties.getPrivateDnsServerName(): " + linkProperties.getPrivateDnsServerName());
            Log.d("ConnectionDetector", "linkProperties.getDomains(): " + linkProperties.getDomains());
            Log.d("ConnectionDetector", "linkProperties.getInterfaceName(): " + linkProperties.getInterfaceName());

            // Per the platform API, the server name is null unless a specific hostname is
            // configured. Private DNS running without a named host is therefore still reported as
            // false.
            if(linkProperties.getPrivateDnsServerName() == null) {
                return false;
            } else {
                return linkProperties.isPrivateDnsActive();
            }

        } else {
            Log.d("ConnectionDetector", "isPrivateDNSAc: " + false);
        }
        return false;
    }
    /**
     * Walks every network interface and returns true at the first one that is up and whose name
     * contains tun, ppp or pptp; for example, tun0 matches. A SocketException while listing is
     * recorded in Crashlytics, and the result falls back to false.
     */
    public static boolean hasVpnInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.isUp()) {
                    String ifaceName = networkInterface.getName();
                    Log.d("ConnectionDetector", "IFACE NAME: " + ifaceName);
                    if (ifaceName.contains("tun") || ifaceName.contains("ppp") || ifaceName.contains("pptp")) {
                        return true;
                    }
                }
            }
        } catch (SocketException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return false;
    }
}
