/*
 * Profile screen. onCreate loads the stored nickname, age, gender, status, email, rank and
 * activity level from SharedPrefsHelper into the form, draws the rank, activity and award images
 * with Glide, wires the listeners and fetches bulk and credit counts. onResume redraws the profile
 * picture from the stored path or from the numbered avatar. The public fields are read and written
 * by the listener classes in this package. uploadProfileImage sends a picked picture with Volley,
 * and onUploadResponse stores the accepted picture where onResume looks for it.
 */
package com.jalvalin.randomneighborchatNew.profileinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SharedPrefsHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    public static final int NO_FLAG = 0;
    public final String logTag = ProfileActivity.class.getSimpleName();
    // ActivityResultLauncher to handle image picking
    public ActivityResultLauncher<Intent> imagePickLauncher;
    // UI Elements
    public EditText nameInput, statusInput;
    public Spinner ageSpinner;
    public RadioGroup genderGroup;
    public ImageView profileImage, rankImage, activityLevelImage, awardedFrame;
    public TextView emailText, rankTitleText, bulksCreditText, bulksValidTillText,
            imagesPerPostText, imagesInRoomText, videosPerPostText, audiosInRoomText;
    public Button updateButton;
    public ProgressBar progressBar;
    /**
     * Created in onCreate; onResume and ProfileClickListener use it, so onCreate must run before
     * either of them.
     */
    public SharedPrefsHelper prefsHelper;
    // Data fields
    public String userEmail, registrationId, avatar, subStatus, originalEmail, nickName, age, gender;
    /**
     * Both default to "0" when absent, which matches neither the rank branches for 1 and 2 nor the
     * activity branches for 1 to 3.
     */
    public String rankLevel, activityLevel;
    /**
     * Holds the ages "18" to "100", 83 entries, filled near the end of onCreate; the spinner
     * adapter is built on this array, so index i shows age i + 18.
     */
    public final String[] ageOptions = new String[83];

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_profile);
        // Initialize UI
        nameInput = findViewById(R.id.name);
        statusInput = findViewById(R.id.status);
        ageSpinner = findViewById(R.id.age_spinner);
        genderGroup = findViewById(R.id.gender_radio_group);
        profileImage = findViewById(R.id.profile_image);
        emailText = findViewById(R.id.email);
        TextView descText = findViewById(R.id.bulks_credit);
        rankImage = findViewById(R.id.rank);
        activityLevelImage = findViewById(R.id.activity_level);
        awardedFrame = findViewById(R.id.awarded_frame);
        updateButton = findViewById(R.id.update_profile_button);
        progressBar = findViewById(R.id.progress_bar);
        bulksCreditText = findViewById(R.id.bulks_credit);
        bulksValidTillText = findViewById(R.id.bulks_credit_validtill);
        imagesPerPostText = findViewById(R.id.images_per_post);
        imagesInRoomText = findViewById(R.id.images_in_room);
        videosPerPostText = findViewById(R.id.videos_per_post);
        audiosInRoomText = findViewById(R.id.audios_in_room);
        rankTitleText = findViewById(R.id.rank_title);

        // Get data from SharedPrefsHelper
        prefsHelper = new SharedPrefsHelper(this);
        // Missing keys read as "N/A": the age parse below then fails and selects the first entry,
        // and the gender matches neither radio button nor any frame.
        nickName = prefsHelper.prefs.getString("nickName", "N/A");
        age = prefsHelper.prefs.getString("age", "N/A");
        gender = prefsHelper.prefs.getString("gender", "N/A");
        userEmail = prefsHelper.prefs.getString("email", "N/A");
        registrationId = prefsHelper.prefs.getString("regid", "N/A");
        avatar = prefsHelper.prefs.getString("avatar", "N/A");
        originalEmail = prefsHelper.prefs.getString("origEmail", "N/A");
        String defaultStatus = prefsHelper.context.getString(R.string.defaultStatus);
        // The status is kept in the default preferences rather than prefsHelper.prefs, and
        // ProfileClickListener writes it back there; when absent it falls back to the
        // defaultStatus string.
        subStatus = prefsHelper.defaultPrefs.getString("sub_status", defaultStatus);
        rankLevel = prefsHelper.prefs.getString("rank", "0");
        activityLevel = prefsHelper.prefs.getString("activitylevel", "0");

        // Initialize ActivityResultLauncher
        imagePickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ImagePickResultCallback(this)
        );

        // Initialize nick name
        nameInput.setText(nickName);

        // Populate the age spinner
        ArrayAdapter<String> ageAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, ageOptions);
        ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageSpinner.setAdapter(ageAdapter);

        // Set spinner to current age
        try {
            // Example: age "25" selects index 7, which holds "25" once ageOptions is filled; "N/A"
            // throws NumberFormatException, and the catch selects index 0, which is age 18.
            int ageInt = Integer.parseInt(age); // Parse age to int
            ageSpinner.setSelection(ageInt - 18); // Minimum age is 18
        } catch (Exception ignored) {
            ageSpinner.setSelection(0);
        }

        // Select the appropriate gender in the radio group
        if ("Male".equalsIgnoreCase(gender)) {
            // Matching here ignores case, while the frame code below compares with equals, so a
            // stored "male" checks the button but loads no frame.
            Log.d(logTag, "Gender is male");
            genderGroup.check(R.id.gender_male);
        } else if ("Female".equalsIgnoreCase(gender)) {
            Log.d(logTag, "Gender is female");
            genderGroup.check(R.id.gender_female);
        }

        // Set gender selection listener
        genderGroup.setOnCheckedChangeListener(new GenderCheckListener(this));

        // Set status
        statusInput.setText(subStatus);
        // Set email
        emailText.setText(originalEmail);

        // Rank 1 shows the gold star and the gm title, rank 2 the silver star and the sp title;
        // any other number leaves both as the layout has them.
        if (Integer.parseInt(rankLevel) == 1) {
            Glide.with(getApplicationContext())
                    .load(R.drawable.ic_star_gold)
                    .into(rankImage);
            rankTitleText.setText(R.string.gm_title);
        } else if (Integer.parseInt(rankLevel) == 2) {
            Glide.with(getApplicationContext())
                    .load(R.drawable.ic_star_silver)
                    .into(rankImage);
            rankTitleText.setText(R.string.sp_title);
        }

        try {
            // Levels 1 to 3 pick the low, medium and high activity stars; any other number, or a
            // non-numeric string caught below, leaves activityLevelImage unchanged.
            if (Integer.parseInt(activityLevel) == 1) {
                Glide.with(getApplicationContext())
                        .load(R.drawable.ic_star_lowactive)
                        .into(activityLevelImage);
            } else if (Integer.parseInt(activityLevel) == 2) {
                Glide.with(getApplicationContext())
                        .load(R.drawable.ic_star_mediumactive)
                        .into(activityLevelImage);
            } else if (Integer.parseInt(activityLevel) == 3) {
                Glide.with(getApplicationContext())
                        .load(R.drawable.ic_star_highactive)
                        .into(activityLevelImage);
            }
        } catch (Exception ignored) {
        }

        // Rank is checked first: rank 1 or 2 picks the gm or sp frame for the gender, and only
        // with another rank does activity level 3 pick the ac frame. Example: rank "0", activity
        // "3" and gender "Female" load ac_fm_frm, while a rank-1 user at activity 3 still gets the
        // gm frame. The gender must be exactly "Male" or "Female", otherwise no frame is loaded.
        try {
            // Now Show the Awarded Frame
            if (Integer.parseInt(rankLevel) == 1) {
                if (gender.equals("Male")) {
                    Glide.with(getApplicationContext())
                            .load(R.drawable.gm_m_frm)
                            .into(awardedFrame);
                } else if (gender.equals("Female")) {
                    Glide.with(getApplicationContext())
                            .load(R.drawable.gm_f_frm)
                            .into(awardedFrame);
                }
            } else if (Integer.parseInt(rankLevel) == 2) {
                if (gender.equals("Male")) {
                    Glide.with(getApplicationContext())
                            .load(R.drawable.sp_m_frm)
                            .into(awardedFrame);
                } else if (gender.equals("Female")) {
                    Glide.with(getApplicationContext())
                            .load(R.drawable.sp_f_frm)
                            .into(awardedFrame);
                }
            } else if (Integer.parseInt(activityLevel) == 3) {
                if (gender.equals("Male")) {
                    Glide.with(getApplicationContext())
                            .load(R.drawable.ac_m_frm)
                            .into(awardedFrame);
                } else if (gender.equals("Female")) {
                    Glide.with(getApplicationContext())
                            .load(R.drawable.ac_fm_frm)
                            .into(awardedFrame);
                }
            }
        } catch (Exception e) {
            Log.d(logTag, e.getMessage() + " ");
        }

        // Populate ages starting from 18
        for (int i = 0; i < ageOptions.length; i++) {
            // Entry i becomes i + 18, so index 0 is "18" and index 82 is "100"; the spinner shows
            // these through the adapter built on this array earlier.
            ageOptions[i] = String.valueOf(i + 18);
        }

        // Set up click listeners
        profileImage.setOnClickListener(new ProfileClickListener(this, 1));
        // The picture gets action 1, which opens the image picker, and this button gets action 0,
        // which saves the form; ProfileClickListener branches on that number.
        updateButton.setOnClickListener(new ProfileClickListener(this, 0));

        // Fetches the bulk and credit counts for userEmail asynchronously; Retrofit on Android
        // delivers these callbacks on the main thread, so the views can be set directly.
        RetrofitClient.getInstance().apiService.getUserBulks(userEmail).enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                // An unsuccessful status or an empty body leaves every count at its layout text.
                if (response.isSuccessful() && response.body() != null) {
                    MainResponse mainResponse = response.body();

                    // Access BulkResponseDetails
                    BulkResponse.BulkResponseDetails bulkResponse = mainResponse.getBulkResponse();
                    // Each part carries its own status, so the bulk counts can show while the
                    // credit counts stay unset, or the reverse; only the exact lowercase "success"
                    // counts as success.
                    boolean bulkSuccess = "success".equals(bulkResponse.getStatus());
                    if (bulkSuccess) {
                        int noOfBulks = bulkResponse.getNoOfBulks();
                        String validTill = bulkResponse.getValidTill();
                        bulksCreditText.setText(String.valueOf(noOfBulks));
                        bulksValidTillText.setText(validTill);
                    }

                    // Access CreditResponseDetails
                    CreditResponse.CreditResponseDetails creditResponse = mainResponse.getCreditResponse();
                    boolean creditSuccess = "success".equals(creditResponse.getStatus());
                    if (creditSuccess) {
                        int imagesPerPost = creditResponse.getNoOfImagesPp();
                        int imagesInRoom = creditResponse.getNoOfImagesRoom();
                        int videosPerPost = creditResponse.getNoOfVideoPp();
                        int audiosInRoom = creditResponse.getNoOfAudioRoom();
                        imagesPerPostText.setText(String.valueOf(imagesPerPost));
                        imagesInRoomText.setText(String.valueOf(imagesInRoom));
                        videosPerPostText.setText(String.valueOf(videosPerPost));
                        audiosInRoomText.setText(String.valueOf(audiosInRoom));
                    }
                }
            }

            // A network failure changes nothing, and the counts keep their layout text.
            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
            }
        });
    }
    /**
     * Runs after onCreate and again each time the screen comes back, so a picture saved by
     * onUploadResponse appears on return.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Set the profile image
        String imgPath = prefsHelper.getProfilePicturePath();
        Log.d(logTag, logTag + ":imgPath: " + imgPath);

        // "N/A" stands for no stored picture path; the numbered avatar is used instead.
        if (!imgPath.equals("N/A")) {
            try {
                File imgFile = new File(imgPath);
                // Both caches are skipped because a replaced picture keeps the same path, and a
                // cached copy would show the old image.
                Glide.with(getApplicationContext())
                        .load(imgFile)
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(profileImage);
            } catch (Exception e) {
                // If loading custom image fails, load default avatar
                Glide.with(getApplicationContext())
                        .load(CommonUtilities.getAvatarResId(Integer.parseInt(avatar), getApplicationContext()))
                        .into(profileImage);
            }
        } else {
            // If no custom image path, load default avatar
            try {
                Glide.with(getApplicationContext())
                        .load(CommonUtilities.getAvatarResId(Integer.parseInt(avatar), getApplicationContext()))
                        .into(profileImage);
            } catch (NumberFormatException ignored) {
                // No stored avatar number: the layout's picture stays
            }
        }
    }

    /**
     * Decodes the picked file, re-encodes it as JPEG at quality 100, Base64-encodes it and posts
     * it as JSON together with the caller's profile fields. Success goes to
     * UploadAndShareAnswerListener, which receives this activity and the encoded string; errors go
     * to ImagePickResultCallback.onErrorResponse. If compress returns false, nothing is sent and
     * no message shows. A file that BitmapFactory cannot decode gives a null bitmap, and the
     * resulting exception ends in the catch toast.
     */
    public final void uploadProfileImage(final String imagePath) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            if (success) {
                byte[] imageBytes = baos.toByteArray();
                String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                // Shown before queueing; onErrorResponse and onUploadResponse hide it again.
                progressBar.setVisibility(View.VISIBLE);

                RequestQueue volleyRequestQueue = VolleySingleton.getInstance(getApplicationContext()).requestQueue;

                // These keys form the JSON body. The profile values come from the fields loaded in
                // onCreate, so the gender sent is GenderCheckListener's latest choice.
                Map<String, String> params = new HashMap<>();
                params.put("encoded_string", encodedImage);
                params.put("image_name", "myTest.jpg");
                params.put("fromEmail", userEmail);
                params.put("toEmail", "toEmail");
                params.put("destRegID", registrationId);
                params.put("msg", "image");
                params.put("callerName", nickName);
                params.put("callerGender", gender);
                params.put("callerAge", age);
                params.put("callerRegID", registrationId);
                params.put("callerAvatar", avatar);

                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://cgm.example/gcm_server_php/upload_profile_pic_vol.php",
                        new JSONObject(params), // Convert Map to JSONObject
                        new com.jalvalin.randomneighborchatNew.UploadAndShareAnswerListener(20, this, encodedImage),
                        new ImagePickResultCallback(this)
                ) {
                    @NonNull
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json;charset=UTF-8");
                        return headers;
                    }
                };

                // One retry with a backoff multiplier of 1.0 gives the second try the same timeout
                // as the first, so a timeout of T ms allows at most two tries of T ms each.
                int socketTimeout = GCMIntentService.retryTimeoutMs;
                RetryPolicy policy = new DefaultRetryPolicy(
                        socketTimeout,
                        1,
                        1.0f
                );

                jsonRequest.setRetryPolicy(policy);
                jsonRequest.setShouldCache(false);
                volleyRequestQueue.add(jsonRequest);
            }
        } catch (Exception e) {
            // Failures while decoding, compressing or building the request end here with the retry
            // message.
            Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Answer of upload_profile_pic_vol.php: on STATUS_RES ending in "Success" the sent picture is
     * written to the app's files and stored as profile_picture_image_path, as onResume reads it.
     */
    public final void onUploadResponse(String encodedImage, JSONObject response) {
        // Hidden first so that it clears whether or not the answer is accepted.
        progressBar.setVisibility(View.GONE);
        try {
            // Example: a status such as "Upload Success" passes; a missing STATUS_RES key makes
            // getString throw, which falls through to the retry toast at the end.
            if (response.getString("STATUS_RES").endsWith("Success")) {
                // The name is fixed for each account through userEmail.hashCode(), and append is
                // false, so each accepted upload replaces the previous file.
                File picture = new File(getFilesDir(), "ProfilePic" + userEmail.hashCode() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(picture, false)) {
                    // Decoding the same string that was sent makes the saved bytes equal to the
                    // uploaded JPEG.
                    out.write(Base64.decode(encodedImage, Base64.DEFAULT));
                }
                // apply writes to disk in the background, but the new value is visible at once to
                // the next read, such as the one in onResume.
                prefsHelper.editor.putString("profile_picture_image_path", picture.getAbsolutePath()).apply();
                Toast.makeText(this, getResources().getString(R.string.UploadProfilePicSuccess), Toast.LENGTH_LONG).show();
                Glide.with(getApplicationContext()).load(picture)
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(profileImage);
                // Returning here skips the failure toast, which every other path reaches.
                return;
            }
        } catch (Exception e) {
            Log.e(logTag, "Upload answer", e);
        }
        Toast.makeText(this, getResources().getString(R.string.CA_RetryAnotherImage), Toast.LENGTH_LONG).show();
    }
}
