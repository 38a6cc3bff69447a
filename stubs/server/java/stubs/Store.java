/*
 * The backend stand-in's store (see stubs.Backend): what the app's server keeps, in memory, for as
 * long as the stand-in runs. Endpoints read and change it; answers are computed from it.
 */
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** A registered user and the device that registered. */
    public static final class User {
        public final String email;
        public String name = "";
        public String gender = "";
        public String age = "";
        public String avatar = "";
        public String regId = "";
        public String deviceId = "";
        public String locLong = "";
        public String locLat = "";
        public String subStatus = "0";
        public int rank;
        public int activityLevel;
        public boolean banned;

        User(String email) {
            this.email = email;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    private int nextId = 1000;

    /** The user of a device: the one registered from it, or a new user with a new id. */
    public User userForDevice(String deviceId, String regId) {
        for (User user : users.values()) {
            if (!deviceId.isEmpty() ? deviceId.equals(user.deviceId) : regId.equals(user.regId)) {
                return user;
            }
        }
        User user = new User(String.valueOf(nextId++));
        user.deviceId = deviceId;
        user.regId = regId;
        users.put(user.email, user);
        return user;
    }

    public List<User> usersWhere(java.util.function.Predicate<User> test) {
        List<User> found = new ArrayList<>();
        for (User user : users.values()) {
            if (test.test(user)) {
                found.add(user);
            }
        }
        return found;
    }
}
