/*
 * ROUTES A TAP ON A MESSAGE ROW TO AN ACTION CHOSEN BY THAT ROW'S VIEW TYPE. THE OWNING FRAGMENT'S
 * ADAPTER CURSOR IS MOVED TO THE TAPPED POSITION, AND THE VIEW TYPE PICKS A BRANCH. A BRANCH
 * EITHER STARTS A VIEWER FOR THE FILE PATH IN THE "message" COLUMN, STARTS A CHAT FROM THE SENDER
 * COLUMNS, OR SHOWS A TWO-ITEM DIALOG. THAT DIALOG'S CHOICE IS HANDLED LATER BY
 * MessageDialogClickListener OR PostDialogClickListener. THOSE LISTENERS ARE HANDED THE CURSOR
 * ALREADY ON THE TAPPED ROW, SO THE MOVE MUST COME FIRST. EVERY DIRECT OPEN OR CHAT IS WRAPPED SO
 * THAT A FAILURE ENDS AS A TOAST.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.ListFragment;

import com.jalvalin.randomneighborchatNew.R;

import java.io.File;

// HANDLES A CLICK ON A MESSAGE ROW, EITHER IN MessagesFragment (KIND 0) OR IN MessagesFragmentPost (ANY OTHER KIND)

public final class MessageItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * ITS RUNTIME CLASS MUST MATCH kind: A MessagesFragment FOR KIND 0 AND A MessagesFragmentPost
     * FOR ANY OTHER VALUE. OTHERWISE onItemClick THROWS ClassCastException AT THE CAST.
     */
    public final ListFragment listFragment;
    public final int kind;


    /**
     * NOTHING IS CHECKED HERE, SO A FRAGMENT THAT DOES NOT MATCH ITS KIND SHOWS UP ONLY ON THE
     * FIRST TAP.
     */
    public MessageItemClickListener(ListFragment listFragment, int kind) {
        this.kind = kind;
        this.listFragment = listFragment;
    }

    /**
     * CALLED BY THE LIST ON EACH TAP. position INDEXES THE ADAPTER'S CURSOR, AND id AND view ARE
     * NOT READ. THE VISIBLE RESULT IS AN ACTIVITY START, A DIALOG, A CHAT OR A TOAST.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (kind) {

            case 0:
                MessagesFragment messagesFragment = (MessagesFragment) listFragment;


                    // THE CURSOR IS MOVED TO THE CLICKED ROW BEFORE ANY COLUMN IS READ. THE DIALOG
                    // LISTENERS KEEP A COPY OF THAT ROW, SO AN OPTION PICKED LATER STILL ACTS ON IT.
                    final Cursor cursorclick = messagesFragment.cursorAdapter.getCursor();
                    // THIS MOVES THE ADAPTER'S OWN CURSOR, NOT A COPY, SO THAT CURSOR IS LEFT ON
                    // THE TAPPED ROW AFTER THE CLICK.
                    cursorclick.moveToPosition(position);
                    // THE ADAPTER'S VIEW TYPE DECIDES THE ACTION, NOT ANY COLUMN READ HERE. FOR
                    // EXAMPLE, A ROW OF TYPE 8 GETS THE OPEN-OR-REPORT VIDEO DIALOG, WHILE A ROW
                    // OF TYPE 9 OPENS THE VIDEO AT ONCE WITH NO REPORT OPTION.
                    int messagetype = messagesFragment.cursorAdapter.getItemViewType(position);

                        switch (messagetype) {
                            case 2:
                                // IMAGE, OPEN OR REPORT

                                CharSequence[] optionsimage = {messagesFragment.getString(R.string.open_image),
                                        messagesFragment.getString(R.string.reportImage)};

                                // THE ITEM ORDER MATTERS. MessageDialogClickListener KIND 0 TREATS
                                // INDEX 0 AS OPEN AND INDEX 1 AS REPORT-THEN-DELETE, SO REORDERING
                                // optionsimage WOULD SWAP THOSE ACTIONS.
                                AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(messagesFragment.getActivity());

                                dialogbuilder.setTitle(R.string.Choose_action)
                                        .setItems(optionsimage, new MessageDialogClickListener(0, messagesFragment, cursorclick));
                                AlertDialog dialogtrash = dialogbuilder.create();
                                // show RETURNS AT ONCE. THE CHOICE ARRIVES LATER THROUGH THE
                                // LISTENER, WHICH ALREADY HOLDS ITS OWN COPY OF THE ROW.
                                dialogtrash.show();

                                break;

                            case 3:
                                // IMAGE, ONLY OPEN

                                try {
                                    // IN A MEDIA ROW, THE "message" COLUMN HOLDS A LOCAL FILE
                                    // PATH. A NULL VALUE MAKES new File THROW
                                    // NullPointerException, AND THE CATCH BELOW TURNS THAT INTO A
                                    // TOAST.
                                    String message = cursorclick.getString(cursorclick.getColumnIndex("message"));
                                    Intent intent = new Intent();
                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                    File file = new File(message);
                                    // getUriForFile THROWS IllegalArgumentException WHEN THE FILE
                                    // LIES OUTSIDE THE PATHS THE PROVIDER SHARES. startActivity
                                    // THROWS ActivityNotFoundException WHEN NO APP HANDLES THE
                                    // TYPE. EITHER ENDS IN THE CANNOT-FIND-FILE TOAST.
                                    Uri uri = FileProvider.getUriForFile(messagesFragment.getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", file);
                                    intent.setDataAndType(uri, "image/*");
                                    // THE VIEWING APP RECEIVES A content URI, NOT A PATH, AND THIS
                                    // FLAG GRANTS IT READ ACCESS TO THAT URI.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    messagesFragment.startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(messagesFragment.getActivity(), messagesFragment.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                                }

                                break;

                            // TYPES 4 AND 5 SHARE ONE PATH IN THIS LIST AND BOTH OPEN DIRECTLY. IN
                            // THE POST LIST BELOW, TYPE 4 ALSO OFFERS A CHAT.
                            case 4:
                            case 5:
                                // AUDIO, ONLY OPEN

                                try {
                                    String message;

                                    message = cursorclick.getString(cursorclick.getColumnIndex("message"));



                                    Intent intent = new Intent();


                                    intent.setAction(android.content.Intent.ACTION_VIEW);

                                    Uri uri;
                                    File file = new File(message);

                                    uri = FileProvider.getUriForFile(messagesFragment.getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", file);

                                    intent.setDataAndType(uri, "audio/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    messagesFragment
                                            .startActivity(intent);

                                } catch (Exception e) {

                                    Toast.makeText(messagesFragment.getActivity(), messagesFragment.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();

                                }

                                break;
                            case 8:
                                // VIDEO, OPEN OR REPORT
                                CharSequence[] optionssent = {messagesFragment.getString(R.string.open_video)
                                        , messagesFragment.getResources().getString(R.string.reportVideo)};

                                // MessageDialogClickListener KIND 1 MAPS INDEX 0 TO PLAY AND INDEX
                                // 1 TO REPORT-THEN-DELETE, MATCHING THE ORDER OF optionssent.
                                AlertDialog.Builder alldialog = new AlertDialog.Builder(messagesFragment.getActivity());
                                alldialog.setTitle(R.string.Choose_action)
                                        .setItems(optionssent, new MessageDialogClickListener(1, messagesFragment, cursorclick));
                                AlertDialog dialogall = alldialog.create();
                                dialogall.show();

                                break;
                            case 9:
                                // VIDEO, ONLY OPEN


                                try {
                                    Intent playvideointent = new Intent(android.content.Intent.ACTION_VIEW);
                                    File videofile = new File(cursorclick.getString(cursorclick.getColumnIndex("message")));
                                    Uri videouri = FileProvider.getUriForFile(messagesFragment.getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", videofile);

                                    playvideointent.setDataAndType(videouri,"video/*");

                                    playvideointent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    messagesFragment.startActivity(playvideointent);
                                } catch (Exception e){


                                    Toast.makeText(messagesFragment.getActivity(), messagesFragment.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                                }

                                break;

                            // A VIEW TYPE NOT LISTED ABOVE FALLS HERE, SO SUCH A TAP DOES NOTHING.
                            default:


                        }

                    break;

            default:
                // EVERY KIND OTHER THAN 0 COMES HERE, SO KIND 1 AND KIND 7 BEHAVE THE SAME.
                MessagesFragmentPost messagesFragmentPost = (MessagesFragmentPost)listFragment;

                // THIS ARRAY IS BUILT ON EVERY TAP, BUT ONLY THE TYPE 2 DIALOG BELOW SHOWS IT.
                final CharSequence[] options = {messagesFragmentPost.getString(R.string.open_image),
                        messagesFragmentPost.getString(R.string.open_chat)};

                // THE POST LIST READS ITS adapter FIELD. AS ABOVE, THE CURSOR MUST BE MOVED BEFORE
                // ANY BRANCH READS A COLUMN OR HANDS THE ROW TO A DIALOG LISTENER.
                final Cursor cursorclickpost = messagesFragmentPost.adapter.getCursor();
                cursorclickpost.moveToPosition(position);

                final int messagetypepost = messagesFragmentPost.adapter.getItemViewType(position);

                // TYPES 0 AND 6 ARE HANDLED ALIKE AND SKIP ANY DIALOG.
                if (messagetypepost == 0 || messagetypepost == 6) {
                    // TEXT, OPEN CHAT WITH THE SENDER

                        try {
                            // startChat RECEIVES ELEVEN COLUMN VALUES IN A FIXED ORDER, ALL AS
                            // STRINGS EXCEPT age. FOR EXAMPLE, AN age OF "27" BECOMES 27. A NULL
                            // OR EMPTY age MAKES parseInt THROW NumberFormatException, WHICH SHOWS
                            // THE SHORT ERROR TOAST INSTEAD OF A CHAT.
                            messagesFragmentPost.startChat(cursorclickpost.getString(cursorclickpost.getColumnIndex("gcm_regid")),
                                    cursorclickpost.getString(cursorclickpost.getColumnIndex("name"))
                                    , cursorclickpost.getString(cursorclickpost.getColumnIndex("email")),
                                    Integer.parseInt(cursorclickpost.getString(cursorclickpost.getColumnIndex("age"))),
                                    cursorclickpost.getString(cursorclickpost.getColumnIndex("gender")),
                                    cursorclickpost.getString(cursorclickpost.getColumnIndex("loclat")),
                                    cursorclickpost.getString(cursorclickpost.getColumnIndex("loclong")),
                                    cursorclickpost.getString(cursorclickpost.getColumnIndex("avatar")),
                                    cursorclickpost.getString(cursorclickpost.getColumnIndex("rank")),
                                    cursorclickpost.getString(cursorclickpost.getColumnIndex("activitylevel")),
                                    cursorclickpost.getString(cursorclickpost.getColumnIndex("device_id"))
                            );
                        } catch (Exception e) {
                            // THIS CATCH ALSO TAKES ANY EXCEPTION THAT startChat ITSELF THROWS.
                            Toast.makeText(messagesFragmentPost.getActivity(), R.string.erroroccurs, Toast.LENGTH_SHORT).show();
                        }
                }
                else if (messagetypepost == 2) {

                    // IMAGE, OPEN IMAGE OR CHAT
                    AlertDialog.Builder builder = new AlertDialog.Builder(messagesFragmentPost.getActivity(),R.style.AppTheme_Dialog);
                    // PostDialogClickListener KIND 0 READS INDEX 0 AS OPEN IMAGE AND INDEX 1 AS
                    // OPEN CHAT, IN THE ORDER OF options.
                    builder.setTitle(R.string.Choose_action)
                            .setItems(options, new PostDialogClickListener(messagesFragmentPost, cursorclickpost, 0));
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                else if (messagetypepost == 3) {

                            // IMAGE, ONLY OPEN

                            try {
                                // LIKE THE OTHER OPEN PATHS, A FAILURE HERE SHOWS THE CANNOT-FIND-FILE TOAST.
                                String message = cursorclickpost.getString(cursorclickpost.getColumnIndex("message"));
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                File file = new File(message);
                                Uri uri = FileProvider.getUriForFile(messagesFragmentPost.getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", file);
                                intent.setDataAndType(uri, "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                messagesFragmentPost.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(messagesFragmentPost.getActivity(), messagesFragmentPost.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                            }

                }
                else if (messagetypepost == 4) {

                    // AUDIO, OPEN AUDIO OR CHAT
                            final CharSequence[] options1 = {messagesFragmentPost.getString(R.string.open_audio),
                                    messagesFragmentPost.getString(R.string.open_chat)};

                            // KIND 1 BELOW SELECTS THE AUDIO BRANCH OF PostDialogClickListener,
                            // WHICH MAPS INDEX 0 TO PLAY AUDIO AND INDEX 1 TO CHAT, IN THE ORDER
                            // OF options1.
                            AlertDialog.Builder builderopenimageorchat = new AlertDialog.Builder(messagesFragmentPost.getActivity(), R.style.AppTheme_Dialog);

                            builderopenimageorchat.setTitle(R.string.Choose_action)
                                    .setItems(options1, new PostDialogClickListener(messagesFragmentPost, cursorclickpost, 1));
                            AlertDialog dialog = builderopenimageorchat.create();
                            dialog.show();

                }
                else if (messagetypepost == 5) {

                    // AUDIO, ONLY OPEN

                            try {
                                String message = cursorclickpost.getString(cursorclickpost.getColumnIndex("message"));
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                File file = new File(message);
                                Uri uri = FileProvider.getUriForFile(messagesFragmentPost.getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", file);
                                // AS IN THE MessagesFragment BRANCH, A FAILURE TO BUILD THE URI OR
                                // TO FIND A PLAYER ENDS IN THE CANNOT-FIND-FILE TOAST.
                                intent.setDataAndType(uri, "audio/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                messagesFragmentPost.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(messagesFragmentPost.getActivity(), messagesFragmentPost.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                            }

                }

                // A VIEW TYPE THAT MATCHES NONE OF THE TESTS ABOVE, SUCH AS 1, LEAVES THE TAP
                // WITHOUT EFFECT.
                break;


        }

    }
}
