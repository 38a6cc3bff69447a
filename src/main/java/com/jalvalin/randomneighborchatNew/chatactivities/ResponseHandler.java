/*
 * Receives the Volley result of two kinds of request, chosen by type: 0 and 2 are comment sends
 * from a CommentActivity, and any other value loads a post into a PostActivityNew. For sends,
 * messageId is the local _id of the pending comment row; for a post load, it is the post id. A
 * successful comment send marks its row as sent and passes the server results to saveComments,
 * while a failed one deletes the row and shows a toast. A post load fills the screen's counters
 * and buttons, replaces the cached comment rows, writes the post media to a file and upserts the
 * post record before refreshing the views. Network errors of any type delete the row and show a
 * toast, treating the activity as a CommentActivity.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseHandler implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Type 0 is a comment send that also leaves reply mode, 2 is a plain comment send, and any
     * other value is a post load in onResponse.
     */
    public final int type;
    public final AppCompatActivity activity;
    public final String messageId;
    public ResponseHandler (AppCompatActivity activity, String messageId, int type) {
        this.type = type;
        this.activity = activity;
        this.messageId = messageId;
    }
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        String messageId = this.messageId;
        AppCompatActivity activity = this.activity;
        switch (type) {
            case 1:
                CommentActivity commentActivity1 = (CommentActivity) activity;
                // Deletes the local pending row so the failed comment disappears from the list,
                // then tells the user the message was not sent.
                commentActivity1.getContentResolver().delete(DataProvider.postMessagesUri, "_id = ? ", new String[]{messageId});
                Toast.makeText(commentActivity1, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                break;
            default:
                boolean value2 = CommentActivity.isVisible;
                CommentActivity commentActivity2 = (CommentActivity) activity;
                commentActivity2.getContentResolver().delete(DataProvider.postMessagesUri, "_id = ? ", new String[]{messageId});
                Toast.makeText(commentActivity2, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public final void onResponse(String obj) {
        AppCompatActivity activity = this.activity;
        String messageId = this.messageId;
        String s = (String) obj;
        int i = 0;
        switch (this.type) {
            default:
                JSONArray postComments;
                PostActivityNew postActivityNew = (PostActivityNew) activity;
                // Both loaders are hidden first, so they disappear whether or not parsing
                // succeeds.
                if (postActivityNew.statisticsLoader != null) {
                    postActivityNew.statisticsLoader.setVisibility(View.GONE);
                }
                if (postActivityNew.commentsLoader != null) {
                    postActivityNew.commentsLoader.setVisibility(View.GONE);
                }
                String messageId1 = messageId;
                JSONObject postInitials;
                try {
                    // An empty body, or a body without a "postinitials" object, ends the handler
                    // here with a toast; the screen and the database stay as they were, apart from
                    // the hidden loaders.
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(activity, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
                        return;
                    }
                    postInitials = new JSONObject(s).getJSONObject("postinitials");
                } catch (Exception unused) {
                    Toast.makeText(activity, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // Parsing and re-stringifying normalizes the count, so "007" becomes "7". A
                    // non-numeric value throws and skips the rest of this block, and the follow
                    // and like buttons then stay as they were.
                    String likes = String.valueOf(Integer.parseInt(postInitials.getString("likecount")));
                    postActivityNew.likeCount = likes;
                    postActivityNew.likeCountText.setText(likes);
                    String comments = String.valueOf(Integer.parseInt(postInitials.getString("commentcount")));
                    postActivityNew.commentCount = comments;
                    postActivityNew.commentCountText.setText(comments);
                    postActivityNew.followStatus = postInitials.getString("followstatus");
                    postActivityNew.likeStatus = postInitials.getString("subLikeStatus");
                    // Follow status "0" shows the grey icon; any other value shows the coloured
                    // one.
                    if (postActivityNew.followStatus.equals("0")) {
                        postActivityNew.followButton.setImageResource(R.drawable.ic_baseline_person_add_24_grey);
                    } else {
                        postActivityNew.followButton.setImageResource(R.drawable.ic_baseline_person_add_24);
                    }
                    postActivityNew.followButton.setVisibility(View.VISIBLE);
                    // Only like status "1" shows the filled icon; "2" and every other value show
                    // the grey one.
                    if (postActivityNew.likeStatus.equals("1")) {
                        postActivityNew.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                    } else if (postActivityNew.likeStatus.equals("2")) {
                        postActivityNew.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
                    } else {
                        postActivityNew.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp_grey);
                    }
                    postActivityNew.likeButton.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
                try {
                    postComments = postInitials.getJSONArray("postcomments");
                    // Clears the comment rows stored by the previous load of this post
                    // (lastcomments = 1), so the server list replaces them instead of adding
                    // duplicates.
                    postActivityNew.getContentResolver().delete(DataProvider.postMessagesUri, "roomid = ? AND lastcomments = ?", new String[]{messageId1, "1"});
                    while(i<postComments.length()) {
                        JSONObject postCommentData = postComments.getJSONObject(i);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("roomid", messageId1);
                        String email = postCommentData.getString("sub_email");
                        String isItReply = postCommentData.getString("isItReply");
                        // The row type comes from two tests. Matching the commenter's email
                        // against the user's own subEmail picks outgoing or incoming, and
                        // isItReply "1" picks the reply variant, which also stores the quoted
                        // sender's name and text. For example, the user's own email with isItReply
                        // "0" gives OUTGOING.
                        if(email.equals(postActivityNew.subEmail)){
                            if(isItReply.equals("1")) {
                                contentValues.put("type", DataProvider.MessageType.OUTGOINGREPLY.ordinal());
                                contentValues.put("replySenderName", postCommentData.getString("sendernamereply"));
                                contentValues.put("replySenderText", postCommentData.getString("sendertextreply"));
                            } else {
                                contentValues.put("type", DataProvider.MessageType.OUTGOING.ordinal());
                            }
                        } else {
                            if(isItReply.equals("1")) {
                                contentValues.put("type", DataProvider.MessageType.INCOMINGREPLY.ordinal());
                                contentValues.put("replySenderName", postCommentData.getString("sendernamereply"));
                                contentValues.put("replySenderText", postCommentData.getString("sendertextreply"));
                            } else {
                                contentValues.put("type",DataProvider.MessageType.INCOMING.ordinal());
                            }
                        }
                        contentValues.put("senderEmail",email);
                        contentValues.put("message", postCommentData.getString("post_content"));
                        contentValues.put("email",email);
                        // Takes the name's bytes in CP1252 and decodes them again as UTF-8.
                        contentValues.put("name",new String(postCommentData.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8));
                        contentValues.put("gender",postCommentData.getString("gender"));
                        contentValues.put("age",postCommentData.getString("age"));
                        String gcmRegId = postCommentData.getString("gcm_regid");
                        contentValues.put("gcm_regid",gcmRegId);
                        contentValues.put("avatar",postCommentData.getString("avatar"));
                        contentValues.put("rank" , postCommentData.getString("rank"));
                        contentValues.put("activitylevel", postCommentData.getString("activitylevel"));
                        contentValues.put("device_id", postCommentData.getString("device_id"));
                        // lastcomments = 1 tags the row as part of this server batch, so the next
                        // load and the cleanup below can find it. msgstatus 1 is the same value a
                        // successful send sets.
                        contentValues.put("lastcomments",1);
                        contentValues.put("msgstatus",1);
                        postActivityNew.getContentResolver().insert(DataProvider.postMessagesUri,contentValues);
                        i =i+1;
                    }
                } catch (Exception ignored){
                    // drop the partially stored comments
                    try {
                        // If this delete also fails, the handler returns, and the post data below
                        // is not loaded.
                        postActivityNew.getContentResolver().delete(DataProvider.postMessagesUri, "roomid = ? AND lastcomments = ?", new String[]{messageId, "1"});
                    } catch (Exception exception) {
                        Toast.makeText(activity, R.string.failToLoadPost, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                try {
                    // Only the first element of "postdata" is read.
                    JSONObject postData = postInitials.getJSONArray("postdata").getJSONObject(0);
                    postActivityNew.postName = postData.getString("postname");
                    postActivityNew.postDesc = postData.getString("postdesc");
                    postActivityNew.postOwner = postData.getString("postowner");
                    postActivityNew.postType = postData.getString("posttype");
                    postActivityNew.posterName = new String(postData.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
                    postActivityNew.posterRank = postData.getString("rank");
                    postActivityNew.posterActivityLevel = postData.getString("activitylevel");
                    postActivityNew.posterDeviceId = postData.getString("device_id");
                    postActivityNew.postRating = postData.getString("postrate");
                    String postMedia1 = postInitials.getString("postmedia");
                    File imageFile;
                    FileOutputStream fileOutputStream;
                    // postType 0 stores the media as a JPEG and 1 as an MP4; other values write no
                    // file and leave iconPath unchanged. A non-numeric postType throws and skips
                    // everything below, including the refresh.
                    switch (Integer.parseInt(postActivityNew.postType)) {
                        case 0:
                            // Any earlier file for the same post is deleted first. The base64
                            // payload is decoded into memory in full before it is written.
                            imageFile = new File(CommonUtilities.getImageDirectory(postActivityNew.postActivity) + File.separator + "post_" + messageId + ".jpg");
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            byte[] bytes = Base64.decode(postMedia1, Base64.DEFAULT);
                            fileOutputStream = new FileOutputStream(imageFile);
                            try {
                                fileOutputStream.write(bytes);
                            } finally {
                                // The finally block closes the stream even if the write throws;
                                // the exception still reaches the outer catch.
                                fileOutputStream.close();
                            }
                            postActivityNew.iconPath = imageFile.getAbsolutePath();
                            break;
                        case 1:
                            imageFile = new File(CommonUtilities.getVideoDirectory(postActivityNew.postActivity) + File.separator + "post_" + messageId + ".mp4");
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            byte[] videoBytes = Base64.decode(postMedia1, Base64.DEFAULT);
                            FileOutputStream fileOutputStream2 = new FileOutputStream(imageFile);
                            try {
                                fileOutputStream2.write(videoBytes);
                            } finally {
                                fileOutputStream2.close();
                            }
                            postActivityNew.iconPath = imageFile.getAbsolutePath();
                            break;
                    }
                    //save icon path to database now
                    ContentValues contentValues = new ContentValues();
                    // Only the icon path of the matching offlineUserPostUri row is updated.
                    contentValues.put("iconpath", postActivityNew.iconPath);
                    postActivityNew.getContentResolver().update(DataProvider.offlineUserPostUri, contentValues, "postid = ? ", new String[]{messageId});
                    ContentResolver cr = postActivityNew.getContentResolver();
                    Uri uri = DataProvider.userPostUri;
                    String[] projection = null;
                    String selection = "postid = ? ";
                    String[] selectionArgs = new String[]{messageId};
                    String sortOrder = null;
                    Cursor postCursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
                    ContentValues contentValues1;
                    // An existing record is deleted and then inserted again with the same values
                    // as the else branch. Either way, userPostUri ends with one fresh row for this
                    // post id, holding the latest counts and statuses.
                    if (postCursor.moveToFirst()) {
                        postActivityNew.getContentResolver().delete(DataProvider.userPostUri, "postid = ? ", new String[]{messageId});
                        contentValues1 = new ContentValues();
                        contentValues1.put("postid", messageId);
                        contentValues1.put("iconpath", postActivityNew.iconPath);
                        contentValues1.put("postdesc", postActivityNew.postDesc);
                        contentValues1.put("owneremail", postActivityNew.postOwner);
                        contentValues1.put("postname", postActivityNew.postName);
                        contentValues1.put("posttype", postActivityNew.postType);
                        contentValues1.put("postername", postActivityNew.posterName);
                        contentValues1.put("posterrank", postActivityNew.posterRank);
                        contentValues1.put("posteractivity", postActivityNew.posterActivityLevel);
                        contentValues1.put("device_id", postActivityNew.posterDeviceId);
                        contentValues1.put("postrating", postActivityNew.postRating);
                        contentValues1.put("nooflikes", postActivityNew.likeCount);
                        contentValues1.put("noofcomments", postActivityNew.commentCount);
                        contentValues1.put("likestatus", String.valueOf(postActivityNew.likeStatus));
                        contentValues1.put("followstatus", String.valueOf(postActivityNew.followStatus));
                        postActivityNew.getContentResolver().insert(DataProvider.userPostUri, contentValues1);
                    } else {
                        contentValues1 = new ContentValues();
                        contentValues1.put("postid", messageId);
                        contentValues1.put("iconpath", postActivityNew.iconPath);
                        contentValues1.put("postdesc", postActivityNew.postDesc);
                        contentValues1.put("postname", postActivityNew.postName);
                        contentValues1.put("owneremail", postActivityNew.postOwner);
                        contentValues1.put("posttype", postActivityNew.postType);
                        contentValues1.put("postername", postActivityNew.posterName);
                        contentValues1.put("posterrank", postActivityNew.posterRank);
                        contentValues1.put("posteractivity", postActivityNew.posterActivityLevel);
                        contentValues1.put("device_id", postActivityNew.posterDeviceId);
                        contentValues1.put("postrating", postActivityNew.postRating);
                        contentValues1.put("nooflikes", postActivityNew.likeCount);
                        contentValues1.put("noofcomments", postActivityNew.commentCount);
                        contentValues1.put("likestatus", String.valueOf(postActivityNew.likeStatus));
                        contentValues1.put("followstatus", String.valueOf(postActivityNew.followStatus));
                        postActivityNew.getContentResolver().insert(DataProvider.userPostUri, contentValues1);
                    }
                    postCursor.close();
                    // The views are refreshed only when every step above has succeeded; an
                    // exception anywhere in this block is swallowed and the screen is not
                    // refreshed.
                    postActivityNew.refreshPostViews();
                } catch (Exception ignored) {
                }
                return;

            case 2:
                boolean value2 = CommentActivity.isVisible;
                CommentActivity commentActivity2 = (CommentActivity) activity;
                // An empty body does nothing in this branch: the pending row stays as it is and no
                // toast appears.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(s).getJSONObject("sendtopost");
                        // A qstatus of "success" marks the local row as sent and hands the comment
                        // count from qresults, along with the whole object, to saveComments. Any
                        // other status deletes the row.
                        if (jsonObject1.getString("qstatus").equals("success")) {
                            ContentValues contentValues2 = new ContentValues();
                            contentValues2.put("msgstatus", 1);
                            commentActivity2.getContentResolver().update(DataProvider.postMessagesUri, contentValues2, "_id = ? ", new String[]{messageId});
                            // The assignment stores qresults in commentCount first and then passes
                            // that same value on.
                            commentActivity2.saveComments(commentActivity2.commentCount = jsonObject1.getString("qresults"), jsonObject1);
                            return;
                        }
                        commentActivity2.getContentResolver().delete(DataProvider.postMessagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(commentActivity2, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    } catch (Exception exception4) {
                        commentActivity2.getContentResolver().delete(DataProvider.postMessagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(commentActivity2, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            case 0:
                CommentActivity commentActivity3 = (CommentActivity) activity;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject2 = new JSONObject(s).getJSONObject("sendtopost");
                        if (jsonObject2.getString("qstatus").equals("success")) {
                            // On success this type also leaves reply mode and hides the reply bar
                            // before marking the row as sent.
                            commentActivity3.isReplyMode = false;
                            commentActivity3.replyContainer.setVisibility(View.GONE);
                            ContentValues contentValues3 = new ContentValues();
                            contentValues3.put("msgstatus", 1);
                            commentActivity3.getContentResolver().update(DataProvider.postMessagesUri, contentValues3, "_id = ? ", new String[]{messageId});
                            commentActivity3.commentCount = jsonObject2.getString("qresults");
                            commentActivity3.saveComments(commentActivity3.commentCount, jsonObject2);
                            return;
                        }
                        commentActivity3.getContentResolver().delete(DataProvider.postMessagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(commentActivity3, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    } catch (Exception exception5) {
                        commentActivity3.getContentResolver().delete(DataProvider.postMessagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(commentActivity3, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Unlike type 2, this type treats an empty body as a failed send.
                    commentActivity3.getContentResolver().delete(DataProvider.postMessagesUri, "_id = ? ", new String[]{messageId});
                    Toast.makeText(commentActivity3, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }
        }
    }
}
