/*
 * Runs the screen for one chat room. It reads the room's id, name, icon and member count from the
 * launching intent and the user's profile from the "myPref" preferences, then lets the user send
 * text, emoji indexes and images. Each of these goes to the server through ServerApi and is then
 * stored as an outgoing row in DataProvider's messages table. A per-room row in DataProvider's
 * rooms table holds the logedin, keeplogin and notificationstatus flags: onCreate creates or marks
 * it, the two checkable menu items read and rewrite it, and onDestroy sets logedin back to "0".
 * Network and disk work runs in AsyncTasks. Each onResume re-registers the user as a room member,
 * and a broadcast receiver repeats that registration whenever a new regid arrives.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AlertHelper;
import unnamed.BitmapTarget;
import unnamed.EmojiAdapter;
import unnamed.ImageLoader;
import unnamed.ImageRequestInfo;
import unnamed.ImageUtils;
import unnamed.MemberAdapter;
import unnamed.RoomMember;
import unnamed.ServerApi;

/**
 * The three send buttons share the single onClick below. RoomIdProvider lets
 * MessageFragmentIntRoom ask this activity which room it is showing.
 */
public class IntRoomActivity extends AppCompatActivity implements View.OnClickListener, MessageFragmentIntRoom.RoomIdProvider {
    private final String TAG = "IntRoomActivity";
    /**
     * Key for every rooms and messages query in this class and for every server call; it is read
     * from the "roomid" intent extra in onCreate.
     */
    public String roomId;
    public String roomIcon, roomName;
    /**
     * Filled from "myPref" in onCreate, with "N/A" for any missing key. They are sent with every
     * message, copied into each outgoing row, and written back to "myPref" when a member is picked
     * from the list.
     */
    public String   nickName, age, gender, email, gcmRegId, locLong, locLat, avatar, roomMembers;

    private EditText messageEdit;
    private Button sendButton, sendImageButton, sendEmojiButton;
    private AlertHelper alertHelper = new AlertHelper();

    /**
     * Holds the room-member registration that is currently running; each task sets it back to null
     * in onPostExecute. A new registration from onResume or the receiver overwrites the reference.
     */
    AsyncTask<Void, Void, Void> registrationTask;

    /**
     * The emoji picker built in onCreateDialog for id 0; the grid's click handler dismisses it
     * through this field.
     */
    Dialog emojiDialog;


    private Toolbar   toolbar;
    private ListView memberListView;
    private ProgressDialog progressDialog;
    MemberAdapter memberAdapter;
    /**
     * Filled on a background thread by MembersLoadTask and read by memberAdapter on the UI thread.
     * A copy-on-write list gives each reader a stable snapshot while items are added.
     */
    CopyOnWriteArrayList <RoomMember> members;
    /**
     * Request code for the gallery chooser; onActivityResult handles a result only when its
     * request code equals this value.
     */
    private static int PICK_IMAGE_REQUEST = 6940;
    /**
     * imagePath is the local file chosen in onActivityResult and read by ImageUploadTask.
     * imageBase64 is that file re-encoded as JPEG and Base64.
     */
    private String imagePath,imageBase64;
    private Bitmap selectedBitmap;
    InterstitialAd interstitialAd;
    /**
     * Number of onResume calls between interstitial ads: the fifth call shows one and resets the
     * stored counter.
     */
    private int exitAdInterval = 5;
    /**
     * Size in dp of the room icon shown as the action bar logo; it is turned into pixels with
     * ImageUtils.dpToPx before loading.
     */
    private static int IMAGE_WIDTH = 150;
    private static int IMAGE_HEIGHT = 150;
    LinearLayout backgroundLayout;

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the picker's request code, an OK result and a non-null intent; a cancelled pick
        // gives RESULT_CANCELED and does nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            // ImageUtils turns the returned content Uri into a file path. If that gives null, new
            // File(null) throws a NullPointerException and the catch below shows the upload error
            // toast.
            imagePath = ImageUtils.getPathFromUri(this,data.getData());
            try{


                // File.length() returns 0 for a path that does not exist, so such a file passes
                // the size check and fails later inside ImageUploadTask.
                File file = new File(imagePath);
                // Get length of file in bytes
                long fileSizeInBytes = file.length();

                // Images up to 1 MB are uploaded
                if(fileSizeInBytes <= 1048576){
                    // ImageUploadTask reads imagePath from the field rather than taking it as a
                    // parameter, so the field must be set before this call. Example: a
                    // 1,048,576-byte file is uploaded, while a 1,048,577-byte file gets the
                    // warning dialog.
                    new ImageUploadTask().execute();}
                else{
                    // Too large a file is not uploaded. The dialog offers to pick again or to
                    // cancel, and both choices leave imagePath pointing at the oversized file.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            this);
                    builder.setMessage(
                            getResources().getString(R.string.MaxImageSizeWarning))
                            .setTitle(getResources().getString(R.string.MaxImageSizeWarningHeader))
                            .setCancelable(true);
                    builder.setPositiveButton(getResources().getString(R.string.ChooseAnotherImage),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int id) {

                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    // Reopens the chooser with the same request code, so the new
                                    // pick comes back into this method and is size-checked again.
                                    startActivityForResult(
                                            Intent.createChooser(intent,
                                                    getResources().getString(R.string.CA_PickPicture)),
                                            PICK_IMAGE_REQUEST);
                                }
                            });

