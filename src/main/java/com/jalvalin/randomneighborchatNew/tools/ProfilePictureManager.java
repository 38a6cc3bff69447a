/*
 * Activity where the user sets or removes a profile picture. onCreate wires the view model,
 * observes the upload state, the repository's response message and loading flag, reads the profile
 * fields from the myPref preferences, registers an activity-result launcher and loads an ad.
 * uploadProfilePicture turns an image file into a Base64 JPEG and posts it; on success it hands
 * that string to the view model. When the upload state reaches OK, saveProfilePicture writes those
 * bytes to a file and stores the path under profile_picture_image_path. Error and prohibited
 * states set that key back to N/A and show the avatar instead.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.databinding.ActivityProfilePictureManagerBinding;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.viewmodels.ProfilePictureManagerViewModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;


public class ProfilePictureManager extends AppCompatActivity {

    public ActivityProfilePictureManagerBinding binding;
    /**
     * Path of the current picture file. It is carried across recreation through the saved state,
     * and it is written to preferences on a SUCCESS response and by saveProfilePicture.
     */
    public String cameraImagePath = "";
    public SharedPrefsHelper prefsHelper;
    public Uri cameraImageUri;
    public String nickName;
    public String age;
    public String gender;
    public String email;
    public String regId;
    public String avatar;
    public AppCompatImageView profileImageView;
    public ProfilePictureManagerViewModel viewModel;
    public ActivityResultLauncher<Intent> imagePickerLauncher;
    public MyAdmobInitializer adMobInitializer;
    public SharedPreferences prefs;
    /**
     * Latest loading flag seen from the repository. onCreate seeds it from the current value, with
     * null treated as false.
     */
    public Boolean lastEventValue = false;
    public Boolean permissionGranted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the lifecycle owner lets LiveData bound in the layout update along with this
        // activity.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_profile_picture_manager);
        this.binding.setLifecycleOwner(this);

        // Any exception while reading the saved state is swallowed and leaves both fields
        // unchanged. onRestoreInstanceState, which runs after onStart, reads the same two keys
        // again as strings.
        try {
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                cameraImageUri = (Uri) BundleValueReader.readParcelable(savedInstanceState, this.cameraImageUri.getClass());
                cameraImagePath = (String) BundleValueReader.readString(savedInstanceState, this.cameraImagePath.getClass());
            } else {
                cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
                cameraImagePath = (String) (Object) savedInstanceState.getParcelable("cameraImagePath");
            }
        } catch (Exception e) {
            //nothing
        }


        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The repository comes from the application's container, so the application object must be
        // a SocketInstance or this cast throws.
        ProfilePictureManagerViewModel.ProfilePictureMangerViewModelFactory factory = new ProfilePictureManagerViewModel.ProfilePictureMangerViewModelFactory(((SocketInstance) getApplication()).container.repository);
        viewModel = new ViewModelProvider(this, factory).get(ProfilePictureManagerViewModel.class);
        this.binding.setViewModel(viewModel);
        viewModel.event.observe(this, new ProfilePictureObserver(this, 0));

        // The two error states and PROHIBITIVE fall back to the avatar, and OK writes the accepted
        // picture to disk. NONE, IN_PROGRESS, DELETED and ANALYZING only log.
        viewModel.uploadState.observe(this, state -> {
            switch (state) {
                case NONE:
                    break;
                case IN_PROGRESS:
                    Log.d("PROFILE PIC STATE", "IN PROGRESS");
                    break;
                case ERROR_UPLOADING_IMAGE:
                    Log.d("PROFILE PIC STATE", "ERROR UPLOADING");
                    Toast.makeText(this, "Error uploading profile picture", Toast.LENGTH_SHORT).show();
                    resetProfilePicture();
                    break;
                case ERROR_SAVING_IMAGE:
                    Log.d("PROFILE PIC STATE", "ERROR SAVING");
                    Toast.makeText(this, "Error saving profile picture.", Toast.LENGTH_SHORT).show();
                    resetProfilePicture();
                    break;
                case DELETED:
                    Log.d("PROFILE PIC STATE", "DELETED");
                    break;
                case ANALYZING:
                    Log.d("PROFILE PIC STATE", "ANALYZING");
                    break;
                case PROHIBITIVE:
                    Log.d("PROFILE PIC STATE", "PROHIBITIVE");
                    resetProfilePicture();
                    break;
                case OK:
                    Log.d("PROFILE PIC STATE", "OK");
                    saveProfilePicture();
                    break;
            }
        });

        // Lets the repository's lifecycle observer follow this activity's lifecycle events.
        this.getLifecycle().addObserver(viewModel.repository.lifecycleObserver);

        viewModel.repository.responseMessage.observe(this, message -> {
            // On SUCCESS, the current cameraImagePath is stored. If that write throws, a toast is
            // shown, loading is hidden and the state becomes ERROR_SAVING_IMAGE, which the state
            // observer turns into a reset.
            if (message.equals("SUCCESS")) {

                try {
                    SharedPreferences.Editor editor = prefsHelper.editor;
                    editor.putString("profile_picture_image_path", cameraImagePath);
                    editor.apply();
                } catch (Exception ex) {
                    Toast.makeText(ProfilePictureManager.this, "This image is too large and cannot be set as your profile picture, Please choose another image", Toast.LENGTH_LONG).show();
                    viewModel.setUploadState(ProfilePictureManagerViewModel.UploadState.ERROR_SAVING_IMAGE);
                    hideLoading();
                }
            }
        });

        // Hides loading whenever a false value arrives. For example, the sequence true then false
        // hides the view, and so does false then false.
        viewModel.repository.loadingState.observe(this, event -> {
            if (! event) {
                hideLoading();
            }
            lastEventValue = event;
        });
        // Takes the value already held before the observer's first callback, which also writes
        // this field on every later change.
        lastEventValue = (Boolean) viewModel.repository.loadingState.getValue();
        if(lastEventValue == null) {
            lastEventValue = false;
        }

        // Missing fields default to "N/A". The avatar fallbacks run Integer.parseInt on avatar;
        // resetProfilePicture and onResume without a stored picture skip a non-number.
        prefsHelper = new SharedPrefsHelper(this);
        nickName = prefsHelper.prefs.getString("nickName", "N/A");
        age = prefsHelper.prefs.getString("age", "N/A");
        gender = prefsHelper.prefs.getString("gender", "N/A");
        email = prefsHelper.prefs.getString("email", "N/A");
        regId = prefsHelper.prefs.getString("regid", "N/A");
        avatar = prefsHelper.prefs.getString("avatar", "N/A");
        String profilePicPath = prefsHelper.getProfilePicturePath();
        profileImageView = binding.profilePicture;
        // Activity-result launchers must be registered before the activity starts, hence here in
        // onCreate. ProfilePictureCallback index 5 receives the result.
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ProfilePictureCallback(this, 5)
        );

        adMobInitializer = MyAdmobInitializer.getInstance(this);
        // This is the same myPref file that SharedPrefsHelper opens as prefsHelper.prefs.
        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // The two ad callbacks are ProfilePictureCallback with indices 3 and 4.
        adMobInitializer.loadAd(
                this,
                new ProfilePictureCallback(this, 3),
                new ProfilePictureCallback(this, 4)
        );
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads back the strings written by onSaveInstanceState. A missing key leaves that field as it
     * was.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("cameraImageUri")) {
            cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
        if (savedInstanceState.containsKey("cameraImagePath")) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume. A stored path other than N/A is loaded from disk with both
        // Glide caches skipped; otherwise the avatar numbered by the avatar field is shown.
        String profilePicPath = prefsHelper.getProfilePicturePath();
        if (!profilePicPath.equals("N/A")) {
            try {
                File imgFile = new File(profilePicPath);
                Glide.with(getApplicationContext()).load(imgFile).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(profileImageView);
            } catch (Exception e) {
                // If starting the file load throws, the numbered avatar is loaded instead.
                RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext())
                        .load(CommonUtilities.getAvatarResource(Integer.parseInt(avatar), getApplicationContext()));
                requestBuilder.into(profileImageView);
            }
        } else {
            try {
                RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext())
                        .load(CommonUtilities.getAvatarResource(Integer.parseInt(avatar), getApplicationContext()));
                requestBuilder.into(profileImageView);
            } catch (Exception ex) {
                //nothing
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved as strings, under the keys that onRestoreInstanceState reads.
        if (cameraImageUri != null) {
            outState.putString("cameraImageUri", cameraImageUri.toString());
        }
        if (cameraImagePath != null) {
            outState.putString("cameraImagePath", cameraImagePath);
        }
    }

    /**
     * Marks the picture as absent with N/A, the same default that getProfilePicturePath returns,
     * then shows the numbered avatar. The picture file itself stays on disk.
     */
    public void resetProfilePicture() {
        SharedPreferences.Editor editor = prefsHelper.editor;
        editor.putString("profile_picture_image_path", "N/A");
        editor.apply();
        try {
            RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(CommonUtilities.getAvatarResource(Integer.parseInt(avatar), getApplicationContext()));
            requestBuilder.into(profileImageView);
        } catch (Exception ex) {
            //nothing
        }
    }

    public void hideLoading() {
        binding.loadingView.hide();
    }

    public void showProgress() {
        binding.progressView.show();
    }

    /**
     * The reset comes before publishing DELETED. The state observer only logs DELETED, so the
     * reset is what changes the view.
     */
    public void onProfilePictureDeleted() {
        resetProfilePicture();
        viewModel.setUploadState(ProfilePictureManagerViewModel.UploadState.DELETED);
    }

    /**
     * Writes the picture that the server accepted into the app's files and stores its path, which
     * the screens read as profile_picture_image_path.
     */
    public void saveProfilePicture() {
        // The name comes from the email's hash code, so the same email always reuses one file, and
        // the false flag overwrites it. For example, a hash of 12345 gives ProfilePic12345.jpg,
        // and a negative hash keeps its minus sign.
        File picture = new File(getFilesDir(), "ProfilePic" + email.hashCode() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture, false)) {
            // Decodes the string the view model kept after the last successful upload. A null or
            // malformed string throws here, which leads to ERROR_SAVING_IMAGE.
            out.write(Base64.decode(viewModel.lastProfilePictureBase64, Base64.DEFAULT));
            cameraImagePath = picture.getAbsolutePath();
            prefsHelper.editor.putString("profile_picture_image_path", cameraImagePath).apply();
            // Glide caches are skipped because the same file name is rewritten, and a cached copy
            // would show the old picture.
            Glide.with(getApplicationContext()).load(picture).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(profileImageView);
        } catch (Exception e) {
            viewModel.setUploadState(ProfilePictureManagerViewModel.UploadState.ERROR_SAVING_IMAGE);
        }
    }

    /**
     * Decodes the file at imagePath and compresses it to a full-quality JPEG. It then
     * Base64-encodes the bytes and posts them as JSON together with the profile fields. An
     * undecodable path yields a null bitmap, so the catch shows the retry-another-image toast. If
     * compress returns false, nothing is sent.
     */
    public void uploadProfilePicture(String imagePath) {
        try {
            viewModel.setUploadState(ProfilePictureManagerViewModel.UploadState.IN_PROGRESS);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                byte[] image_ByteAry = stream.toByteArray();
                // Base64.DEFAULT wraps lines. saveProfilePicture later decodes this same string
                // with the same flag.
                String encoded_string = Base64.encodeToString(image_ByteAry, Base64.DEFAULT);
                hideLoading();

                VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
                RequestQueue queue = volleySingleton.requestQueue;

                // regId is sent both as destRegID and as callerRegID, and image_name, toEmail and
                // msg are fixed strings.
                Map<String, String> params = new HashMap<>();
                params.put("encoded_string", encoded_string);
                params.put("image_name", "myTest.jpg");
                params.put("fromEmail", email);
                params.put("toEmail", "toEmail");
                params.put("destRegID", regId);
                params.put("msg", "image");
                params.put("callerName", nickName);
                params.put("callerGender", gender);
                params.put("callerAge", age);
                params.put("callerRegID", regId);
                params.put("callerAvatar", avatar);

                Request<JSONObject> request = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://cgm.chatserver.example/gcm_server_php/upload_profile_pic_vol.php",
                        new JSONObject(params),
                        response -> {
                            // Success only stores the encoded string. This method sets no further
                            // state, so saveProfilePicture runs only once the state observer sees
                            // OK.
                            viewModel.setLastProfilePictureBase64(encoded_string);
                        },
                        new ProfilePictureCallback(this, 2)
                ) {

                    @Override
                    public Map getHeaders() {
                        Map headers = new HashMap();
                        headers.put("Content-Type", "application/json;charset=UTF-8");
                        return headers;
                    }
                };
                // A retry count of 1 means the upload can be sent at most twice, each attempt
                // using the shared timeout and Volley's default backoff multiplier.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        GCMIntentService.retryTimeoutMs,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
                );
                request.setShouldCache(false);
                queue.add(request);
            }
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage), Toast.LENGTH_LONG).show();
        }
    }
}
