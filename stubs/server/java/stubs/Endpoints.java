/*
 * The endpoints of the backend stand-in (stubs.Backend), each answering from stubs.Store in the
 * format that the app's code reads.
 */
package stubs;

final class Endpoints {
    private Endpoints() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // the launcher's first call: the id (the app calls it "email") of this device's user
        backend.on("getMyID.php", r -> store.userForDevice(
                r.get("deviceID", r.get("DeviceID", "")), r.get("regId", r.get("regid", ""))).email);
    }
}
