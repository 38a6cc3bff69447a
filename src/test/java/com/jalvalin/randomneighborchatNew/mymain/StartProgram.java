package com.jalvalin.randomneighborchatNew.mymain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.Stubs;

/**
 * The program's start for tools/start.sh (run alone with -Dtest=StartProgram; its name keeps it out
 * of the test run): the stand-ins start, the launcher runs under Robolectric as on a device whose
 * user allowed the permissions it asks for, and the texts on its screen are printed and its window
 * drawn into the PNG file named by -Dstart.screenshot. Then a new user registers (the Play checks
 * stay in force: the registration goes on behind them) and the main screen is printed and drawn
 * into start-main.png beside it; a second start with the stored profile goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @BeforeClass
    public static void startStandIns() throws Exception {
        Stubs.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.POST_NOTIFICATIONS");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        File file = new File(System.getProperty("start.screenshot", "start.png")).getAbsoluteFile();
        show(launcher, file);

        // a first start: the form filled and sent; the Play Store and Play Integrity checks stop it on this
        // machine, and the registration goes on behind them (registerOrUpdateUser), as the tests begin
        launcher.binding.nameInput.setText(System.getProperty("start.name", "Alice"));
        launcher.binding.femaleRadio.setChecked(true);
        launcher.binding.ageSpinner.setSelection(7);
        launcher.binding.submitButton.performClick();
        idle(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);
        show(launcher, null);
        launcher.registerOrUpdateUser();
        idle(200);
        Activity main = Robolectric.buildActivity(MainActivity2.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(150);
        show(main, new File(file.getParentFile(), "start-main.png"));

        // a later start with the stored profile goes straight on to the checks, then to the main screen
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(200);
        show(launcher, null);
        launcher.registerOrUpdateUser();
        idle(200);
        System.out.println("=== next: " + shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Prints the texts of the screen and of its latest dialog; draws the screen into the PNG file if one is named. */
    private static void show(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName());
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (file == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + file);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
