/*
 * Launches whatever activity the package declares as its launcher, as a home screen would, renders
 * the window to a bitmap, saves it as target/screen.png and prints the clock and each card. With
 * fresh preferences it expects 00:00, the eight Hirschfelden animals, a non-transparent middle
 * pixel and the default background colour. The screen is fixed at 360x640 dp at xhdpi.
 */
package com.mivolin.thehuntermate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.mivolin.thehuntermate.Widgets.InfoRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The start: launches the app as the host does, writes what the screen shows to target/screen.png
 * and prints the time and each card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launchShowsTheStoredTimeAndTheMapsCards() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved from the manifest's launch intent, not named in the test.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap)); // starts the cards' one-second fade-in
        // Advancing the looper two seconds lets the one-second fade-in finish, so the second draw
        // shows the finished cards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist relative to the working directory, or
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The cast holds only while the launcher activity is MainActivity.
        MainActivity main = (MainActivity) activity;
        System.out.println("Time " + MainActivityTest.time(main));
        assertEquals("00:00", MainActivityTest.time(main));
        Set<String> names = new HashSet<>();
        for (InfoRect rect : MainActivityTest.cards(main)) {
            Object[] card = rect.getInfo();
            // Prints the name, the current and next activities and the hour of the change.
            System.out.println(card[0] + ": " + card[2] + ", then " + card[3] + " at " + card[4] + ":00");
            names.add((String) card[0]);
        }
        assertEquals(Set.of("Red Deer", "Roe Deer", "Fallow Deer", "Wild Boar", "Red Fox", "European Bison", "European Rabbit", "Ring-necked Pheasant"), names);
        // A pixel value of 0 is fully transparent, so a non-zero centre pixel means something was
        // drawn there.
        assertNotEquals(0, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        assertEquals(MainActivity.colors.get("bgcolor").intValue(), ((ColorDrawable) activity.findViewById(R.id.mainBackground).getBackground()).getColor());
    }
}