                    builder.setNegativeButton(getResources().getString(R.string.cancelButton),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    final AlertDialog alert = builder.create();
                    alert.show();
                }

            }
            catch (Exception e){
                // Any exception from the file check or from building the dialog ends here with a
                // long toast; nothing is uploaded.
                Toast.makeText(this, getString(R.string.ErrorUploadImage),
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The view ids match the three buttons registered in onCreate; a click on any other view
        // falls through and does nothing.
        switch (v.getId()) {
            case R.id.send_btn_fr_int_room:
                // The text is read into a String before the field is cleared, so clearing the box
                // does not affect the message that is sent. The box is cleared even when the send
                // later fails.
                sendMessage(messageEdit.getText().toString());
                messageEdit.setText(null);
                break;

            case R.id.send_emo_btn_fr_introom:
                // Managed dialog id 0: the first call builds the emoji grid in onCreateDialog, and
                // later calls reuse that dialog.
                showDialog(0);
                break;

            case R.id.send_image_btn_fr_int_room:
                pickImage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_int_room);

        toolbar = (Toolbar) findViewById(R.id.toolbarRoomActivity);
        setSupportActionBar(toolbar);
        // This is reset to false further down, so the up arrow ends disabled once onCreate
        // finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sendButton = (Button) findViewById(R.id.send_btn_fr_int_room);
        sendImageButton = (Button) findViewById(R.id.send_image_btn_fr_int_room);
        sendEmojiButton = (Button) findViewById(R.id.send_emo_btn_fr_introom);
        sendButton.setOnClickListener(this);
        sendImageButton.setOnClickListener(this);
        sendEmojiButton.setOnClickListener(this);
        messageEdit = (EditText) findViewById(R.id.msg_edit_fr_int_room);

        // Each extra is null if the launcher did not supply it. A null roomName later makes
        // roomName.hashCode() in onPause and onResume throw.
        roomId = getIntent().getStringExtra("roomid");
        roomIcon = getIntent().getStringExtra("roomicon");
        roomName = getIntent().getStringExtra("roomname");
        roomMembers = getIntent().getStringExtra("roommembers");


        /********************************************************************************/
        /** Check the current Room and add it to room database if not exists
         /********************************************************************************/
        Cursor roomscursor = null;
        try {
            // Looks for this room's row in the rooms table; the rest of the class keeps at most
            // one row per roomid by deleting before it reinserts.
            roomscursor = getContentResolver().query(DataProvider.CONTENT_URI_ROOMS, null,"roomid = ?", new String[]{roomId}, null);
            // First visit: a row is created with logedin, keeplogin and notificationstatus all
            // "1", and the welcome toast names the room.
            if (roomscursor.moveToFirst() == false) {
                ContentValues values = new ContentValues();

                values.put("roomid", roomId);
                values.put("logedin", "1");
                values.put("keeplogin", "1");
                values.put("notificationstatus", "1");

                getContentResolver().insert(DataProvider.CONTENT_URI_ROOMS, values);
                Toast.makeText(IntRoomActivity.this, getString(R.string.WelcomeToIntRoom) + " " + roomName, Toast.LENGTH_LONG).show();
            }
            else {
                // Known room: only logedin is set back to "1", so the keeplogin and
                // notificationstatus the user chose earlier are kept.
                ContentValues values = new ContentValues();
                values.put("logedin", "1");
                getContentResolver().update(DataProvider.CONTENT_URI_ROOMS, values, "roomid = ?", new String[]{roomId});
            }
            roomscursor.close();

        } catch (Exception f) {

        }


        try{
            // Resolves the drawable whose name is in roomIcon, then loads it as a bitmap sized by
            // IMAGE_WIDTH and IMAGE_HEIGHT. It becomes the action bar logo when it is ready; a
            // null bitmap leaves the logo unset, and any exception leaves the default bar.
            ImageLoader.with(getApplicationContext()).load(Integer.valueOf(ImageUtils.getDrawableId(
                    getApplicationContext(), roomIcon))).asBitmap().into(new BitmapTarget<Bitmap>(ImageUtils.dpToPx(IMAGE_WIDTH), ImageUtils.dpToPx(IMAGE_HEIGHT)) {
                @Override
                public void onResourceReady(Bitmap bitmap, ImageRequestInfo imageRequestInfo) {

                    if (bitmap != null) {
                        getSupportActionBar().setLogo( new BitmapDrawable(bitmap));
                    }
                }
            });
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
        catch(Exception e){

        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        getSupportActionBar().setTitle(roomName);

        // The subtitle shows the member count passed in the intent, for example " (12) " followed
        // by the roommember string. MembersLoadTask replaces it with the count it fetched.
        if( TextUtils.isEmpty( roomMembers ) == false){
            getSupportActionBar().setSubtitle( " (" + roomMembers + ") " +
                    getResources().getString( R.string.roommember ) );
        }


        /********************************************************************************/
        /** Start to set the stored preferences for the current user
        /*******************************************************************************/
        final SharedPreferences pref = this.getSharedPreferences("myPref", 0);
        // All profile values come from the "myPref" file in private mode (0); a missing key gives
        // the literal "N/A".
        nickName = pref.getString("nickName", "N/A");
        age = pref.getString("age", "N/A");
        gender = pref.getString("gender", "N/A");
        email = pref.getString("email", "N/A");
        gcmRegId = pref.getString("regid", "N/A");
        locLong = pref.getString("LocLong", "N/A");
        locLat = pref.getString("LocLat", "N/A");
        avatar = pref.getString("avatar","N/A");
        /********************************************************************************/


        registerReceiver( regIdReceiver, new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_UPDATE_REGID_TO_IRA") );

        // The banner ad must be requested after setContentView, because loadAds looks up the
        // AdView by id.
        loadAds();

        // The background is drawn only after the first layout pass, because the image is sized to
        // the layout's measured width and height.
        setBackgroundImage();
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // The grid layout is inflated against R.id.layout_root looked up in this activity;
                // if that view is absent the parent is null and the layout is inflated without
                // one.
                View view = layoutInflater.inflate(R.layout.emoji_gridview, (ViewGroup)findViewById(R.id.layout_root));
                GridView gridView = (GridView)view.findViewById(R.id.myemojigridview);
                gridView.setAdapter(new EmojiAdapter(this, ImageUtils.emojis));


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view);
                builder.setCancelable(true);
                // The dialog is stored in the field before the click listener is attached, because
                // the listener dismisses it through that field.
                emojiDialog = builder.create();


                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView parent,
                                            View v, int position, long id)
                    {

                        // The emoji's grid position is sent as a decimal string; tapping the
                        // fourth cell, for example, sends "3".
                        sendEmoji(position+"");

                        emojiDialog.dismiss();
                    }
                });
                break;
            default:
                // Clears the field so an unknown id returns null and no dialog is shown.
                emojiDialog = null;
        }
        return emojiDialog;
    }


    /**
     * Writes status as "0" or "1" into this room's row. The row is deleted and reinserted rather
     * than updated, copying keeplogin over and forcing logedin to "1".
     */
    private void setNotificationStatus(int status){
        Cursor roomscursor = null;
        try{

            roomscursor = getContentResolver().query(DataProvider.CONTENT_URI_ROOMS, null, "roomid = ?", new String[]{roomId}, null);
                if (roomscursor.moveToFirst()) {

                    // Read before the delete below; otherwise the user's keeplogin choice would be
                    // lost when the row is rebuilt.
                    String keepstatus = roomscursor.getString(roomscursor.getColumnIndex("keeplogin"));
                    getContentResolver().delete(DataProvider.CONTENT_URI_ROOMS, "roomid = ? ", new String[]{roomId});

                    ContentValues values = new ContentValues();

                    values.put("roomid", roomId);
                    values.put("logedin", "1");
                    values.put("keeplogin", keepstatus+"");
                    values.put("notificationstatus", status+"");

                    getContentResolver().insert(DataProvider.CONTENT_URI_ROOMS, values);
                }
                else {
                    // No row yet: a new one is created with keeplogin "1" next to the requested
                    // notification status.
                    ContentValues values = new ContentValues();
                    values.put("roomid", roomId);
                    values.put("logedin", "1");
                    values.put("keeplogin", "1");
                    values.put("notificationstatus", status + "");

                    getContentResolver().insert(DataProvider.CONTENT_URI_ROOMS, values);
                }

        }
        catch (Exception e){

        }
        finally {
            if( roomscursor != null ) roomscursor.close( );
        }

    }
    /**
     * Sets the notification menu check from this room's stored status; if there is no row it
     * creates one with every flag set to "1" and checks the item.
     */
    private void initNotificationMenu( MenuItem menuItem ) {
        Cursor roomscursor = null;
        try{

        roomscursor = getContentResolver().query( DataProvider.CONTENT_URI_ROOMS, null,"roomid = ?", new String[]{roomId}, null );
        if ( roomscursor.moveToFirst( ) ){
            String storedStatus = roomscursor.getString( roomscursor.getColumnIndex( "notificationstatus" ) );
            // An empty or null stored value counts as 1 (on). A value that is not a number throws,
            // the catch swallows it, and the item keeps its state from the menu resource.
            int notificationStatus = TextUtils.isEmpty( storedStatus ) ? 1 : Integer.parseInt( storedStatus );
            setMenuChecked( menuItem, notificationStatus );
        }
        else {
            // The insert writes the same defaults as onCreate's first-visit path, so the checked
            // item agrees with the stored "1".
            ContentValues values = new ContentValues();

            values.put( "roomid", roomId );
            values.put( "logedin", "1" );
            values.put( "keeplogin", "1" );
            values.put( "notificationstatus", "1" );

            getContentResolver().insert( DataProvider.CONTENT_URI_ROOMS, values );

            setMenuChecked( menuItem, 1 );
        }
        if( roomscursor != null )roomscursor.close( );
        }
        catch (Exception e){
        }
        finally {
            if( roomscursor != null ) roomscursor.close( );
        }

    }
    /**
     * Maps a stored flag to a check state: 0 unchecks, 1 checks, and any other value, such as 2,
     * returns without touching the item.
     */
    private void setMenuChecked( MenuItem item, int state ) {
        boolean cb = true;
        switch( state ) {
            case 0:
                cb = false;
                break;
            case 1:
                cb = true;
                break;
            default:
                return;
        }
        item.setChecked( cb );
    }

    /**
     * Counts room resumes in the "interstitialAdR" preferences and shows a full-screen ad once the
     * count reaches exitAdInterval. Example: stored counts 0, 1, 2 and 3 become 1 through 4 with
     * no ad; at 4 the count becomes 5, so it is reset to 0 and an ad is requested.
     */
    private void showInterstitialAd() {
        SharedPreferences sharedPrefs = getSharedPreferences("interstitialAdR", 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        long adCount = sharedPrefs.getLong("exitFromRoomActivityCount", 0);
        adCount += 1;
        editor.putLong("exitFromRoomActivityCount", adCount);

        if( adCount >= exitAdInterval){
            editor.putLong("exitFromRoomActivityCount", 0);
            interstitialAd = new InterstitialAd( IntRoomActivity.this );
            interstitialAd.setAdUnitId( getResources( ).getString( R.string.interstitial_randomchat_adID ) );

            final SharedPreferences pref = getSharedPreferences("sharedprefads", 0);
            // A missing "notInEEA" key counts as true, which takes the plain request branch.
            Boolean notINEEA = pref.getBoolean("notInEEA", true);

            AdRequest adRequest;

            if(notINEEA == true){
                adRequest = new AdRequest.Builder( )
                        .addTestDevice( "7627DA0DCDBDC010A334F08673EC4EC9" )
                        .build( );
            }
            else{
                Boolean isPersonalizedAdON = pref.getBoolean("personalizedAds", true);

                if(isPersonalizedAdON == true){
                    adRequest = new AdRequest.Builder( )
                            .addTestDevice( "7627DA0DCDBDC010A334F08673EC4EC9" )
                            .build( );
                }
                else{
                    // "npa" set to "1" is the AdMob network extra that asks for non-personalized
                    // ads. It is used only when notInEEA is false and personalizedAds is false.
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .addTestDevice( "7627DA0DCDBDC010A334F08673EC4EC9" )
                            .build( );
                }
            }


            interstitialAd.loadAd( adRequest );
            // The ad is shown from onAdLoaded, after it has finished loading; if loading fails,
            // nothing is shown.
            interstitialAd.setAdListener( new AdListener( ) {

                @Override
                public void onAdLoaded( ) {
                    if ( interstitialAd.isLoaded( ) ) {
                        interstitialAd.show( );
                    }
                }
            } );
        }
        // Commits whichever value was put last: the incremented count, or 0 when an ad was
        // requested.
        editor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate( R.menu.int_room, menu );

        MenuItem keepLoginMenuItem = menu.findItem( R.id.menu_introomactivity_keepmelogin );
        initKeepLoginMenu( keepLoginMenuItem );

        MenuItem notificationMenuItem = menu.findItem( R.id.menu_introomactivity_Notification );
        initNotificationMenu( notificationMenuItem );

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch( item.getItemId( ) ) {

            case R.id.menu_introomactivity_Notification:
                if( item.isChecked() == true ) {
                    item.setChecked( false );
                    setNotificationStatus( 0 );

                }
                else{
                    item.setChecked( true );
                    setNotificationStatus( 1 );
                }
                return true;

            case R.id.menu_introomactivity_keepmelogin:
                if( item.isChecked() == true ) {
                    item.setChecked( false );
                    setKeepLogin( 0 );
                }
                else{
                    item.setChecked( true );
                    setKeepLogin( 1 );
                }
                return true;

            // Fetches the member list from the server and shows it in a dialog when the download
            // finishes.
            case R.id.menu_introomactivity_viewmembers:
                showMembers();
                return true;

            case R.id.menu_introomactivity_clearMessages:
                confirmClearMessages( );
                return true;
            
            default:
                return super.onOptionsItemSelected( item );
        }
    }


    /**
     * Asks for confirmation before deleting this room's messages. "No" cancels the dialog and
     * deletes nothing.
     */
    private void confirmClearMessages( ) {
        final AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setMessage( getResources( ).getString( R.string.CA_DeleteConversationConfirmation ) )
                .setTitle( getResources( ).getString( R.string.CA_DeleteConversationHeader ) )
                .setCancelable( true );
        builder.setPositiveButton( getResources( ).getString( R.string.CA_DeleteConversationYES ), new DialogInterface.OnClickListener( ) {
            @Override
            public void onClick( DialogInterface dialog, int id ) {
                // Deletes only messages whose roomid matches this room; other rooms and this
                // room's settings row are left as they are.
                getContentResolver( ).delete( DataProvider.CONTENT_URI_MESSAGES, "roomid = ?", new String[]{roomId} );
                Toast.makeText( IntRoomActivity.this, getString( R.string.CA_ConversationDeleted ), Toast.LENGTH_SHORT ).show( );
            }
        } );

        builder.setNegativeButton( getResources( ).getString( R.string.CA_DeleteConversationNO ), new DialogInterface.OnClickListener( ) {
            @Override
            public void onClick( DialogInterface dialog, int id ) {
                dialog.cancel( );
            }
        } );

        final AlertDialog alert = builder.create( );
        alert.show( );
    }

    /**
     * Saves keeplogin as "0" or "1" by deleting and reinserting this room's row. The notification
     * status is carried across, and logedin is forced to "1".
     */
    private void setKeepLogin( int logged ) {

            // Used when there is no row or its notificationstatus is empty, so the rebuilt row
            // always has notifications either as stored or on.
            String notificationStatus = "1";
            Cursor roomscursor = getContentResolver( ).query( DataProvider.CONTENT_URI_ROOMS, null, "roomid = ?", new String[]{roomId}, null );
            if( roomscursor != null ) {
                if( roomscursor.moveToFirst( ) && !TextUtils.isEmpty( roomscursor.getString( roomscursor.getColumnIndex( "notificationstatus" ) ) ) ) {
                    notificationStatus = roomscursor.getString( roomscursor.getColumnIndex( "notificationstatus" ) );
                }
                roomscursor.close( );
            }

            // The delete runs even if no row was found, and the insert below then creates the row.
            getContentResolver( ).delete( DataProvider.CONTENT_URI_ROOMS, "roomid = ? ", new String[]{roomId} );

            ContentValues values = new ContentValues();

            values.put( "roomid", roomId );
            values.put( "logedin", "1" );
            values.put( "keeplogin", logged+"" );
            values.put( "notificationstatus", notificationStatus );
            getContentResolver( ).insert( DataProvider.CONTENT_URI_ROOMS, values );

    }
    /**
     * Sets the keep-login check from this room's row; with no row it inserts one holding roomid,
     * logedin and keeplogin only, and checks the item.
     */
    private void initKeepLoginMenu( MenuItem menuItem ) {
        try{

            Cursor roomscursor = null;

        roomscursor = getContentResolver( ).query( DataProvider.CONTENT_URI_ROOMS, null, "roomid = ?", new String[]{roomId}, null );
        if ( roomscursor.moveToFirst( ) ) {
            // An empty or non-numeric keeplogin makes parseInt throw; the catch then leaves the
            // item in its state from the menu resource and the cursor is not closed.
            int keepStatus = Integer.parseInt( roomscursor.getString( roomscursor.getColumnIndex( "keeplogin" ) ) );
            setMenuChecked( menuItem, keepStatus );
        } else {
            ContentValues values = new ContentValues( );

            values.put( "roomid", roomId );
            values.put( "logedin", "1" );
            values.put( "keeplogin", "1" );
            getContentResolver( ).insert( DataProvider.CONTENT_URI_ROOMS, values );

            setMenuChecked( menuItem, 1 );
        }
        if( roomscursor != null )roomscursor.close( );

        }
        catch(Exception e){
        }


    }

    /**
     * A new ListView, list and adapter are made on each call, so every opening of the dialog
     * starts from an empty list that the task then fills.
     */
    private void showMembers( ) {
        memberListView = new ListView( this );
        members = new CopyOnWriteArrayList <RoomMember> ( );
        memberAdapter = new MemberAdapter( this, R.layout.main_list_item, R.id.textName, members );
        memberListView.setAdapter( memberAdapter );
        // The adapter and list must exist before the task runs: onPreExecute clears the list and
        // refreshes the adapter.
        new MembersLoadTask( ).execute( );
    }
    /**
     * Loads the background drawable at the exact size of the root layout. Width and height are
     * only known after layout, so the work waits for the first global layout callback.
     */
    private void setBackgroundImage(){
        try{
            backgroundLayout = (LinearLayout) findViewById(R.id.roomIntActivityBackgroundLinearLayout);

            ViewTreeObserver observer = backgroundLayout.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener( ) {
                @Override
                public void onGlobalLayout( ) {
                    final int height = backgroundLayout.getHeight();
                    final int width = backgroundLayout.getWidth();

                    // Before layout both sizes would be 0. Here they are the measured pixels, so
                    // the bitmap matches the screen area it fills.
                    ImageLoader.with(getApplicationContext()).load(Integer.valueOf(R.drawable.bgca)).asBitmap().into(
                            new BitmapTarget<Bitmap>(width , height){
                                @Override
                                public void onResourceReady(Bitmap bitmap, ImageRequestInfo imageRequestInfo) {
                                    backgroundLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                }
                            }
                        );

                    // Removing the listener makes the load happen only once; otherwise every later
                    // layout pass, such as the one caused by setting the background, would load
                    // the image again.
                    backgroundLayout.getViewTreeObserver().removeGlobalOnLayoutListener( this );
                }
            });
        }
        catch (Exception f){


        }
    }
    /**
     * Downloads this room's member list and shows it as a clickable list. onPreExecute clears and
     * shows progress, doInBackground fetches and parses into members, and onPostExecute shows the
     * dialog or an error.
     */
    class MembersLoadTask extends AsyncTask< Void, Void, Void> {

        /**
         * Set only when the connection fails. onPostExecute then shows it as a toast and skips the
         * member dialog.
         */
        private String loadError;

        private MembersLoadTask( ) {
        }

        @Override
        protected void onPreExecute( ) {
            super.onPreExecute( );
            // Clearing first means a refused or failed request ends with an empty list rather than
            // stale members.
            members.clear( );
            IntRoomActivity.this.runOnUiThread( new Runnable( ) {
                @Override
                public void run( ) {
                    memberAdapter.notifyDataSetChanged( );
                    progressDialog = new ProgressDialog( IntRoomActivity.this );
                    progressDialog.setTitle( getResources( ).getString( R.string.PD_getRoomMembers ) );
                    progressDialog.setMessage( getResources( ).getString( R.string.PD_getRoomMembers_PleaseWait ) );
                    progressDialog.setCancelable( false );
                    progressDialog.setIndeterminate( true );
                    progressDialog.show( );
                }
            } );
        }

        @Override
        protected Void doInBackground( Void... params ) {
            InputStream is = null;
            HttpURLConnection urlConnection = null;
            String result = "";
            try {
                // Both query values are URL-encoded as UTF-8; String.valueOf turns a null id into
                // the text "null" rather than throwing.
                String encodedURL = "https://chat-server.example/gcm_server_php/int_getmembersinroom.php?gcm_regid="
                        + URLEncoder.encode( String.valueOf( gcmRegId ), "UTF-8" )
                        + "&roomid=" + URLEncoder.encode( String.valueOf( roomId ), "UTF-8" );
                URL url = new URL( encodedURL );
                urlConnection = (HttpURLConnection) url.openConnection( );
                urlConnection.setDoOutput( true );
                urlConnection.setUseCaches( false );
                urlConnection.setRequestMethod( "GET" );
                urlConnection.setRequestProperty( "Content-Type", "application/text; charset=UTF-8" );
                urlConnection.setRequestProperty( "Accept", "application/text" );
                // Read and connect timeouts are 120000 ms each, so a stalled server can keep the
                // progress dialog up for about two minutes per phase.
                urlConnection.setReadTimeout( 120000 );
                urlConnection.setConnectTimeout( 120000 );
                urlConnection.connect( );
                is = new BufferedInputStream( urlConnection.getInputStream( ) );
            } catch( Exception e ) {
                // A failure while opening or connecting ends the task here with loadError set and
                // no parsing; the response-reading steps below are skipped.
                if( progressDialog != null ) progressDialog.dismiss( );
                loadError = getResources( ).getString( R.string.ErrorOccursPlzChk );
                if( urlConnection != null ) urlConnection.disconnect( );
                return null;
            }

            try {
                BufferedReader reader = new BufferedReader( new InputStreamReader( is, "utf-8" ), 8 );
                StringBuilder sb = new StringBuilder( );
                String line = null;
                // Each line is appended with "\n", so the result holds the whole body whatever
                // line breaks the server used.
                while( ( line = reader.readLine( ) ) != null ) {
                    sb.append( line + "\n" );
                }
                is.close( );
                result = sb.toString( );
            } catch( Exception e ) {
            } finally {
                try {
                    if( is != null ) is.close( );
                } catch( IOException e ) {
                }
                urlConnection.disconnect( );
            }

            try {
                // Text before the first "[" is dropped, so "ok[{...}]" becomes "[{...}]". With no
                // "[" at all, indexOf gives -1, substring throws, and the list stays empty.
                result = result.substring( result.indexOf( "[" ) );
                JSONArray jsonArray = new JSONArray( result );
                JSONObject jsonObject;
                for( int i = 0; i < jsonArray.length( ); i++ ) {
                    jsonObject = jsonArray.getJSONObject( i );
                    RoomMember member = new RoomMember( );
                    // The name's characters are encoded as CP1252 bytes and those bytes are then
                    // decoded as UTF-8 before the name is stored.
                    member.setName(new String( jsonObject.getString( "name" ).getBytes("CP1252"), "UTF-8"));
                    member.setGender( jsonObject.getString( "gender" ) );
                    member.setAge( jsonObject.getInt( "age" ) );
                    member.setEmail( jsonObject.getString( "email" ) );
                    member.setRegId( jsonObject.getString( "gcm_regid" ) );
                    // A missing key in any entry throws and stops the loop, so members parsed
                    // before it are kept and later ones are not.
                    member.setLocLat( "" );
                    member.setAvatar(jsonObject.getString("avatar"));
                    members.add( member );
                }
            } catch( Exception e ) {
            }
            return null;
        }

        @Override
        protected void onPostExecute( Void result ) {

            try {
                IntRoomActivity.this.runOnUiThread( new Runnable( ) {
                    @Override
                    public void run( ) {
                        if( progressDialog != null ) progressDialog.dismiss( );
                        memberAdapter.notifyDataSetChanged( );
                    }
                } );

            } catch( Exception e ) {
            }

            if( loadError != null ) {
                Toast.makeText( IntRoomActivity.this, loadError, Toast.LENGTH_LONG ).show( );
                return;
            }

            try {
                // An empty list, for example after a response with no "[" or with "[]", gives the
                // "no members" alert instead of the dialog.
                if( members.size( ) == 0 || ( members.size( ) + "" ).equals( "" ) == true || TextUtils.isEmpty( members.size( ) + "" ) ) {
                    alertHelper.showAlert( IntRoomActivity.this, getResources( ).getString( R.string.Alrt_NoMembersError ), getResources( ).getString( R.string.Alrt_NoMembersErrorMessage ), false );
                } else {
                    // The dialog shows the ListView built in showMembers, which memberAdapter
                    // already fills from members.
                    final Dialog dialog = new Dialog( IntRoomActivity.this );
                    dialog.setContentView( memberListView );
                    dialog.setTitle( getResources( ).getString( R.string.SelectMember ) );
                    dialog.setCancelable( true );
                    dialog.show( );
                    memberListView.setOnItemClickListener( new AdapterView.OnItemClickListener( ) {
                        @Override
                        public void onItemClick( AdapterView< ? > parent, View view, int position, long id ) {
                            RoomMember member = ( RoomMember ) parent.getItemAtPosition( position );
                            Intent i = new Intent( IntRoomActivity.this, ChatActivityFragment.class );

                            // Before opening the chat, the current profile fields are written back
                            // to "myPref" with commit, so the next activity can read them from
                            // there.
                            final SharedPreferences pref = getSharedPreferences("myPref", 0);

                            SharedPreferences.Editor editor = pref.edit();

                            editor.putString("nickName",nickName);
                            editor.putString("regid",gcmRegId);
                            editor.putString("age",age);
                            editor.putString("gender",gender);
                            editor.putString("email",email);
                            editor.putString("LocLong",locLong);
                            editor.putString("LocLat",locLat);
                            editor.putString("avatar",avatar);

                            editor.commit();

                            // The chosen member's fields go to ChatActivityFragment as extras; the
                            // age int is turned into a String, and loclat is the empty string set
                            // during parsing.
                            i.putExtra("regid", member.getRegId());
                            i.putExtra("name", member.getName());
                            i.putExtra("email", member.getEmail());
                            i.putExtra("age", member.getAge() + "");
                            i.putExtra("gender", member.getGender());
                            i.putExtra("loclat", member.getLocLat());
                            i.putExtra("loclong", member.getLocLong());
                            i.putExtra("avatar", member.getAvatar());

                            startActivity( i );
                        }
                    } );
                }

                // Runs for both the empty and the filled case, so an empty result shows "(0) "
                // with the member label; it is skipped only when loadError returned early.
                IntRoomActivity.this.getSupportActionBar().setSubtitle( "(" + members.size( ) + ") " + getResources( ).getString( R.string.roommember ));

            } catch( Exception e ) {
            }

        }
    }
    /** Re-registers with the room when a new registration id is broadcast **/
    private final BroadcastReceiver regIdReceiver = new BroadcastReceiver( ) {
        @Override
        public void onReceive( Context context, Intent intent ) {
            // The new regid replaces the field, so this registration and every later message carry
            // it.
            gcmRegId = intent.getStringExtra( "regid" );

            // Registration talks to the server, so it runs off the UI thread, and the field is
            // cleared once it is done.
            registrationTask = new AsyncTask<Void, Void, Void>( ) {
                @Override
                protected Void doInBackground( Void... params ) {

                    ServerApi.registerRoomMember( IntRoomActivity.this, gcmRegId, email ,roomId);
                    return null;
                }

                @Override
                protected void onPostExecute( Void result ) {
                    registrationTask = null;
                }
            };
            registrationTask.execute( null, null, null );
        }
    };


    /**
     * Sends text to the room and then stores it locally. Empty or null text is ignored without any
     * feedback.
     */
    private void sendMessage( final String message ) {

        if( TextUtils.isEmpty( message ) == false ) {
           new AsyncTask< String, Void, String>( ) {
                @Override
                protected String doInBackground( String... params ) {

                    try {
                        // The local row is inserted only after the server call returns; if the
                        // call throws, nothing is stored and the error text is returned.
                        ServerApi.sendRoomMessage( IntRoomActivity.this, roomId, email, params[ 0 ], nickName, gender, age, gcmRegId, avatar );

                        ContentValues values = new ContentValues( );
                        values.put( "roomid", roomId );
                        // The message type is stored as the enum's ordinal, so reordering
                        // MessageType would change what existing rows mean.
                        values.put( "type", DataProvider.MessageType.OUTGOING.ordinal( ) );
                        values.put( "senderEmail", email );
                        values.put( "message", params[ 0 ] );
                        values.put( "email", email );
                        values.put( "name", nickName );
                        values.put( "gender", gender );
                        values.put( "age", age );
                        values.put( "gcm_regid", gcmRegId );
                        values.put( "loclong", locLong );
                        values.put( "loclat", locLat );
                        values.put("avatar", avatar);

                        getContentResolver( ).insert( DataProvider.CONTENT_URI_MESSAGES, values );
                        // An empty string means success; onPostExecute shows a toast only for
                        // non-empty text.
                        return "";

                    } catch( Exception e ) {
                    }
                    return IntRoomActivity.this.getResources( ).getString( R.string.CA_cannotSendMsg );
                }

                @Override
                protected void onPostExecute( String msg ) {
                    if( TextUtils.isEmpty( msg ) == false ) {
                        Toast.makeText( getApplicationContext( ), msg, Toast.LENGTH_LONG ).show( );
                    }
                }
            }.execute( message, null, null );
        }
    }


    /**
     * Sends an emoji grid index to the room and stores it as an OUTGOINGEMO row. It follows the
     * same server-first, then-insert order as sendMessage.
     */
    private void sendEmoji( final String position ) {

            new AsyncTask< String, Void, String>( ) {
                @Override
                protected String doInBackground( String... params ) {

                    try {
                        // An IOException from this call skips the insert and returns the error
                        // text for the toast.
                        ServerApi.sendRoomEmoji( IntRoomActivity.this, roomId, email, params[ 0 ], nickName, gender, age, gcmRegId, avatar );

                        ContentValues values = new ContentValues( );
                        values.put( "roomid", roomId );
                        values.put( "type", DataProvider.MessageType.OUTGOINGEMO.ordinal( ) );
                        values.put( "senderEmail", email );
                        values.put( "message", params[ 0 ] );
                        values.put( "email", email );
                        values.put( "name", nickName );
                        values.put( "gender", gender );
                        values.put( "age", age );
                        values.put( "gcm_regid", gcmRegId );
                        values.put( "loclong", locLong );
                        values.put( "loclat", locLat );
                        values.put("avatar", avatar);

                        getContentResolver( ).insert( DataProvider.CONTENT_URI_MESSAGES, values );
                        return "";

                    } catch( IOException e ) {
                    }
                    return IntRoomActivity.this.getResources( ).getString( R.string.CA_cannotSendMsg );
                }

                @Override
                protected void onPostExecute( String msg ) {
                    if( TextUtils.isEmpty( msg ) == false ) {
                        Toast.makeText( getApplicationContext( ), msg, Toast.LENGTH_LONG ).show( );
                    }
                }
            }.execute( position, null, null );

    }

    /**
     * Encodes the picked image, uploads it, and on success stores an outgoing image row.
     * uploadSucceeded carries the result from doInBackground to onPostExecute.
     */
    class ImageUploadTask extends AsyncTask< Void, Void, Void> {

        boolean uploadSucceeded;

        private ImageUploadTask( ) {
        }

        @Override
        protected void onPreExecute( ) {
            uploadSucceeded = false;
            super.onPreExecute( );
            // This dialog can be cancelled, unlike the member-loading one, and it shares the
            // progressDialog field with MembersLoadTask.
            progressDialog = new ProgressDialog( IntRoomActivity.this );
            progressDialog.setTitle( getResources( ).getString( R.string.CA_UploadingImage ) );
            progressDialog.setMessage( getResources( ).getString( R.string.CA_waiting ) );
            progressDialog.setCancelable( true );
            progressDialog.setIndeterminate( true );
            progressDialog.show( );
        }

        @Override
        protected Void doInBackground( Void... params ) {
            try {
                // decodeFile returns null for a file it cannot read, so compress below throws and
                // the upload is marked as failed.
                selectedBitmap = BitmapFactory.decodeFile(imagePath);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // Re-encodes at JPEG quality 100, so the bytes sent can be larger than the
                // original file that passed the 1 MB check.
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                byte[] ba = bao.toByteArray();
                // Base64.DEFAULT breaks the output into lines, so the uploaded text contains
                // newline characters.
                imageBase64 = Base64.encodeToString(ba, Base64.DEFAULT);

                // The file name is the fixed "myTest.jpg" for every upload;
                // ImageUtils.getImageInfo reads extra details from the local path.
                ServerApi.uploadRoomImage( IntRoomActivity.this, email, roomId, "image", nickName, gender, age, gcmRegId, imageBase64, "myTest.jpg", avatar, ImageUtils.getImageInfo(imagePath));
                uploadSucceeded = true;
            } catch( Exception e ) {
                uploadSucceeded = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute( Void result ) {
            // Runs on the UI thread, so the row insert below happens on the main thread after the
            // toast.
            if( progressDialog != null ) progressDialog.dismiss( );
            if( uploadSucceeded == true ) {
                Toast.makeText( IntRoomActivity.this, getResources( ).getString( R.string.CA_ImageSent ), Toast.LENGTH_LONG ).show( );

                ContentValues values = new ContentValues();

                values.put("roomid", roomId);
                values.put("type", DataProvider.MessageType.OUTGOINGImage.ordinal());
                values.put("senderEmail", email);
                // The stored message is the local file path, not the uploaded data, so the
                // sender's own copy depends on that file staying in place.
                values.put("message", imagePath);
                values.put("email", email);
                values.put("name", nickName);
                values.put("gender", gender);
                values.put("age", age);
                values.put("gcm_regid", gcmRegId);

                values.put("loclong", locLong);
                values.put("loclat", locLat);
                values.put("avatar", avatar);

                getContentResolver().insert(DataProvider.CONTENT_URI_MESSAGES, values);

            } else {
                // Any failure, including decoding or the server call, shows this single toast and
                // stores nothing.
                Toast.makeText( IntRoomActivity.this, getResources( ).getString( R.string.CA_RetryAnotherImage ), Toast.LENGTH_LONG ).show( );
            }
        }
    }

    /**
     * Opens the system chooser for any image type; the result arrives in onActivityResult with
     * PICK_IMAGE_REQUEST.
     */
    private void pickImage( ) {
        Intent intent = new Intent( );
        intent.setType( "image/*" );
        intent.setAction( Intent.ACTION_GET_CONTENT );
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.CA_PickPicture)), PICK_IMAGE_REQUEST);
    }

    /**
     * Requests the banner ad. The same "sharedprefads" flags as showInterstitialAd pick a plain
     * request or one with the non-personalized extra.
     */
    private void loadAds(){
        final SharedPreferences pref = getSharedPreferences("sharedprefads", 0);
        Boolean notINEEA = pref.getBoolean("notInEEA", true);

        AdView mAdView = null;
        AdRequest.Builder builderADRequest = null;

        // Missing preference keys count as true, so a first run takes the plain request branch.
        if(notINEEA == true){
            mAdView = (AdView) findViewById(R.id.adViewIntRoomActivity);
            builderADRequest = new AdRequest.Builder();
        }
        else{
            Boolean isPersonalizedAdON = pref.getBoolean("personalizedAds", true);

            if(isPersonalizedAdON == true){
                mAdView = (AdView) findViewById(R.id.adViewIntRoomActivity);
                builderADRequest = new AdRequest.Builder();
            }
            else{
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                mAdView = (AdView) findViewById(R.id.adViewIntRoomActivity);
                builderADRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
        }
        // Every branch sets both the AdView and the builder, so these two calls have values to
        // work on.
        AdRequest adRequest = builderADRequest.addTestDevice("7627DA0DCDBDC010A334F08673EC4EC9").build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onDestroy( ) {
        try {
            ContentValues values = new ContentValues( );
            values.put( "logedin", "0" );
            getContentResolver( ).update( DataProvider.CONTENT_URI_ROOMS, values, "roomid = ?", new String[]{roomId} );
            unregisterReceiver( regIdReceiver );
        } catch( Exception e ) {

        }
        super.onDestroy( );
    }

    @Override
    protected void onPause() {
        // Passes the room name's hash code as the id, the same key used in onResume.
        ImageUtils.cancelNotification(getApplicationContext(), roomName.hashCode() );

        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        showInterstitialAd();

        ImageUtils.cancelNotification(getApplicationContext(), roomName.hashCode() );

        // Registration runs off the UI thread and clears the field when done; a resume that comes
        // before it finishes replaces the reference with a new task.
        registrationTask = new AsyncTask< Void, Void, Void>( ) {
            @Override
            protected Void doInBackground( Void... params ) {

                ServerApi.registerRoomMember( IntRoomActivity.this, gcmRegId, email, roomId);
                return null;
            }

            @Override
            protected void onPostExecute( Void result ) {
                registrationTask = null;
            }
        };
        registrationTask.execute( null, null, null );


    }

}
