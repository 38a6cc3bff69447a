package com.jalvalin.randomneighborchatNew.chatactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;

import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.PushDelivery;
import stubs.RoomEndpoints;
import stubs.Store;
import stubs.TabEndpoints;

/** A room that a user created (RoomActivityUser), with its owner and two members. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityUserTest {
    private static Backend backend;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = stubs.Stubs.start();
    }

    @Test
    public void enteringAUserRoomThenTextsGoBothWays() throws Exception {
        Store.User me;
        Store.User owner;
        Store.User cid;
        TabEndpoints.RoomInfo info;
        synchronized (backend.store) {
            me = user("5001", "Ann");
            owner = user("5002", "Bea");
            cid = user("5003", "Cid");
            info = TabEndpoints.addRoom(backend, "Books", true);
            info.owner = owner.email;
            info.desc = "about books";
            RoomEndpoints.Room room = RoomEndpoints.room(backend, info.id);
            room.members.add(owner.email);
            room.members.add(cid.email);
        }
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putString("nickName", "Ann")
                .putString("age", "30").putString("gender", "Female").putString("email", me.email)
                .putString("regid", me.regId).putString("deviceid", me.deviceId).putString("avatar", "1").apply();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());

        RoomActivityUser activity = Robolectric.buildActivity(RoomActivityUser.class, new Intent(app, RoomActivityUser.class)
                .putExtra("roomid", info.id).putExtra("roomname", "Books").putExtra("roommembers", "2")).setup().get();
        waitFor(() -> activity.adminEmails != null && activity.adminEmails.contains(owner.email));
        waitFor(() -> RoomEndpoints.room(backend, info.id).members.contains(me.email));

        activity.sendOutgoing("hi books");
        waitFor(() -> !RoomEndpoints.room(backend, info.id).messages.isEmpty());
        List<Map<String, String>> toCid = backend.push.take(cid.regId);
        assertEquals("USERForwardToRoom.hi books", toCid.get(0).get("message"));
        assertEquals(info.id, toCid.get(0).get("toRoom"));

        // Cid's text reaches Ann's device and her open room lists it under Cid's name
        SocketInstance.currentUser.setEmail(me.email);
        Map<String, String> fromCid = new java.util.HashMap<>(toCid.get(0));
        fromCid.put("fromEmail", cid.email);
        fromCid.put("callerName", "Cid");
        fromCid.put("message", "USERForwardToRoom.hello Ann");
        backend.push.send(me.regId, fromCid);
        assertEquals(1, PushDelivery.deliver(backend.push, me.regId));
        waitFor(() -> {
            for (Object item : activity.parseMessages(app.getContentResolver().query(
                    com.jalvalin.randomneighborchatNew.mydata.DataProvider.roomMessagesUri, null, "roomid = ?",
                    new String[]{info.id}, null))) {
                if ("hello Ann".equals(((MessageItemRoom) item).message) && "Cid".equals(((MessageItemRoom) item).name)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static Store.User user(String email, String name) {
        Store.User user = backend.store.userWithEmail(email);
        user.name = name;
        user.gender = "Female";
        user.age = "30";
        user.avatar = "1";
        user.deviceId = "device-" + email;
        user.regId = backend.push.newToken();
        return user;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
