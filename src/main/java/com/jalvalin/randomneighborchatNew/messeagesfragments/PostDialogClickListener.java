/*
 * TURNS THE CHOICE MADE IN A POST-LIST DIALOG INTO AN ACTION ON ONE SAVED MESSAGE ROW.
 * MessageItemClickListener BUILDS IT WITH THE POST FRAGMENT AND THE CURSOR ALREADY ON THE TAPPED
 * ROW, PASSING KIND 0 FOR AN IMAGE ROW AND KIND 1 FOR AN AUDIO ROW. onClick BRANCHES FIRST ON kind
 * AND THEN ON THE CHOSEN INDEX. IT EITHER STARTS A VIEWER FOR THE FILE IN THE "message" COLUMN OR
 * HANDS THE SENDER COLUMNS TO startChat, AND ANY EXCEPTION ON THE WAY BECOMES A TOAST.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;

/**
 * BACKS THE TWO-ITEM DIALOGS IN THE POST LIST. KIND 0 IS THE IMAGE DIALOG, AND ANY OTHER KIND IS
 * THE AUDIO DIALOG. IN BOTH, INDEX 0 OPENS THE MEDIA AND INDEX 1 OPENS A CHAT WITH THE SENDER. THE
 * CURSOR IS A COPY OF THE CLICKED ROW, SO A REQUERY WHILE THE DIALOG IS OPEN DOES NOT CHANGE IT.
 */
public final class PostDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * EVERY ACTION GOES THROUGH THIS FRAGMENT'S getActivity, getString, startActivity AND
     * startChat. ITS ACTIVITY IS READ AT CLICK TIME, NOT WHEN THE LISTENER IS BUILT.
     */
    public final MessagesFragmentPost post;
    /**
     * EVERY READ IN onClick USES THIS CURSOR'S CURRENT POSITION, AND THIS CLASS NEVER MOVES IT.
     */
    public final Cursor cursor;
    public final int kind;


    /**
     * THE ARGUMENT ORDER DIFFERS FROM MessageDialogClickListener: THE FRAGMENT COMES FIRST, THEN
     * THE CURSOR, THEN THE KIND.
     */
    public PostDialogClickListener
            ( final MessagesFragmentPost post, final Cursor cursor, final int kind)
    {
        this.kind = kind;
        this.post = post;
        this.cursor = CommonUtilities.copyRow(cursor);

    }


    /**
     * CALLED ON THE UI THREAD WHEN A LIST ITEM IS PICKED, AND which IS THAT ITEM'S INDEX. AN INDEX
     * OTHER THAN 0 OR 1 MATCHES NO CASE AND DOES NOTHING.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind){
                case 0:

                    switch (which) {
                        case 0:
                            try {
                                // THE "message" COLUMN HOLDS THE IMAGE FILE PATH. AS IN THE AUDIO
                                // BRANCH, A FAILURE HERE SHOWS A TOAST.
                                String message = cursor.getString(cursor.getColumnIndex("message"));
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);

                                // getUriForFile THROWS IllegalArgumentException FOR A FILE OUTSIDE
                                // THE PROVIDER'S SHARED PATHS. THAT ERROR, A NULL PATH AND A
                                // MISSING VIEWER ALL END IN THE CATCH.
                                Uri uri = FileProvider.getUriForFile(post.getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(message));
                                intent.setDataAndType(uri, "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                post.startActivity(intent);

                            } catch (Exception e) {
                                Toast.makeText(post.getActivity(), post.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 1:
                            try {
                                // THESE ARE THE SAME ELEVEN COLUMNS, IN THE SAME ORDER, AS THE
                                // DIRECT CHAT PATH IN MessageItemClickListener. ONLY age IS
                                // PARSED, SO A VALUE LIKE "abc" THROWS NumberFormatException AND
                                // SHOWS THE SHORT ERROR TOAST.
                                post.startChat(cursor.getString(cursor.getColumnIndex("gcm_regid")),
                                        cursor.getString(cursor.getColumnIndex("name"))
                                        , cursor.getString(cursor.getColumnIndex("email")),
                                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("age"))),
                                        cursor.getString(cursor.getColumnIndex("gender")),
                                        cursor.getString(cursor.getColumnIndex("loclat")),
                                        cursor.getString(cursor.getColumnIndex("loclong")),
                                        cursor.getString(cursor.getColumnIndex("avatar")),
                                        cursor.getString(cursor.getColumnIndex("rank")),
                                        cursor.getString(cursor.getColumnIndex("activitylevel")),
                                        cursor.getString(cursor.getColumnIndex("device_id")));
                            } catch (Exception e) {
                                Toast.makeText(post.getActivity(), R.string.erroroccurs, Toast.LENGTH_SHORT).show();

                            }
                            break;
                    }


                    break;



                // ANY KIND BUT 0 TAKES THE AUDIO BRANCH, SO A KIND OTHER THAN 0 OR 1 STILL PLAYS
                // THE ROW AS AUDIO.
                default:

                    switch (which) {
                        case 0:
                            try {
                                String message = cursor.getString(cursor.getColumnIndex("message"));
                                Intent intent = new Intent();

                                intent.setAction(Intent.ACTION_VIEW);

                                Uri uri = FileProvider.getUriForFile(post.getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(message));

                                // THIS MIME TYPE IS THE ONLY DIFFERENCE FROM THE IMAGE BRANCH, AND
                                // IT STEERS THE SYSTEM TO AN AUDIO PLAYER.
                                intent.setDataAndType(uri, "audio/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                post.startActivity(intent);
                            } catch (Exception e) {

                                Toast.makeText(post.getActivity(), post.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();

                            }
                            break;
                        case 1:
                            try {
                                // THIS CALL IS IDENTICAL TO THE IMAGE DIALOG'S CHAT ACTION. A
                                // CHANGE TO startChat'S PARAMETERS MUST BE MADE IN ALL THREE SUCH
                                // CALLS IN THESE LISTENERS.
                                post.startChat(cursor.getString(cursor.getColumnIndex("gcm_regid")),
                                        cursor.getString(cursor.getColumnIndex("name"))
                                        , cursor.getString(cursor.getColumnIndex("email")),
                                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("age"))),
                                        cursor.getString(cursor.getColumnIndex("gender")),
                                        cursor.getString(cursor.getColumnIndex("loclat")),
                                        cursor.getString(cursor.getColumnIndex("loclong")),
                                        cursor.getString(cursor.getColumnIndex("avatar")),
                                        cursor.getString(cursor.getColumnIndex("rank")),
                                        cursor.getString(cursor.getColumnIndex("activitylevel")),
                                        cursor.getString(cursor.getColumnIndex("device_id")));
                            } catch (Exception e) {
                                Toast.makeText(post.getActivity(), R.string.erroroccurs, Toast.LENGTH_SHORT).show();

                            }

                            break;
                    }
                    break;
            }
        }





}
