/*
 * Reads a JSON array from a server response and appends either posters or posts to the fragment's
 * shared lists, depending on mode, on whatever thread runs it. Each poster collects as comments
 * the already parsed posts whose ownerEmail equals its postowner. Posts should therefore be parsed
 * (any non-zero mode) before posters (mode 0), or the posters get empty comment lists.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.text.TextUtils;
import android.util.Log;

import com.jalvalin.randomneighborchatNew.models.PostItem;
import com.jalvalin.randomneighborchatNew.models.PosterItem;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a server response into the fragment's lists. A response that cannot be read as an array
 * adds nothing; an element that fails to parse is logged and skipped, and the rest are still added.
 */
public final class JsonParseTask implements Runnable {
    /**
     * 0 selects posters; any other value selects posts.
     */
    public final int mode;
    public final MediaShareFragment fragment;
    public final String json;

    public JsonParseTask(MediaShareFragment fragment, String json,int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.json = json;
    }


    public void run() {
        final MediaShareFragment f = fragment;
        // mode 0 parses posters, any other mode parses posts
        switch(mode){
            case 0:
                String response = json;
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        // Drops any text before the first '['. With no '[' the index is -1,
                        // substring throws, and the outer catch leaves the lists unchanged.
                        response = response.substring(response.indexOf("["));
                        JSONArray jArray = new JSONArray(response);
                        for (int i = 0; i < jArray.length(); i++) {
                            try {
                            JSONObject jObject = jArray.getJSONObject(i);
                            PosterItem pi = new PosterItem();
                            // Encodes the name as CP1252 bytes and decodes those as UTF-8, which
                            // restores UTF-8 text that was read as CP1252. An unsupported charset
                            // throws, and this poster is skipped.
                            pi.author = new String(jObject.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
                            // title holds postowner. It is the key matched against
                            // PostItem.ownerEmail below.
                            pi.title = jObject.getString("postowner");
                            // The field names do not match the keys; the keys decide the contents,
                            // so imageUrl holds rank, link holds activitylevel, date holds age,
                            // and so on.
                            pi.imageUrl = jObject.getString("rank");
                            pi.link = jObject.getString("activitylevel");
                            pi.category = jObject.getString("gender");
                            pi.date = jObject.getString("age");
                            pi.place = jObject.getString("gcm_regid");
                            pi.thumbnail = jObject.getString("LocLat");
                            pi.summary = jObject.getString("LocLong");
                            pi.subtitle = jObject.getString("device_id");
                            pi.tags = jObject.getString("followercount");
                            // A new list per poster; if f.postItems is still empty, the poster
                            // gets no comments.
                            CopyOnWriteArrayList<PostItem> pil = new CopyOnWriteArrayList();
                            for (PostItem po : (CopyOnWriteArrayList<PostItem>) f.postItems) {
                                if (po.ownerEmail.equals(pi.title)) {
                                    pil.add(po);
                                }
                            }
                            pi.comments = pil;
                            // Added only after every field is read; JSONObject.getString throws
                            // for a missing key, so a poster missing any key is skipped as a
                            // whole.
                            f.posts.add(pi);
                            } catch (Exception e1) {
                                Log.w("JsonParseTask", "Skipping poster at index " + i, e1);
                            }
                        }

                    } catch (Exception e) {
                    }
                }
                break;
            default:
                String response2 = json;
                if (response2 != null && !TextUtils.isEmpty(response2)) {
                    try {
                        response2 = response2.substring(response2.indexOf("["));
                        JSONArray jArray = new JSONArray(response2);
                        for (int i = 0; i < jArray.length(); i++) {
                            try {
                            JSONObject jObject = jArray.getJSONObject(i);
                            PostItem pi = new PostItem();
                            // As with posters, any missing key throws and skips this post, while
                            // later elements are still parsed.
                            pi.postId = jObject.getString("id");
                            pi.postName = jObject.getString("postname");
                            pi.postDesc = jObject.getString("postdesc");
                            pi.ownerEmail = jObject.getString("postowner");
                            pi.postType = jObject.getString("posttype");

                            pi.posterName = new String(jObject.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
                            pi.posterRank = jObject.getString("rank");
                            pi.posterActivity = jObject.getString("activitylevel");
                            pi.deviceId = jObject.getString("device_id");
                            pi.postRating = jObject.getString("postrate");
                            pi.noOfLikes = jObject.getString("nooflikes");
                            pi.noOfComments = jObject.getString("noofcomments");
                            // Posts are appended in array order, and the poster matching above
                            // relies on these ownerEmail values.
                            f.postItems.add(pi);
                            } catch (Exception e4) {
                                Log.w("JsonParseTask", "Skipping post at index " + i, e4);
                            }
                        }

                    } catch (Exception e3) {
                    }
                }
                break;
        }
    }
}
