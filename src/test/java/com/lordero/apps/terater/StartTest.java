/*
 * Starts the app the way a launcher would, on the sample database, then checks the home menu and
 * banner counts and renders the whole window to a PNG. The launcher class is not hard-coded: it is
 * looked up from the manifest's MAIN/LAUNCHER entry and loaded by name.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.WebStandIn;

/**
 * The start: builds the launcher activity named by the manifest, on the sample data
 * (stubs/database.json) with the web stand-in running, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startShowsHomeWithEightTilesAndBanner() throws Exception {
        // The data is loaded before the activity is built, so its first reads find the sample
        // records.
        FirebaseDatabase.loadFile("stubs/database.json");
        WebStandIn.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity matching MAIN plus LAUNCHER in this package; an index error is
        // thrown if none is declared.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(launcher).setup().get();
        // Runs callbacks already posted to the main looper so the adapters are filled before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView menu = a.findViewById(R.id.rvmenu);
        assertEquals(8, menu.getAdapter().getItemCount());
        ViewPager banner = a.findViewById(R.id.vpBanner);
        assertEquals(2, banner.getAdapter().getCount());

        for (int i = 0; i < 10; i++) { // Picasso decodes the banner on its threads, on the looper clock
            Thread.sleep(100);
            // Ten rounds give the decode about 1 s of real time while the looper clock moves 2.5
            // s, so finished loads reach the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        View v = a.getWindow().getDecorView().getRootView();
        // A view that was never measured reports 0, so a 480 × 800 bitmap is used instead.
        Bitmap b = Bitmap.createBitmap(v.getWidth() > 0 ? v.getWidth() : 480, v.getHeight() > 0 ? v.getHeight() : 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            assertTrue(b.compress(Bitmap.CompressFormat.PNG, 100, o));
        }
    }
}
