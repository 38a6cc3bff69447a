/*
 * Stand-in for the device's fused location provider under Robolectric: a shadow of the class that
 * play-services-location 21.0.1 hands out from LocationServices.getFusedLocationProviderClient
 * (com.google.android.gms.internal.location.zzbp), named in src/test/resources/robolectric.properties.
 * Google Play services is not on this machine, so the real client never answers. Here
 * getLastLocation() answers with the newest last known location of the device's LocationManager
 * (which a test sets through Robolectric's ShadowLocationManager), or null when there is none.
 */
package stubs;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.internal.location.zzbp", isInAndroidSdk = false)
public class ShadowFusedLocationProviderClient {

    @Implementation
    protected Task<Location> getLastLocation() {
        try {
            LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            Location last = null;
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            return Tasks.forResult(last);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
