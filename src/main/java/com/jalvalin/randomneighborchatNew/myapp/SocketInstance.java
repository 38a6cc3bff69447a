package com.jalvalin.randomneighborchatNew.myapp;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvalin.randomneighborchatNew.CreditStateModel;
import com.jalvalin.randomneighborchatNew.GlobalExceptionHandler;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.SocketSSL;
import com.jalvalin.randomneighborchatNew.bill.BillingDataSource;
import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;

// Define SocketInstance that extends MultiDexApplication
public class SocketInstance extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, SharedPreferences.OnSharedPreferenceChangeListener, ProviderInstaller.ProviderInstallListener {

    // Declare a logging tag for debugging
    public final String logTag;
    // Declare an OnLineSubs object for the current user
    public static final OnLineSubs currentUser = new OnLineSubs();

    public static boolean loggedIn;

    // The running application, for code that has no context at hand
    public static SocketInstance instance;
    // Set by the app-open ad when it has an ad to show
    public static boolean isOpenAdLoaded;
    // Nickname of the member that a room dialog is about
    public static String otherNickname = "";

    // Declare a static boolean variable to track if the app is in the background
    public static boolean inBackground = false;
    // Declare a AppContainer variable holding the app-wide dependencies
    public AppContainer container;
    // The same container, under the name that the screens use
    public AppContainer appContainer;
    // Declare a Socket object
    public static Socket socket;

    // Constructor for the SocketInstance class
    public SocketInstance() {
        // Initialize the logging tag
        this.logTag = SocketInstance.class.getSimpleName();
    }

    // Override the onActivityResumed method from the ActivityLifecycleCallbacks interface
    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        // When an activity is resumed, check if the app is in the background
        if (inBackground) {
            // If the app is in the background, set the inBackground flag to false to indicate that the app is now in the foreground
            inBackground = false;
        }
    }

    // Override the onCreate method in the Application class
    @Override
    public final void onCreate() {
        // Call the superclass's onCreate method
        super.onCreate();
        instance = this;

        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this));

        // Get default shared preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Register an OnSharedPreferenceChangeListener on the SharedPreferences object
        sp.registerOnSharedPreferenceChangeListener(this);

        // Obtain the FirebaseAnalytics instance
        FirebaseAnalytics.getInstance(this);
        // Initialize Firebase
        FirebaseApp.initializeApp(this);

        // Get the editor for the "myPref" shared preferences
        getSharedPreferences("myPref", 0).edit();

        // Get default shared preferences and register this class as the SharedPreferenceChangeListener
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        defaultSharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // Create a new container instance
        container = new AppContainer();
        appContainer = container;

        // Use Google emoji provider
        EmojiManager.install(new GoogleEmojiProvider());

        // Register activity callbacks
        registerActivityLifecycleCallbacks(this);

        try
        {
            // Create IO options for the socket connection
            IO.Options options = new IO.Options();
            // Apply the SSL options
            SocketSSL.configure(options);
            // Create a new socket
            socket = IO.socket("https://chat-service.example:7410", options);
        } catch (Exception ignored) {
        }

    }

    // Override the onProviderInstallFailed method from the ProviderInstallListener interface
    @Override
    public final void onProviderInstallFailed(int errorCode, Intent intent) {
        // Log a message indicating that the provider installation failed
        Log.d(logTag, "onProviderInstallFailed");
        DefaultRetryPolicy retryPolicy = CommonUtilities.retryPolicy;
    }

    // Override the onProviderInstalled method from the ProviderInstallListener interface
    @Override
    public final void onProviderInstalled() {
        // Log a message indicating that the provider installation was successful
        Log.d(logTag, "onProviderInstalledSuccess");
        DefaultRetryPolicy retryPolicy = CommonUtilities.retryPolicy;
    }

    // Define a method onSharedPreferenceChanged that listens for changes to shared preferences
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        String log = "SharedPre" + key;
        Log.d(logTag, log);

        // Log the value as an int, or as a string if it is not an int
        try {
            int myIntValue = sharedPreferences.getInt(key, 0);
            Log.d(logTag, key + ":" + myIntValue);
        } catch (Exception e) {
            try {
                String myStringValue = sharedPreferences.getString(key, "");
                Log.d(logTag, key + ":" + myStringValue);
            } catch (Exception ignored) {

            }
        }

        if ("IABTCF_TCString".equals(key)) {
            String myStringValue = sharedPreferences.getString("IABTCF_TCString", "");
            Log.d(logTag, "IABTCF_TCString:" + myStringValue);
        }

    }

    // When the app's UI becomes hidden, mark the app as in the background and go offline
    @Override
    public final void onTrimMemory(int level) {

        super.onTrimMemory(level);

        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // Set inBackground to true when the app's activities become hidden
            inBackground = true;
            // Emit a "goOffLine" event to the server if the user's email is not N/A
            try {
                String sUserEmail = currentUser.getEmail();
                if (!sUserEmail.equals("N/A")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("emailAdr", sUserEmail);
                    socket.emit("goOffLine", jsonObject.toString());
                }
                // Disconnect the socket
                socket.disconnect();
            } catch (Exception ignored) {
                // Ignore exceptions caused by emitting the event or disconnecting the socket
            }
        }

    }

    // Empty implementations of onActivityCreated, onActivityStarted, onActivityPaused,
    // onActivityStopped, onActivitySaveInstanceState, and onActivityDestroyed. They are required
    @Override
    public final void onActivityCreated(@NonNull Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {

    }

    public class AppContainer {

        public final ChatRepository repository;
        // The same repository, under the name that the screens use
        public final ChatRepository chatRepository;

        public AppContainer() {

            CreditStateModel creditStateModel = new CreditStateModel(SocketInstance.this);

            String[] inAppSkus = ChatRepository.creditSkus;
            String[] subSkus = ChatRepository.subscriptionSkus;

            // Create the shared billing data source only once
            if (BillingDataSource.instance == null) {
                synchronized (BillingDataSource.class) {
                    if (BillingDataSource.instance == null) {
                        BillingDataSource.instance = new BillingDataSource(
                                SocketInstance.this,
                                inAppSkus,
                                subSkus
                        );
                    }
                }
            }
            BillingDataSource billingDataSource = BillingDataSource.instance;

            this.repository = new ChatRepository(
                    billingDataSource,
                    creditStateModel
            );
            this.chatRepository = this.repository;

        }

    }
}
