package com.milelia.radugaskidok;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The start, run by `mvn -q test -Dtest=Start` (the plain test run leaves it out): starts the API
 * stand-in on a free local port and points the app at it (see Screens), launches the manifest's
 * launcher activity in Moscow, chosen as the city screen leaves it, lets its loads finish, prints
 * the texts the screen shows and saves its picture as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends Screens {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.milelia.radugaskidok");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no launcher activity", info);
        inCity(1);
        // Not the very first list either, whose side-menu hint would cover it.
        prefs().edit().putBoolean("is_first_contents", true).commit();

        PrintStream out = System.out, err = System.err;
        Activity screen;
        try (PrintStream quiet = new PrintStream(OutputStream.nullOutputStream())) {
            // The app's own logging and stack traces would bury the texts.
            System.setOut(quiet);
            System.setErr(quiet);
            screen = open(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher);
            settle(screen);
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                // Images arrive on background threads.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
            System.setErr(err);
        }

        View root = screen.getWindow().getDecorView();
        out.println("Screen: " + screen.getClass().getSimpleName() + ", API stand-in at " + api.base());
        print(root, out);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("Picture: " + file.getAbsolutePath());
    }

    /** Prints the texts of the views shown, in layout order. */
    private static void print(View view, PrintStream out) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), out);
    }
}
