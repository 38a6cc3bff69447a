/*
 * An activity that lets the user replace, view or delete a profile picture. A gallery pick comes
 * back through pickImageLauncher to handlePickedImage, which checks the file size and hands the
 * path to uploadImage. uploadImage JPEG-compresses the image and posts it base64-encoded as JSON.
 * On success, onUploadResponse writes the same bytes to app storage, records the path in the
 * "myProfilePicture" preferences, shows the file and starts BroadcastCountThread. That thread
 * blocks in waitForAdsThenRun until mobileAdsInitialized is set, then posts the ad task to the UI
 * thread. Deletion goes from a confirmation dialog to a form POST, and success resets the stored
 * path to the "N/A" sentinel so the avatar is shown again.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import databinding.ActivityProfilePictureManagerBinding;
import network.VolleyHelper;

public class ProfilePictureManager extends AppCompatActivity {

    /**
     * These profile values are copied from the "myPref" preferences in onCreate, with "N/A" when a
     * key is absent. Because they are static, the delete request and the upload parameters read
     * them when those are built.
     */
    public static String nickName;
    public static String age;
    public static String gender;
    public static String email;
    public static String regId;
    public static String avatar;
    public Dialog dialog;
    public ActivityResultLauncher<Intent> pickImageLauncher;
    public ActivityProfilePictureManagerBinding binding;
    public ProfilePictureViewModel viewModel;
    public AppCompatImageView profileImageView;
    /**
     * Kept across activity recreation as strings through onSaveInstanceState and
     * onRestoreInstanceState.
     */
    public Uri cameraImageUri;
    public static final String TAG = "ProfilePictureManager";
    public String cameraImagePath = "";
    /**
     * Mirrors the view model's ads status LiveData, with null mapped to false by onCreate and
     * setAdsStatus, so startUploadTask receives a real boolean.
     */
    public Boolean adsStatus = false;

    public ChatHelper uploadHelper;
    public SharedPreferences preferences;
    /**
     * waitForAdsThenRun loops on this flag while holding this activity's monitor. The code that
     * sets it must do so while synchronized on this activity and call notify or notifyAll, or the
     * waiting thread stays blocked.
     */
    public boolean mobileAdsInitialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while reading the saved bundle is swallowed and the field defaults stay.
        // onRestoreInstanceState reads the same keys again as strings.
        if(savedInstanceState!=null) {
            try {
                // API 33 and above use the typed getParcelable overload, and older releases use
                // the untyped one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this.cameraImageUri = savedInstanceState.getParcelable("cameraImageUri", cameraImageUri.getClass());
                    this.cameraImagePath = savedInstanceState.getParcelable("cameraImagePath", cameraImagePath.getClass());
                } else {
                    this.cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
                    this.cameraImagePath = (String) (Object) savedInstanceState.getParcelable("cameraImagePath");
                }
            }catch(Exception ee){
            }
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile_picture_manager);
        binding.setLifecycleOwner(this);
        dialog = new Dialog(this, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The factory takes its repository from the application object's container, so the
        // application class must be SocketInstance.
        ProfilePictureViewModel.Factory factory = new ProfilePictureViewModel.Factory(
                ((SocketInstance) getApplication()).appContainer.repository
        );
        viewModel = new ViewModelProvider(this, factory).get(ProfilePictureViewModel.class);
        binding.setActivity(this);
        getLifecycle().addObserver(viewModel.getLifecycleObserver());
        // The view model posts string resource ids, and each one is shown as a short snackbar.
        viewModel.getMessage().observe(this, integer -> {
            showSnackbar(integer);
        });
        viewModel.getAdsStatus().observe(this,aBoolean -> {
            setAdsStatus(aBoolean);
        });
        // LiveData observers fire later, so the current value is read once here, and null is
        // treated as ads off.
        adsStatus = viewModel.getAdsStatus().getValue();
        if(adsStatus==null)
            adsStatus = false;


        // Every profile field falls back to "N/A". avatar is later passed to Integer.parseInt, so
        // the avatar picture only loads when a numeric value is stored.
        SharedPreferences sp = getSharedPreferences(
                "myPref", MODE_PRIVATE);
        nickName = sp.getString(
                "nickName", "N/A");
        age = sp.getString(
                "age", "N/A");
        gender = sp.getString(
                "gender", "N/A");
        email = sp.getString(
                "email", "N/A");
        regId = sp.getString(
                "regid", "N/A");
        avatar = sp.getString(
                "avatar", "N/A");


        profileImageView = binding.profileImage;
        // registerForActivityResult is only allowed before the activity is started, which is why
        // the launcher is registered here in onCreate and not when the picker opens.
        registerPickLauncher();

    }

    /**
     * Loads the user's stored profile picture, or the avatar if there is none.
     * It is called onResume
     */
    private void loadProfilePicture(){
        // A path other than the "N/A" sentinel means an upload was saved locally. Glide skips its
        // memory and disk caches because each upload overwrites the same file name, and a cached
        // copy would show the old image.
        SharedPreferences pref = getSharedPreferences("myProfilePicture", MODE_PRIVATE);
        final String path = pref.getString("myPicPath", "N/A");
        if(!path.equals("N/A")){
            try {
                File f = new File(path);
                Glide.with(getApplicationContext()).load(f).apply(
                        RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(profileImageView);
            }catch(Exception eee){
                // If loading the stored file throws, the avatar chosen by the numeric avatar
                // preference is shown instead.
                Glide.with(getApplicationContext()).load(AppUtils.getAvatarResource(getApplicationContext(),Integer.parseInt(avatar))).into(profileImageView);
            }
        }else{//Set basic profile pic
            Glide.with(getApplicationContext()).load(AppUtils.getAvatarResource(getApplicationContext(),Integer.parseInt(avatar))).into(profileImageView);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_picture_manager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are stored as strings, which matches the getString reads in
        // onRestoreInstanceState.
        if (cameraImageUri != null) {
            outState.putString("cameraImageUri",cameraImageUri.toString());
        }
        if (cameraImagePath != null) {
            outState.putString("cameraImagePath",cameraImagePath );
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        loadProfilePicture();
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each key is checked first, because a field that was null at save time was never written.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            this.cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
        if (savedInstanceState.containsKey("cameraImagePath")) {
            this.cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
    }

//region Widget MenuActions
    public static void cancelDialog(DialogInterface dialog, int i){
        dialog.cancel();
    }
    private void showSnackbar(@StringRes Integer resId) {
        final Snackbar snackbar = Snackbar.make(binding.rootLayout,
                getString(resId), Snackbar.LENGTH_SHORT);
        snackbar.show();
    }
    public static void dismissDialog(DialogInterface dialog, int i){
        dialog.dismiss();
    }
    /**
     * Only RESULT_OK is handled, so a cancelled picker does nothing. AppUtils resolves the picked
     * URI to a file path. A file of up to 1048576 bytes (1 MiB) is uploaded, while a
     * 2,000,000-byte file opens a dialog offering another pick or dismissal.
     */
    private void handlePickedImage(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            Uri  originalUri = data.getData() ;
            String  selectedImagePath = AppUtils.getImagePathFromUri(ProfilePictureManager.this, originalUri,0,"MyProfPic");
            // A null path makes new File throw, which lands in the catch and shows the upload
            // error toast, as does any other failure here.
            try {
                File imageFile = new File(selectedImagePath);
                if(imageFile.length() <= 1048576) {//not bigger than 1MB
                    uploadImage(selectedImagePath);
                }else{
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ProfilePictureManager.this,R.style.MyDialogTheme);
                    builder1.setMessage(getResources().getString(R.string.MaxImageSizeWarning));
                    builder1.setTitle(getResources().getString(R.string.MaxImageSizeWarningHeader));
                    builder1.setCancelable(true);
                    builder1.setPositiveButton(
                            getResources().getString(R.string.ChooseAnotherImage),
                            (dialog, id) -> {
                                openImagePickerFromDialog(dialog,id);
                            });
                    builder1.setNegativeButton(
                            getResources().getString(R.string.cancelButton),
                            (dialog, id) -> {
                                 dismissDialog(dialog, id);
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }catch(Exception ee){
                Toast.makeText(this,getString(R.string.ErrorUploadImage),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This method registers the activity launcher for specific results
     * In our case we register the image picker
     */
    private void registerPickLauncher() {
        this.pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handlePickedImage(result));
    }
    /**
     * The shared dialog stays up until AppUtils.dismissProgressDialog is called with the same
     * dialog, as waitForAdsThenRun does.
     */
    private void showLoadingDialog(@StringRes int resId) {
        AppUtils.showProgressDialog(this, dialog, resId,
                false, 0.5f);
    }
    /**
     * Yes sends the delete request through deleteProfilePicture. No only cancels the dialog, and
     * nothing changes locally or on the server.
     */
    public void showDeleteConfirmation(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ProfilePictureManager.this,R.style.MyDialogTheme);
        builder1.setMessage(getResources().getString(R.string.DialogdeleteYourProfilePic));
        builder1.setTitle(getResources().getString(R.string.DialogdeleteYourProfilePicTitle));
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                getResources().getString(R.string.DialogDeleteYourProfilePicYes),
                (dialog, id) -> {
                    deleteProfilePicture(dialog, id);
                });
        builder1.setNegativeButton(
                getResources().getString(R.string.CA_DeleteConversationNO),
                (dialog, id) -> {
                    cancelDialog(dialog, id);
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


//endregion

//region ProfileManager
    /**
     * Clears the stored picture path and shows the avatar again
     */
    public void resetProfilePicture() {
        //Set the config to N/A
        SharedPreferences imgPath = getSharedPreferences("myProfilePicture",ProfilePictureManager.MODE_PRIVATE);
        // Writing the "N/A" sentinel makes loadProfilePicture show the avatar on the next resume.
        // apply() saves asynchronously.
        SharedPreferences.Editor prefsEditor = imgPath.edit();
        prefsEditor.putString("myPicPath","N/A");
        prefsEditor.apply();
        // A failure while loading the avatar, such as a non-numeric avatar value, is ignored, and
        // the stored path stays reset.
        try {
            Glide.with(getApplicationContext()).load(AppUtils.getAvatarResource(getApplicationContext(), Integer.parseInt(avatar))).into(profileImageView);
        }catch(Exception eee){

        }
    }

    /**
     * Opens a chooser to pick an image from the gallery
     */
    public void launchImagePicker() {
        // The chooser's result returns to handlePickedImage through pickImageLauncher.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.pickImageLauncher.launch(Intent.createChooser(pickPhoto,getResources().getString(R.string.CA_PickPicture)));
    }
//endregion

//region AdsManager
    /**
     *
     * @param pref SharedPreference object we will use to persist/save information
     * @param key String Key to make children in SharedPreferences file and get their values
     * @param threshold int Show ad every threshold counts
     * Waits until MobileAds is initialized, then posts a Runnable to the UI thread
     * that starts the ad task.
     */
    public synchronized void waitForAdsThenRun(SharedPreferences pref, String key, int threshold){
        Log.d(TAG, "mobileAdsInitialized" + mobileAdsInitialized);
        // The loading dialog is shown before blocking and dismissed only after the flag is found
        // set.
        showLoadingDialog(R.string.pleaseWaitForLoading);
        // Because the method is synchronized, wait() releases this activity's monitor while
        // sleeping. The loop re-checks the flag after every wakeup, and an interrupt just loops
        // again. It is called from BroadcastCountThread, so the blocking happens off the UI
        // thread.
        while (!mobileAdsInitialized) {
            try {
                wait();
            } catch (InterruptedException e) {}
        }
        AppUtils.dismissProgressDialog(this, dialog);
        // The ad task works with views and dialogs, so it is posted to the UI thread instead of
        // running on the waiting thread.
        this.runOnUiThread(
                () -> {
                    startUploadTask(pref, key, threshold);
                }
        );
    }
    /**
     * Delete the profile pic on the server for the user's email
     * The email is being sent through a POST request
     */
    public final void deleteProfilePicture(DialogInterface dialog, int id){

        // The request goes on the shared Volley queue, and both its response and error callbacks
        // hide the progress bar shown here.
        RequestQueue requestQueue = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();
        showProgress();
        ProfileDeleteRequest stringRequest = new ProfileDeleteRequest(
                this,
                Request.Method.POST, "https://chat-api.example/gcm_server_php/deleteProfilePic.php",
                response -> {
                    onDeleteResponse((String) response);
                },
                error -> {
                    onDeleteError(error);
                }
        );

        requestQueue.add(stringRequest);
    }
    /**
     * Get a response from server and decide whether it is successfully
     * deleted or not.
     */
    public final void onDeleteResponse(String response) {
        hideProgress();
        JSONObject jsonObj = null;

        try {
            // Expects a body such as {"deleteProfilePic":{"qstatus":"success"}}. Malformed JSON or
            // a missing key is caught below and shows the retry toast, leaving the local picture
            // untouched.
            jsonObj = new JSONObject(response);
            JSONObject jsonRec = jsonObj.getJSONObject("deleteProfilePic");
            // load is true when qstatus is anything other than "success", so it marks a failed
            // delete.
            Boolean load = !jsonRec.getString("qstatus").equals("success");
            if(!load){
                resetProfilePicture();
                Toast.makeText(this,getResources().getString(R.string.YourProfilePicIsSuccessfullyDeleted),Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                //Not successfully deleted
            }
        } catch (Exception eee) {
            Toast.makeText(this,R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *
     * @param error
     * On error of response.
     */
    public final void onDeleteError(VolleyError error) {
        hideProgress();
        Toast.makeText(this,R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
    }
    public final void startUploadTask(SharedPreferences preferences, String incrKey, int threshold){
        // Passes the ads flag, the shared dialog, the preferences, the counter key and the
        // threshold to uploadHelper.showAdIfDue, along with the application's ad manager.
        this.uploadHelper.showAdIfDue(this.adsStatus, this, dialog,preferences, incrKey, threshold, SocketInstance.adManager);
    }
    public final void setAdsStatus(Boolean adsStatus) {
        // A null status from the LiveData is stored as false.
        if(adsStatus == null)
            this.adsStatus = false;
        else
            this.adsStatus = adsStatus;
        if(this.adsStatus) {

        }
    }
//endregion
    public final void openImagePickerFromDialog(DialogInterface dialog, int id) {
        // This opens the same chooser as launchImagePicker, but with the DialogInterface listener
        // signature so the size-warning dialog can call it.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.pickImageLauncher.launch(Intent.createChooser(pickPhoto,getResources().getString(R.string.CA_PickPicture)));
    }

//region Image Upload task
    /**
     *
     * @param encoded_string  base64 string of the uploaded image, saved locally on success
     * @param response server response parsed to a Json object
     */
    public final void onUploadResponse(String encoded_string, JSONObject response) {
        hideProgress();

        if(TextUtils.isEmpty(response.toString()))
            Toast.makeText(this,getResources().getString(R.string.CA_RetryAnotherImage),Toast.LENGTH_LONG).show();
        else {
            try {
                // Any STATUS_RES ending in "Success" counts as success. A missing key throws into
                // the outer catch and shows the retry toast.
                if(response.getString("STATUS_RES").endsWith("Success")){
                    SharedPreferences pref = getSharedPreferences("myProfilePicture", MODE_PRIVATE);
                    String oldPath =pref.getString("myPicPath", "N/A");
                    try {
                        Toast.makeText(this,getResources().getString(R.string.UploadProfilePicSuccess),Toast.LENGTH_LONG).show();
                        // The file name comes from email.hashCode(), so each email maps to one
                        // fixed file that is overwritten on each upload. A hash of -12345, for
                        // example, gives ProfilePic-12345.jpg.
                        File sdCard = new File(AppUtils.getAppStorageDir(getApplicationContext()) + File.separator + "ProfilePic" + email.hashCode() + ".jpg");
                        FileOutputStream fos;
                        // The saved bytes are decoded from the same base64 string that was sent,
                        // so nothing is downloaded back. Flag 0 is Base64.DEFAULT.
                        byte[] imgBytes = Base64.decode(encoded_string, 0);
                        // false opens the file for overwrite, not append.
                        fos = new FileOutputStream(sdCard, false);
                        try {
                            fos.write(imgBytes);
                        } finally {
                            fos.close();
                        }

                        SharedPreferences imgPath = getSharedPreferences("myProfilePicture",ProfilePictureManager.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = imgPath.edit();
                        // The new path is recorded before the old file is removed, so the
                        // preferences never point at a deleted file.
                        prefsEditor.putString("myPicPath",sdCard.getAbsolutePath());
                        prefsEditor.apply();
                        //Delete the previous picture if exists
                        if(!oldPath.equals("N/A") && !oldPath.equals(sdCard.getAbsolutePath())) {
                           try {
                               File oldFile = new File(oldPath);
                               oldFile.delete();
                           }catch(Exception see){
                           }
                        }
                        // Caches are skipped for the same reason as in loadProfilePicture: the
                        // file name is reused across uploads.
                        Glide.with(getApplicationContext()).load(sdCard).apply(
                                RequestOptions.skipMemoryCacheOf(true))
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .into(profileImageView);
                        // waitForAdsThenRun blocks until mobileAdsInitialized is set, so it runs
                        // on its own thread rather than on the UI thread.
                        Thread thread = new BroadcastCountThread(ProfilePictureManager.this);
                        thread.start();
                    } catch (Exception eeee) {
                        Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage), Toast.LENGTH_LONG).show();
                    }
                }else
                    Toast.makeText(this,getResources().getString(R.string.CA_RetryAnotherImage),Toast.LENGTH_LONG).show();
            }catch(Exception eee){
                Toast.makeText(this,getResources().getString(R.string.CA_RetryAnotherImage),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * on Error for uploading
     */
    public final void onUploadError(VolleyError error) {
        hideProgress();
        Toast.makeText(this,getResources().getString(R.string.CA_RetryAnotherImage),Toast.LENGTH_LONG).show();
    }

    /**
     * Display the progress indicator
     */
    public void showProgress() {
        binding.progressBar.show();
    }
    /**
     * Hide the progress indicator
     */
    public void hideProgress() {
        binding.progressBar.hide();
    }


    /**
     * Compresses the image at the given path to JPEG and uploads it
     * base64-encoded to our server
     */
    public void uploadImage(String path){

        try {
            // decodeFile returns null for a file it cannot decode. The call on null that follows
            // throws into the catch, which shows the retry toast.
            Bitmap bm = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Quality 100 can make the JPEG larger than the 1 MiB file checked earlier. Base64
            // then adds about a third, plus line breaks with the default flag, so 900,000 bytes
            // become over 1,200,000 characters.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
                byte[] b = baos.toByteArray();
                final String encodedString = Base64.encodeToString(b, 0);
                showProgress();
                RequestQueue requestQueue = VolleyHelper.getInstance(this.getApplicationContext()).getRequestQueue();
                // The parameters form a JSON object body. image_name, toEmail and msg are fixed
                // values, and the profile fields come from the statics loaded in onCreate.
                Map<String, String> params = new HashMap<>();
                params.put("encoded_string", encodedString);
                params.put("image_name", "myTest.jpg");
                params.put("fromEmail", ProfilePictureManager.email);
                params.put("toEmail", "toEmail");
                params.put("destRegID", ProfilePictureManager.regId);
                params.put("msg", "image");
                params.put("callerName", ProfilePictureManager.nickName);
                params.put("callerGender", ProfilePictureManager.gender);
                params.put("callerAge", ProfilePictureManager.age);
                params.put("callerRegID", ProfilePictureManager.regId);
                params.put("callerAvatar", ProfilePictureManager.avatar);
                Request stringRequest = new JsonObjectRequest( Request.Method.POST,
                        "https://chat-api.example/gcm_server_php/upload_profile_pic_vol.php",
                        new JSONObject(params),
                        response -> {
                            onUploadResponse(encodedString, (JSONObject)response);
                        }, error -> {
                          onUploadError(error);
                        }) {

                    // Overrides the headers so the body is declared as UTF-8 JSON.
                    @Override
                    public Map getHeaders() {
                        HashMap headers = new HashMap();
                        headers.put("Content-Type", "application/json;charset=UTF-8");
                        return headers;
                    }
                };
                // Allows one retry with backoff multiplier 1.0. Volley adds timeout times
                // multiplier after each failure, so a base timeout T becomes 2T for the retry.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.requestTimeoutMs, 1,1.0f)
                );
                // Responses are not cached, so every upload reaches the server.
                stringRequest.setShouldCache(false);

                requestQueue.add(stringRequest);
            }
        }catch(Exception eee){

            Toast.makeText(this,getResources().getString(R.string.CA_RetryAnotherImage),Toast.LENGTH_LONG).show();

        }
    }
    //endregion

}
