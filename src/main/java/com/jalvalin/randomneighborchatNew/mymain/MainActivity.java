/*
 * Drives the first screen from launch to the main screen. onCreate wires up the binding, the
 * preferences editor, the Volley queue and the result launcher. A background thread then reads the
 * stored profile and posts UI runnables that either continue a registered user or prepare input
 * for a new one. A new name passes a bad-word check on a worker thread, followed by the
 * permission, config, push-token and server steps, each sending its result to a listener object
 * created with a numeric code. The profile fields on this activity are the shared state that all
 * those requests read, and launchMainScreen persists them.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvalin.randomneighborchatNew.AlertDialogManager;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.adapters.AvatarSpinnerAdapter;
import com.jalvalin.randomneighborchatNew.admob.AppOpenManager;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomDialogClickListener2;
import com.jalvalin.randomneighborchatNew.databinding.ActivityMainBinding;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.thirdpartysignin.GoogleSignInHelper;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The launcher and registration screen. A stored profile (prefs "myPref") goes straight on; a new
 * user enters nickname, gender, age and avatar. Then: permissions, the initial config, the push token,
 * getMyID.php, the Play Store install and integrity checks, register or update, and MainActivity2.
 */
public class MainActivity extends AppCompatActivity {

    public static final int NONE = 0;

    /** The step that the retry button of the error dialog runs again. */
    public enum retryTo { getMyID, pickAccount, updateUserInfo, onlineCheck, getMyNonce, appIntegrityCheck, downloadAppFromPlayStore }

    /**
     * Every endpoint in this class is this prefix plus a script name.
     */
    private static final String API = "https://api.example/gcm_server_php/";
    /**
     * onRequestPermissionsResult acts only on answers carrying this code, and
     * GOOGLE_SIGN_IN_REQUEST plays the same role for onActivityResult.
     */
    private static final int PERMISSIONS_REQUEST = 100;
    private static final int GOOGLE_SIGN_IN_REQUEST = 9001;
    // The choice of RoomDialogClickListener2 that retries each retryTo step, in retryTo's order
    private static final int[] RETRY_CHOICES = {1, 0, 3, 4, 6, 7, 5};

