/*
 * Starts the app from its manifest launch intent, waits for the splash screen to open LoginScreen,
 * and checks that the phone-code spinner shows "91"; then it lays the screen out at 480×800,
 * prints its visible texts and saves a PNG of it.
 */
package com.ss.tarang.Mwallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.tarang.Mwallet.login.LoginScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher activity as Android would, with the wallet-server stand-in running,
 * lets the splash pass, prints what LoginScreen shows and writes a PNG of it to target/login-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherOpensLoginScreenWithPhoneCodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the activity used is the one the
        // manifest names as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name from the intent's component and opened with that
        // same intent.
        Activity splash = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

        // The splash opens LoginScreen later, so this polls up to 100 times at 100 ms, 10 seconds
        // in all, and stops as soon as an activity has been started.
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
        LoginScreen login = next(splash, LoginScreen.class);

        View root = login.getWindow().getDecorView();
        // Measuring and laying out the window at exactly 480×800 gives every view a size, so the
        // visibility walk and the drawing below see a real layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("LoginScreen shows: " + texts);
        assertTrue(texts.toString(), texts.contains("91"));
        // The instanceof check turns a missing or different view into null, so the failure comes
        // from the assertion and not from a ClassCastException.
        assertEquals("91", login.findViewById(R.id.phone_code_spinner) instanceof android.widget.Spinner
                ? ((android.widget.Spinner) login.findViewById(R.id.phone_code_spinner)).getSelectedItem() : null);

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File png = new File("target/login-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first and skips any view that is not VISIBLE together with its
     * children; a TextView adds its text, or its hint in brackets when the text is empty.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
