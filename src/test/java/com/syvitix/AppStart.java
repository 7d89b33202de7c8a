/*
 * A Robolectric entry point rather than an assertion test. It builds the activity named by a
 * system property, or else the manifest's first launcher activity, with string extras parsed from
 * another property. After running the main looper for the requested time, it follows one activity
 * if the first one started another. It then prints the visible view tree with ids and texts, and
 * renders the decor view at 480 by 800 into a PNG. If no activity is named and the manifest has no
 * launcher, it only reports the application class and stops.
 */
package com.syvitix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as `am start` would (see README): the manifest's launcher, or the activity named by
 * -Dactivity=..., with string extras -Dextras=k=v;k2=v2. Runs the main looper -Dwait=ms, prints the
 * view tree and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // An empty value means the launcher is looked up instead.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            // Returns without failing; the runner has already created the application.
            if (found.isEmpty()) {
                System.out.println("No launcher activity in the manifest; application " + RuntimeEnvironment.getApplication().getClass().getName() + " started.");
                return;
            }
            name = found.get(0).activityInfo.name;
        }
        // "a=1;b=x=y" gives extras a→"1" and b→"x=y", since only the first '=' splits. Pieces with
        // no '=' or an empty key (eq 0) are skipped, including the single empty piece an unset
        // property gives.
        for (String kv : System.getProperty("extras", "").split(";")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        // Sets the component explicitly on both paths, so the intent names the class that is
        // built.
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup();
        // The default 0 runs only tasks already due; a larger value also advances the clock over
        // delayed tasks.
        ShadowLooper.idleMainLooper(Long.parseLong(System.getProperty("wait", "0")), TimeUnit.MILLISECONDS);
        // Only the first started activity is followed; any further hops are ignored.
        Intent next = org.robolectric.Shadows.shadowOf(controller.get()).getNextStartedActivity();
        Activity shown = controller.get();
        if (next != null && next.getComponent() != null) {
            System.out.println("Started next: " + next.getComponent().getClassName());
            // Built with the started intent, so the next activity gets that intent's extras.
            shown = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Showing " + shown.getClass().getName());
        print(root, "");
        // Measures and lays out at exactly 480 by 800 before drawing, so the tree fills the bitmap
        // of that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    private static void print(View v, String indent) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = "";
        try {
            // Only positive ids are looked up. An id without a resource entry makes the lookup
            // throw, and then the number is printed instead.
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            id = " #" + v.getId();
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Each level is indented two more spaces.
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
