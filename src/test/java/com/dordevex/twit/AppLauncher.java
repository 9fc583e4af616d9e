/*
 * The start command (see README): runs one activity under Robolectric, lets it settle, prints the
 * visible views with their ids and texts, and writes a PNG screenshot to target/screen.png.
 * -Dactivity=ClassName (default StartActivity), -Dextras=key=value,... (strings; long:/int:/bool: prefixes),
 * -Dsignin=name:password signs a stand-in user in first.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * NATIVE graphics mode makes the canvas draw real pixels, which the PNG screenshot needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // The shared server is touched before any sign-in or activity is built.
        com.dordevex.twit.stub.ApiServer.shared();
        String signin = System.getProperty("signin", "");
        if (!signin.isEmpty()) {
            // The value splits at its first colon, so "alice:secret1" gives alice and secret1, and
            // a password may hold colons; a value without a colon makes indexOf return -1 and
            // substring throw.
            SignIn.as(signin.substring(0, signin.indexOf(':')), signin.substring(signin.indexOf(':') + 1));
        }
        // -Dactivity must be a simple class name in com.dordevex.twit, or Class.forName throws
        // ClassNotFoundException.
        Class<?> type = Class.forName("com.dordevex.twit." + System.getProperty("activity", "StartActivity"));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        // Splitting the empty default gives one empty string, which the isEmpty check skips; a
        // value can't itself contain a comma.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.isEmpty()) continue;
            // Each pair splits at its first =, so a value may hold = but a pair without one
            // throws; for example n=long:42 puts the long 42 under n, while n=42 puts the string
            // "42".
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
            else if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else intent.putExtra(key, value);
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        // Three seconds of main-looper time lets posted and delayed work run before the screen is
        // read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The loop stops at the first activity that is not finishing or started nothing, so a
        // screen that finishes without handing on is still printed.
        for (Intent next; activity.isFinishing() && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            // the screen handed on to another one (the start screen when signed in): show that one
            activity = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Math.max keeps the bitmap at least 1x1, since createBitmap throws on a zero size when
        // the window has no layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        clear(root); // a view still animating draws black on this canvas
        root.draw(canvas);
        // FileOutputStream does not create directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /**
     * Recurses through the whole tree so each view's animation is cleared, not only the root's.
     */
    private static void clear(View v) {
        v.clearAnimation();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clear(((ViewGroup) v).getChildAt(i));
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree; the rest print only with an id
     * or as a TextView (even with empty text), indented two spaces per level.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id report NO_ID (-1), and the > 0 check keeps such ids out of the
        // resource-name lookup.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
