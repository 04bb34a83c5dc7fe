/*
 * Walks the app from its launch without any taps. Splash is built from a launcher intent, and each
 * pass prints the screen's visible texts, draws it to a PNG and polls up to 15 seconds for the
 * next activity it starts, which is then built from that intent's class. Intents without a
 * component are only printed, and the walk ends at the first screen that starts nothing in time.
 */
package com.albenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app (mvn -q test -Dtest=AppStart): the server stand-in, then Splash as the launcher starts it,
 * then each screen it opens, printed with its texts and drawn to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        new File("target/screens").mkdirs();
        // setup runs create, start and resume, so the screen is live before it is shown.
        Activity screen = Robolectric.buildActivity(Splash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (int n = 1; screen != null; n++) {
            show(n, screen);
            Intent next = null;
            long end = System.currentTimeMillis() + 15000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    System.out.println("  (asks: " + next.getAction() + ")");
                    next = null;
                }
                // The real sleep lets background threads such as AsyncTasks and server calls move
                // on between idles.
                Thread.sleep(100);
            }
            // The class comes from the intent's component name, which the check above guarantees
            // is set.
            screen = next == null ? null
                    : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String name = screen.getClass().getSimpleName();
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + name + texts);
        View root = screen.getWindow().getDecorView();
        // Exact 480 by 800 specs give every screen the same size regardless of the emulated
        // display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named by step and class, for example 1-Splash.png for the first screen.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + n + "-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText falls back to its hint, and any EditText text prints in brackets,
            // so a field hinted Name shows as [Name].
            CharSequence shown = text.getText().length() > 0 ? text.getText() : view instanceof EditText ? text.getHint() : null;
            if (shown != null && shown.length() > 0) texts.append("\n  ").append(view instanceof EditText ? "[" + shown + "]" : shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