    public final String TAG = "MainActivity";
    public Context context;
    public Dialog loadingDialog;
    public ActivityMainBinding binding;
    /**
     * "N/A" marks a profile value that isn't known yet. GetMySharedPrefValues falls back to the
     * same value for missing keys, and treats a nickname of "N/A" as no stored profile.
     */
    public String nickName = "N/A";
    public String email = "N/A";
    public String gender = "N/A";
    public String age = "N/A";
    public String avatar = "N/A";
    public String deviceId = "N/A";
    public String regId = "N/A";
    /**
     * While this is still null, it is sent to getMyID.php as an empty string.
     */
    public String origEmail;
    public boolean regIdUpdated;
    // An app-open ad is on screen: the main screen opens when it is gone
    public boolean boolFlagB;
    // The server answered the registration
    public boolean boolFlagC;
    /**
     * Editor of the "myPref" file. Every profile value this class persists goes through it, while
     * sub_status is read from the default preferences instead.
     */
    public SharedPreferences.Editor editor;
    public AvatarSpinnerAdapter avatarAdapter;
    public AlertDialogManager alertDialogManager;
    public RequestQueue requestQueue;
    public GoogleSignInHelper googleSignInHelper;
    public ActivityResultLauncher<Intent> accountPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setLifecycleOwner(this);
        binding.setMainact(this);
        editor = getSharedPreferences("myPref", 0).edit();
        alertDialogManager = new AlertDialogManager();
        requestQueue = VolleySingleton.getInstance(this).requestQueue;
        loadingDialog = new Dialog(this, R.style.NewDialog);
        googleSignInHelper = new GoogleSignInHelper(this);
        // registerForActivityResult has to run during creation, before the activity is started, so
        // the account picker launcher is created here rather than in pickGoogleAccount.
        accountPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResponseHandler(this, 0));
        // The same age list backs this spinner and the one in showAgeGenderDialog, and each gets a
        // freshly built copy.
        binding.ageSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ages()));
        // The main screen waits while an app-open ad is on screen
        AppOpenManager.adShowingEvent.observe(this, new AdStateObserver(this, 1));
        // This thread is started last because it writes the profile fields and uses editor, both
        // set up above.
        new GetMySharedPrefValues(this).start();
    }

    private static List<Integer> ages() {
        List<Integer> ages = new ArrayList<>();
        // The upper bound is exclusive, so the list holds 18 to 99: 82 values, with position 0
        // being 18.
        for (int i = 18; i < 100; i++) {
            ages.add(i);
        }
        return ages;
    }

    /** Reads the stored profile off the UI thread, then fills the screen or prepares it for a new user. */
    public static class GetMySharedPrefValues extends Thread {
        public final MainActivity activity;

        public GetMySharedPrefValues(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            MainActivity a = activity;
            SharedPreferences prefs = a.getSharedPreferences("myPref", 0);
            a.nickName = prefs.getString("nickName", "N/A");
            a.email = prefs.getString("email", "N/A");
            a.gender = prefs.getString("gender", "N/A");
            a.age = prefs.getString("age", "N/A");
            a.avatar = prefs.getString("avatar", "N/A");
            a.regId = prefs.getString("regid", "N/A");
            a.deviceId = prefs.getString("deviceid", "N/A");
            // A device id is created only once: ANDROID_ID when the platform gives a non-empty
            // one, otherwise a random UUID. It is saved so later launches reuse it.
            if (a.deviceId.equals("N/A")) {
                String androidId = Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID);
                a.deviceId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
                a.editor.putString("deviceid", a.deviceId).apply();
            }
            // runOnUiThread from this worker posts in order, so PrefsUiRunnable 0 always runs on
            // the UI thread before runnable 1 or 2. The profile fields above are written from this
            // thread before those posts.
            a.runOnUiThread(new PrefsUiRunnable(this, 0));
            // Continuing as a known user needs both the stored registered flag and a real
            // nickname; a registered flag with a nickname of "N/A" takes the new-user branch.
            if (prefs.getBoolean("registered", false) && !a.nickName.equals("N/A")) {
                a.runOnUiThread(new PrefsUiRunnable(this, 1));
                a.runOnUiThread(new UiRunnable(a, 0));
            } else {
                a.runOnUiThread(new PrefsUiRunnable(this, 2));
            }
        }
    }

    /** The age spinner of a new profile. */
    public class AgeSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The selected item is stored as text; for example, position 2 gives "20".
            age = String.valueOf(parent.getItemAtPosition(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** Submit button: the typed nickname is checked, then the profile. */
    public void submitUserInput() {
        // A null Editable counts as empty, so it reaches the same empty-name toast.
        String typed = binding.nameInput.getText() == null ? "" : binding.nameInput.getText().toString().trim();
        if (typed.isEmpty()) {
            android.widget.Toast.makeText(this, R.string.name_empty_error, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // Quotes are stripped after the emptiness check, so O'Neil "Jr" becomes ONeil Jr.
        nickName = typed.replace("'", "").replace("\"", "");
        // The progress dialog goes up before the worker starts. The check's outcome is posted back
        // as ConnectionResultRunnable 0 for a bad word and 1 for a clean name.
        showProgress(R.string.LoadingNow);
        new ProfileCheckTask(this).start();
    }

    /** Checks the nickname against the bad words, then validates the profile on the UI thread. */
    public static class ProfileCheckTask extends Thread {
        public static final int INITIAL_VALUE = 0;
        public final MainActivity activity;

        public ProfileCheckTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // containsBadWord runs on this worker thread, off the UI thread.
            boolean bad = CommonUtilities.containsBadWord(activity, activity.nickName);
            activity.runOnUiThread(new ConnectionResultRunnable(this, bad ? 0 : 1));
        }
    }

    /** The same check after the age and gender dialog. */
    public static class ProfileSubmitThread extends Thread {
        public static final int INITIAL_VALUE = 0;
        public final MainActivity activity;

        public ProfileSubmitThread(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // This is the same check as ProfileCheckTask, but the result goes to
            // ConnectionStatusRunnable, with 0 for a bad word and 1 otherwise.
            boolean bad = CommonUtilities.containsBadWord(activity, activity.nickName);
            activity.runOnUiThread(new ConnectionStatusRunnable(this, bad ? 0 : 1));
        }
    }

    /** Age and gender asked in a dialog, after the name dialog. */
    public void showAgeGenderDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        AppCompatSpinner spinner = new AppCompatSpinner(this);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ages()));
        RadioGroup group = new RadioGroup(this);
        RadioButton male = new RadioButton(this);
        // Fixed ids let the group's checked id be compared with R.id.radio_male and
        // R.id.radio_female; while neither is checked, the group reports -1.
        male.setId(R.id.radio_male);
        male.setText(R.string.gender_male);
        RadioButton female = new RadioButton(this);
        female.setId(R.id.radio_female);
        female.setText(R.string.gender_female);
        group.addView(male);
        group.addView(female);
        layout.addView(spinner);
        layout.addView(group);
        // Only a positive button is set and the dialog keeps the default cancelable state, so
        // pressing back dismisses it without running ConfirmClickListener.
        new AlertDialog.Builder(this)
                .setView(layout)
                .setPositiveButton(R.string.OK, new ConfirmClickListener(this, spinner, group, 0))
                .show();
    }

    /** Continue button: the Google account of the device becomes the user's account. */
    public void pickGoogleAccount() {
        // Only accounts of type com.google are offered, and the choice comes back through
        // accountPicker to ResponseHandler code 0.
        accountPicker.launch(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results started with code 9001 are wrapped as an ActivityResult and given to a
        // ResponseHandler with code 0, the same code the account picker uses. Other request codes
        // are ignored here.
        if (requestCode == GOOGLE_SIGN_IN_REQUEST) {
            new ResponseHandler(this, 0).onActivityResult(new androidx.activity.result.ActivityResult(resultCode, data));
        }
    }

    /** Runs the permission gate. */
    public void checkPermissions() {
        // run() executes UiRunnable 2 directly on the caller's thread instead of posting it, so
        // this must be called on the UI thread.
        new UiRunnable(this, 2).run();
    }

    public void requestPermissions() {
        String[] permissions;
        // API 33 and up asks for the three media permissions plus notifications, API 30 to 32 asks
        // only to read storage, and API 29 and below asks to read and write storage. For example,
        // API 31 requests READ_EXTERNAL_STORAGE alone.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO", "android.permission.POST_NOTIFICATIONS"};
        } else if (Build.VERSION.SDK_INT > 29) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST) {
            return;
        }
        // The platform gives an empty result when the request is interrupted, and that is handled
        // the same way as a denial.
        if (grantResults.length == 0) {
            new UiRunnable(this, 1).run();
            return;
        }
        // Every requested permission must be granted. On API 33, granting the media permissions
        // but denying notifications still runs UiRunnable 1 and never fetches the config.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                new UiRunnable(this, 1).run();
                return;
            }
        }
        fetchInitialConfig(true);
    }

    /** The server's tuning values, read by InitialConfigListener into GCMIntentService. */
    public void fetchInitialConfig(boolean refresh) {
        showProgress(R.string.LoadingNow);
        InitialConfigListener listener = new InitialConfigListener(this, refresh);
        // One listener object serves as both the success and the error listener, and it carries
        // the refresh flag.
        StringRequest request = new StringRequest(Request.Method.GET, API + "getInitialConfig.php", listener, listener);
        configureRequest(request);
        requestQueue.add(request);
    }

    public void saveInitialConfig() {
        // This only logs the static values held in GCMIntentService; nothing is persisted here.
        Log.d(TAG, "initial config: retry timeout " + GCMIntentService.retryTimeoutMs + " ms, play store check "
                + GCMIntentService.flagB + ", integrity check " + GCMIntentService.retryLimitM);
    }

    public void resolveEmailAndContinue(boolean refresh) {
        // The refresh flag doesn't affect this path; both values go straight to registerDevice.
        registerDevice();
    }

    /** Gets the push token; ResponseHandler then asks getMyID.php for the user's id. */
    public void registerDevice() {
        showProgress(R.string.registering);
        // getToken completes asynchronously. Its listener is a ResponseHandler with code 0, which
        // also implements the activity-result callback, so which callback method is invoked tells
        // the two uses apart.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new ResponseHandler(this, 0));
    }

    public void storeRegId() {
        // regId must already hold the new token; it is saved to myPref and copied to
        // SocketInstance.currentUser.
        editor.putString("regid", regId).apply();
        SocketInstance.currentUser.setRegID(regId);
    }

    public void showProgress(int messageRes) {
        // Every step reuses the one loadingDialog, so any later dismissDialog closes whichever
        // message is showing.
        CommonUtilities.showProgressDialog(this, loadingDialog, messageRes, 0.5f);
    }

    /** The Play Store install check, then the integrity check: registration goes on only behind both. */
    public void checkAppAndProceed() {
        if (!CommonUtilities.isInstalledFromPlayStore(this)) {
            CommonUtilities.dismissDialog(this, loadingDialog);
            // The download step's ordinal makes showErrorDialog show an update button instead of a
            // retry button.
            showErrorDialog(retryTo.downloadAppFromPlayStore.ordinal(),
                    getString(R.string.plzUsePlayStoreVersion) + "\n" + getString(R.string.app_link));
        } else {
            generateMyNonce();
        }
    }

    public void generateMyNonce() {
        // Success goes to ResponseHandler 6 and errors go to 7. The parameters are the profile
        // fields as they stand when this runs.
        FormRequest request = new FormRequest(API + "generateMyNonceMod.php", new ResponseHandler(this, 6), new ResponseHandler(this, 7));
        request.params.put("sub_email", email);
        request.params.put("sub_regid", regId);
        request.params.put("sub_nickname", nickName);
        request.params.put("sub_age", age);
        request.params.put("sub_gender", gender);
        request.params.put("sub_avatar", avatar);
        request.params.put("sub_deviceid", deviceId);
        configureRequest(request);
        requestQueue.add(request);
    }

    public void performAppIntegrityCheck(String nonce) {
        // The integrity manager gets the application context, and the token result arrives at
        // ResponseHandler 10.
        IntegrityManagerFactory.create(getApplicationContext())
                .requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(nonce).build())
                .addOnCompleteListener(new ResponseHandler(this, 10));
    }

    public void blockUserByDeviceId(String reason) {
        // Neither outcome is reported back to the caller, since success and error are only logged.
        // The user's own email fills both blockeremail and email.
        FormRequest request = new FormRequest(API + "block_in_rc_deviceid.php",
                response -> Log.d(TAG, "device blocked: " + reason), error -> Log.e(TAG, "block failed: " + error));
        request.params.put("blockeremail", email);
        request.params.put("email", email);
        request.params.put("regid", regId);
        request.params.put("blockstatus", "1");
        request.params.put("deviceid", deviceId);
        request.params.put("reason", reason);
        configureRequest(request);
        requestQueue.add(request);
    }

    /** First registration, or an update of a known user; the reply carries rank and block lists. */
    public void registerOrUpdateUser() {
        // The stored registered flag picks the endpoint and its handler pair. When it is false,
        // registerwithdeviceidModN.php is used with handlers 1 and 2; when true,
        // updateInfoWithDeviceIDModN.php is used with 3 and 4. Within this class, only
        // launchMainScreen sets the flag to true.
        boolean registered = getSharedPreferences("myPref", 0).getBoolean("registered", false);
        FormRequest request = registered
                ? new FormRequest(API + "updateInfoWithDeviceIDModN.php", new ResponseHandler(this, 3), new ResponseHandler(this, 4))
                : new FormRequest(API + "registerwithdeviceidModN.php", new ResponseHandler(this, 1), new ResponseHandler(this, 2));
        SharedPreferences prefs = getSharedPreferences("myPref", 0);
        request.params.put("regId", regId);
        request.params.put("name", nickName);
        request.params.put("email", email);
        request.params.put("gender", gender);
        request.params.put("age", age);
        // Location comes from myPref, with "N/A" when none was saved. sub_status is read from the
        // default preferences file, falling back to R.string.defaultStatus.
        request.params.put("LocLong", prefs.getString("LocLong", "N/A"));
        request.params.put("LocLat", prefs.getString("LocLat", "N/A"));
        request.params.put("avatar", avatar);
        request.params.put("sub_status", androidx.preference.PreferenceManager.getDefaultSharedPreferences(this)
                .getString("sub_status", getString(R.string.defaultStatus)));
        request.params.put("deviceID", deviceId);
        configureRequest(request);
        requestQueue.add(request);
    }

    /** Stores the profile and opens the main screen. */
    public void launchMainScreen() {
        CommonUtilities.dismissDialog(this, loadingDialog);
        // apply writes asynchronously, but later reads of myPref in this process see the new
        // values at once, so the next GetMySharedPrefValues run finds registered set.
        editor.putString("nickName", nickName)
                .putString("age", age)
                .putString("gender", gender)
                .putString("email", email)
                .putString("regid", regId)
                .putString("avatar", avatar)
                .putString("deviceid", deviceId)
                .putBoolean("registered", true)
                .apply();
        startActivity(new Intent(this, MainActivity2.class));
        // finish removes this screen, so pressing back from MainActivity2 doesn't return to
        // registration.
        finish();
    }

    /** An error with a retry of the failed step; cancel closes the app. */
    public void showErrorDialog(int step, String message) {
        CommonUtilities.dismissDialog(this, loadingDialog);
        // The dialog is not cancelable, so the user has to pick cancel or the positive button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getStringByName("errorTitle"))
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getStringByName("cancelButton"), new MainDialogClickListener(this, 0));
        // step must be a retryTo ordinal. The download step gets an update button, and any other
        // step indexes RETRY_CHOICES: appIntegrityCheck (5) retries with choice 7, and getMyID (0)
        // with choice 1.
        if (step == retryTo.downloadAppFromPlayStore.ordinal()) {
            builder.setPositiveButton(getStringByName("updateButton"), new MainDialogClickListener(this, 4));
        } else {
            builder.setPositiveButton(getStringByName("retryButton"), new RoomDialogClickListener2(this, RETRY_CHOICES[step], 2));
        }
        builder.show();
    }

    /** The online check: the Play Store install and integrity checks, then register or update. */
    public void checkDeviceStatus() {
        checkAppAndProceed();
    }

    public String getStringByName(String name) {
        int id = getResources().getIdentifier(name, "string", getPackageName());
        // getIdentifier returns 0 for an unknown name, and the name itself is then shown, so a
        // missing retryButton resource displays the text retryButton.
        return id == 0 ? name : getString(id);
    }

    public static void configureRequest(Request request) {
        // Each request shares the common retry policy and bypasses Volley's cache, so a retry
        // always reaches the server instead of replaying a stored reply.
        request.setRetryPolicy(CommonUtilities.retryPolicy);
        request.setShouldCache(false);
    }

    /** A form POST whose parameters are filled before it is queued. */
    public static class FormRequest extends StringRequest {
        /**
         * Volley calls getParams when it builds the request body, so entries must be added before
         * the request is queued.
         */
        public final Map<String, String> params = new HashMap<>();

        public FormRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Request.Method.POST, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }
    }

    /** getMyID.php: the user's id for this push token and device. */
    public static class GetMyIdRequest extends FormRequest {
        public GetMyIdRequest(MainActivity activity, Response.Listener listener, Response.ErrorListener errorListener) {
            super(API + "getMyID.php", listener, errorListener);
            // The values are copied at construction, so changing regId or deviceId later doesn't
            // affect this request.
            params.put("regId", activity.regId);
            params.put("deviceID", activity.deviceId);
            params.put("email", activity.origEmail == null ? "" : activity.origEmail);
        }
    }

    /** checkIntegrity.php: the Play Integrity token with the user's profile. */
    public static class IntegrityCheckRequest extends FormRequest {
        public IntegrityCheckRequest(MainActivity activity, Response.Listener listener, Response.ErrorListener errorListener, String token) {
            super(API + "checkIntegrity.php", listener, errorListener);
            // The token is sent together with a snapshot of the profile fields taken at
            // construction time.
            params.put("token", token);
            params.put("email", activity.email);
            params.put("deviceid", activity.deviceId);
            params.put("regid", activity.regId);
            params.put("nickname", activity.nickName);
            params.put("age", activity.age);
            params.put("gender", activity.gender);
            params.put("avatar", activity.avatar);
        }
    }
}
