/*
 * Tells the server that the user of the current screen is online. Each call puts that screen's
 * email in a JSON object under "emailAdr" and emits it as the "goOnLine" event on the screen's own
 * socket. The kind given at construction picks the activity class that the stored activity is cast
 * to, and the event arguments are ignored. The cast sits inside each try, so a kind paired with
 * the wrong activity, or a failed emit, is swallowed and simply sends nothing.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import androidx.appcompat.app.AppCompatActivity;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

public final class ChatOnlineEmitter implements Emitter.Listener {
    public final int kind;
    public final AppCompatActivity activity;
    /**
     * kind 0 expects ChatActivityPrivate, 1 CommentActivity, 2 PostActivityNew, 3 RoomActivity,
     * and any other value RoomActivityUser.
     */
    public ChatOnlineEmitter(AppCompatActivity activity,int kind){
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void call(Object[] args) {
        switch (kind){
            case 0: {
                boolean isVisible = ChatActivityPrivate.isActivityVisible;
                JSONObject jsonObject = new JSONObject();
                // The payload is emitted as a JSON string rather than as a JSONObject, so the
                // server receives text of the form {"emailAdr":…}.
                try {
                    jsonObject.put("emailAdr", ((ChatActivityPrivate)activity).mySenderEmail);
                    ((ChatActivityPrivate)activity).socket.emit("goOnLine", jsonObject.toString());
                } catch (Exception ex) {
                }
                break;
            }
            case 1: {
                JSONObject jsonObject2 = new JSONObject();
                try {
                    jsonObject2.put("emailAdr", ((CommentActivity)activity).userEmail);
                    ((CommentActivity)activity).socket.emit("goOnLine", jsonObject2.toString());
                } catch (Exception ex2) {
                }
                break;
            }
            case 2: {
                JSONObject jsonObject3 = new JSONObject();
                try {
                    jsonObject3.put("emailAdr", ((PostActivityNew)activity).subEmail);
                    ((PostActivityNew)activity).socket.emit("goOnLine", jsonObject3.toString());
                } catch (Exception ex3) {
                }
                break;
            }
            case 3: {
                JSONObject jsonObject4 = new JSONObject();
                try {
                    jsonObject4.put("emailAdr", ((RoomActivity)activity).email);
                    ((RoomActivity)activity).socket.emit("goOnLine", jsonObject4.toString());
                } catch (Exception ex4) {
                }
                break;
            }
           default: {
               JSONObject jsonObject5 = new JSONObject();
               try {
                   jsonObject5.put("emailAdr", ((RoomActivityUser)activity).email);
                   ((RoomActivityUser)activity).socket.emit("goOnLine", jsonObject5.toString());
               } catch (Exception ex5) {
               }
           }

        }

    }
}
