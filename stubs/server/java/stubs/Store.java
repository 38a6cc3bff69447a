/*
 * The backend stand-in's store (see stubs.Backend): what the app's server keeps, in memory, for as
 * long as the stand-in runs. Endpoints read and change it; answers are computed from it.
 */
package stubs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        public boolean registered;
        public String nonce = "";
        public int coins;
        public int styleId;
        public final Set<Integer> styles = new HashSet<>();
        /** Credits by the app's credit_type names: no_of_bulks, no_of_images_pp, no_of_video_pp, no_of_audio_pp. */
        public final Map<String, Integer> credits = new LinkedHashMap<>();
        public String creditsValidTill = "";
        /** User rooms that this user owns (roomcount of get_all_subscriptions_mod.php). */
        public int rooms;
        /** The subscription states the server records, by the app's service names. */
        public final Map<String, Integer> subscriptions = new LinkedHashMap<>();
        public String profilePic = "";
        public boolean profilePicApproved;

        User(String email) {
            this.email = email;
            for (String service : SERVICES) {
                subscriptions.put(service, 0);
            }
        }
    }

    /** The services of en_dis_Ser_Subs_Mod.php and get_all_subscriptions_mod.php. */
    public static final String[] SERVICES = {"pinmeattop", "hidemefromthelist", "noads", "displaycountries",
            "notifywhenonline", "searchinalllist"};

    /** A private message (text, reply or emoji) and its status: 1 stored, 2 delivered, 3 read. */
    public static final class Message {
        public final int id;
        public final String from;
        public final String to;
        public final String text;
        public final String outgoingId;
        public int status = 1;

        Message(int id, String from, String to, String text, String outgoingId) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.text = text;
            this.outgoingId = outgoingId;
        }
    }

    /** A friend request from one user to another, and whether the other accepted it. */
    public static final class Friendship {
        public final String from;
        public final String to;
        public boolean accepted;

        public Friendship(String from, String to) {
            this.from = from;
            this.to = to;
        }
    }

    /** A news item of the main screen; media 1 or 2 carries an image. */
    public static final class Notification {
        public final int id;
        public final String lang;
        public final String content;
        public final String media;
        public final String imageBase64;
        public final String createdAt;

        Notification(int id, String lang, String content, String media, String imageBase64, String createdAt) {
            this.id = id;
            this.lang = lang;
            this.content = content;
            this.media = media;
            this.imageBase64 = imageBase64;
            this.createdAt = createdAt;
        }
    }

    /** A style that coins buy. */
    public static final class Style {
        public final int id;
        public final String name;
        public final int cost;
        public final String properties;

        Style(int id, String name, int cost, String properties) {
            this.id = id;
            this.name = name;
            this.cost = cost;
            this.properties = properties;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** blocker e-mail -> the e-mails that it blocks in private chat. */
    public final Map<String, Set<String>> blocks = new LinkedHashMap<>();
    /** Devices blocked by device id, with the reason. */
    public final Map<String, String> blockedDevices = new LinkedHashMap<>();
    /** notified e-mail -> the e-mails whose coming online it wants to hear of. */
    public final Map<String, Set<String>> notifyMe = new LinkedHashMap<>();
    public final List<Friendship> friendships = new ArrayList<>();
    /** Uploaded media by path under gcm_server_php/ (images/pp/12.jpg, Video/pp/3.mp4, Audio/pp/Paid/4.3gp). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Free voice messages (getAudio.php), base64, by id. */
    public final Map<String, String> audios = new LinkedHashMap<>();
    /** Purchase tokens of Play purchases that a test's own call recorded; verification refuses all others. */
    public final Set<String> purchases = new HashSet<>();
    /** Reports of members: {reporter, reported, reason, details}. */
    public final List<String[]> reports = new ArrayList<>();
    private int nextMedia = 1;
    /** The app's admins (publicadmins of get_chatactivity_initializations_mod.php). */
    public final Set<String> publicAdmins = new HashSet<>();
    /** room id -> e-mails blocked there (roomblockers), and the same for user rooms (userroomblockers). */
    public final Map<String, Set<String>> roomBlocks = new LinkedHashMap<>();
    public final Map<String, Set<String>> userRoomBlocks = new LinkedHashMap<>();
    /** Image messages removed as bad: {orgemail, destemail, orgmessageid, destmessageid}. */
    public final List<String[]> badImages = new ArrayList<>();
    public final Map<Integer, Message> messages = new LinkedHashMap<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final Map<Integer, Style> styles = new LinkedHashMap<>();
    /** getInitialConfig.php's values: the app's own defaults (GCMIntentService), install and integrity checks on. */
    public final Map<String, Integer> config = new LinkedHashMap<>();
    private int nextId = 1000;
    private int nextMessage = 1;

    public Store() {
        String[] keys = {"INT_ADS_SHCNT_FB_MED_CA_COUNT", "INT_ADS_ENTER_ROOM_ACTIVITY_COUNT",
                "INT_ADS_ENTER_USER_ROOM_ACTIVITY_COUNT", "INT_ADS_OTHER_UTIL_COUNT", "INT_ADS_AUD_SHR_COUNT",
                "INT_ADS_PST_SHR_COUNT", "MAX_REP_MSG_COUNT", "MAX_REP_MSG_COUNT_ROOM", "checkForDeviceIntegrity",
                "blockNotIntegratedDevices", "blockFalseTrue", "blockTrueFalse", "blockFalseFalse",
                "blockappLicensingVerdict", "blockdeviceIntegrity", "blockappIntegrity", "onlineofflinecheck",
                "multiaccountblock", "SERVER_CALLS_MAX_ATTEMPTS", "SERVER_CALLS_BACKOFF_MILLI", "ENABLE_READREPORT_PP",
                "ENABLE_READREPORT_PP_READ", "ENABLE_READREPORT_BROADCAST", "CHECK_PLAYSTORE_INSTALL", "VOLLEY_TIMEOUT",
                "WAITINTERSTETIALADTIME", "ENABLE_INTENT_AD_CA", "ENABLE_INTENT_AD_RA", "ENABLE_INTENT_AD_URA",
                "ENABLE_INTENT_AD_PA", "MSG_FRAGMENT_NATIVEAD_STPS", "INT_ADS_IMG_SHR_COUNT", "INT_ADS_VID_SHR_COUNT",
                "GOOGLE_TEST_ACC", "GET_AVATAR_ONLINE", "NEW_TOKEN_REPS"};
        int[] values = {5, 5, 5, 5, 5, 5, 5, 5, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 5, 2000, 1, 1, 1, 1, 60000, 3000,
                1, 1, 1, 1, 10, 5, 5, 0, 0, 10};
        for (int i = 0; i < keys.length; i++) {
            config.put(keys[i], values[i]);
        }
        addStyle("Plain", 0, "{\"textColor\":\"#000000\"}");
        addStyle("Gold", 50, "{\"textColor\":\"#B8860B\"}");
        addStyle("Ocean", 100, "{\"textColor\":\"#1E5AA8\"}");
    }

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

    /** The user under an id that a request names, added when the server has not seen it yet. */
    public User userWithEmail(String email) {
        return users.computeIfAbsent(email, User::new);
    }

    public int credit(User user, String type) {
        return user.credits.getOrDefault(type, 0);
    }

    public User user(String email) {
        return email == null ? null : users.get(email);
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

    public boolean blocks(String blocker, String blocked) {
        return blocks.getOrDefault(blocker, Set.of()).contains(blocked);
    }

    /** The request or friendship between two users, asked by either of them. */
    public Friendship friendship(String a, String b) {
        for (Friendship f : friendships) {
            if (f.from.equals(a) && f.to.equals(b) || f.from.equals(b) && f.to.equals(a)) {
                return f;
            }
        }
        return null;
    }

    public Message addMessage(String from, String to, String text, String outgoingId) {
        Message message = new Message(nextMessage++, from, to, text, outgoingId);
        messages.put(message.id, message);
        return message;
    }

    public String newMediaId() {
        return String.valueOf(nextMedia++);
    }

    public Notification addNotification(String lang, String content, String media, String imageBase64) {
        Notification notification = new Notification(notifications.size() + 1, lang, content, media, imageBase64,
                java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        notifications.add(notification);
        return notification;
    }

    public Style addStyle(String name, int cost, String properties) {
        Style style = new Style(styles.size() + 1, name, cost, properties);
        styles.put(style.id, style);
        return style;
    }
}
