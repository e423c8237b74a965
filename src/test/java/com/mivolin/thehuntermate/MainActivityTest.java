/*
 * Robolectric tests that launch MainActivity on the bundled data, seed or read the default
 * SharedPreferences, and act through clicks, long presses and dialogs as a user would. The static
 * helpers at the top read the results grid back as InfoRect cards and their getInfo() arrays, and
 * SettingsTest and StartTest reuse them. Each action is followed by draining the main looper, so
 * posted work has run before the assertions. Stored time is kept per map under "<map>_hour" and
 * "<map>_minute", and "map" holds the chosen map.
 */
package com.mivolin.thehuntermate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.mivolin.thehuntermate.Deprecated.InfoRectNew;
import com.mivolin.thehuntermate.Widgets.InfoRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/** The main screen's jobs, driven as a user does on the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * MainActivity reads this same store; Robolectric gives each test a fresh one, but within a
     * test its values survive relaunches.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Runs everything queued on the main looper, so posted UI work and dialog callbacks have
        // finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> launch() {
        // setup() takes the activity through create, start, resume and visible, and the idle
        // afterwards lets cards built in posted work appear.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static List<InfoRect> cards(MainActivity activity) {
        List<InfoRect> cards = new ArrayList<>();
        ViewGroup table = activity.findViewById(R.id.resultsTable);
        // resultsTable holds one row view per line of cards, and every child of a row is cast to
        // InfoRect; the list comes out row by row, left to right.
        for (int row = 0; row < table.getChildCount(); row++)
            for (int i = 0; i < ((ViewGroup) table.getChildAt(row)).getChildCount(); i++)
                cards.add((InfoRect) ((ViewGroup) table.getChildAt(row)).getChildAt(i));
        return cards;
    }

    static int firstRowSize(MainActivity activity) {
        // Counts the cards in the first row; the tests expect 2 in portrait and 5 in landscape.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.resultsTable)).getChildAt(0)).getChildCount();
    }

    /** Entry index of each card's getInfo(), in the order shown. */
    static List<Object> column(MainActivity activity, int index) {
        List<Object> values = new ArrayList<>();
        // Index 0 is the name, 1 the class, 2 the current activity, 3 the next one and 4 the hour
        // of the change, as StartTest prints them.
        for (InfoRect card : cards(activity)) values.add(card.getInfo()[index]);
        return values;
    }

    static List<Object> names(MainActivity activity) {
        return column(activity, 0);
    }

    static InfoRect card(MainActivity activity, String name) {
        for (InfoRect card : cards(activity))
            if (card.getInfo()[0].equals(name)) return card;
        // The message lists the names on screen, so a failed lookup shows which map or language
        // was showing.
        throw new AssertionError("no card " + name + " in " + names(activity));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int imageRes(View parent, int id) {
        // Works only for drawables loaded from a resource id, which the shadow records; that is
        // why the tests compare against R.drawable constants.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String time(MainActivity activity) {
        View screen = activity.getWindow().getDecorView();
        // The two fields are joined with nothing between, so any colon in a result such as "07:05"
        // comes from their own text.
        return text(screen, R.id.currentHours) + text(screen, R.id.currentMinutes);
    }

    static void longPress(View view) {
        // The long-click handler may post work, so the looper is drained before the caller looks
        // for a toast or dialog.
        view.performLongClick();
        idle();
    }

    /** The colour drawn at the middle of a view's right edge, inside its padding. */
    static int edgeColor(View view) {
        // The view must already be laid out with a non-zero size, and the pixels are only real
        // under GraphicsMode NATIVE.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // For example, a 300x200 view is sampled at (298, 100), one column inside the last column,
        // on the middle row.
        return bitmap.getPixel(view.getWidth() - 2, view.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardsShowEachAnimalAtTheStoredHour() {
        // Hour 13 falls in Red Deer's 12:00 to 14:00 traveling run on the default map, so the card
        // shows "Until\n14:00" and resting as the next activity.
        prefs().edit().putInt("Hirschfelden_hour", 13).commit();
        MainActivity activity = launch().get();

        // The default map has 8 animals, laid out 2 to a row in portrait.
        assertEquals(8, cards(activity).size());
        assertEquals(2, firstRowSize(activity));
        View main = card(activity, "Red Deer").findViewById(R.id.main);
        assertEquals("4", text(main, R.id.animalClass));
        assertEquals("250", text(main, R.id.animalTrophy));
        assertEquals("240kg", text(main, R.id.animalWeight));
        assertEquals("9", text(main, R.id.animalMaxlvl));
        assertEquals("Until\n14:00", text(main, R.id.untilText));
        assertEquals(R.drawable.traveling_now, imageRes(main, R.id.doingNow));
        assertEquals(R.drawable.resting_now, imageRes(main, R.id.doingNext));
        assertEquals(R.drawable.kg, imageRes(main, R.id.weightIMG));
        // The drawn edge and the background's fill colour must both equal the "traveling" entry of
        // MainActivity.colors.
        assertEquals(MainActivity.colors.get("traveling").intValue(), edgeColor(main));
        assertEquals(MainActivity.colors.get("traveling").intValue(), ((GradientDrawable) main.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void theOlderCardKeepsItsOwnColourAndShowsTheUnit() {
        MainActivity activity = launch().get();
        // InfoRectNew is filled directly through setData. The arguments are name, class, current
        // activity, next activity, hour, trophy, weight, max level, a unit flag and then null.
        InfoRectNew resting = new InfoRectNew(activity, null), feeding = new InfoRectNew(activity, null);
        resting.setData("Red Deer", 4, "Resting", "Drinking", 5, 250, 240, 9, false, null);
        feeding.setData("Roe Deer", 2, "Feeding", "Resting", 3, 100, 30, 5, true, null);
        // With the flag false the number is shown with "kg"; with it true, as in the next line,
        // the same number is kept and only the unit becomes "lbs", so 30 reads "30lbs".
        assertEquals("240kg", text(resting, R.id.animalWeight));
        assertEquals("30lbs", text(feeding, R.id.animalWeight));
        // The colour is set on the infobox_background child, not on the card itself.
        assertEquals(MainActivity.colors.get("resting").intValue(), ((GradientDrawable) resting.findViewById(R.id.infobox_background).getBackground()).getColor().getDefaultColor());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeRowsHoldFiveCardsAndDetailsUseTwoColumns() {
        MainActivity activity = launch().get();
        assertEquals(5, firstRowSize(activity));

        longPress(card(activity, "Red Deer").findViewById(R.id.main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Seven runs: four in the first column, three in the second and a spacer.
        assertEquals(4, ((ViewGroup) dialog.findViewById(R.id.zoneTimes1)).getChildCount());
        // The first child of the second column is a run, not the spacer.
        assertEquals(4, ((ViewGroup) dialog.findViewById(R.id.zoneTimes2)).getChildCount());
        assertTrue(((ViewGroup) dialog.findViewById(R.id.zoneTimes2)).getChildAt(0) instanceof ZoneTime);
    }

    @Test
    public void settingTheTimeStoresItAndRebuildsTheCards() {
        // The stored 13:20 must be the time the picker opens with.
        prefs().edit().putInt("Hirschfelden_hour", 13).putInt("Hirschfelden_minute", 20).commit();
        MainActivity activity = launch().get();

        activity.findViewById(R.id.currentMinutes).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ShadowTimePickerDialog shadow = shadowOf(picker);
        assertEquals(13, shadow.getHourOfDay());
        assertEquals(20, shadow.getMinute());
        // updateTime changes the picker as a user would, and the positive button fires the
        // dialog's time-set callback.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("07:05", time(activity));
        assertEquals(7, prefs().getInt("Hirschfelden_hour", -1));
        assertEquals(5, prefs().getInt("Hirschfelden_minute", -1));
        // The cards are rebuilt at hour 7, which falls in Red Deer's 7:00 to 9:00 drinking run.
        assertEquals("Drinking", card(activity, "Red Deer").getInfo()[2]);
    }

    @Test
    public void longPressTicksTheClockAndPausedMinutesAreAdded() throws Exception {
        // 03:59 is chosen so that one tick crosses the hour: at hour 3 Red Deer is in its 19:00 to
        // 4:00 feeding run, and at 4 it rests.
        prefs().edit().putInt("Hirschfelden_hour", 3).putInt("Hirschfelden_minute", 59).commit();
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertEquals("Feeding", card(activity, "Red Deer").getInfo()[2]);

        longPress(activity.findViewById(R.id.currentHours));
        assertEquals("The clock is now ticking!", ShadowToast.getTextOfLatestToast());
        // The test sleeps in real time, so the clock follows wall time; 15.5 seconds moves it
        // exactly one minute here, from 03:59 to 04:00.
        Thread.sleep(15500);
        idle();
        assertEquals("04:00", time(activity));
        assertEquals("Resting", card(activity, "Red Deer").getInfo()[2]);

        controller.pause();
        Thread.sleep(15500);
        // Nothing ticks while the activity is paused; on resume the elapsed time is added, which
        // turns 04:00 into 04:01.
        controller.resume();
        idle();
        assertEquals("04:01", time(activity));

        // A long press on the minutes stops the clock as well, so either field toggles it.
        longPress(activity.findViewById(R.id.currentMinutes));
        assertEquals("The clock is no longer ticking", ShadowToast.getTextOfLatestToast());
        Thread.sleep(15500);
        idle();
        assertEquals("04:01", time(activity));
        // The stopped time has been stored, minute 1 of 04:01.
        assertEquals(1, prefs().getInt("Hirschfelden_minute", -1));
    }

    @Test
    public void tappingACardFlipsItToItsInfoSideAndBack() {
        MainActivity activity = launch().get();
        InfoRect card = card(activity, "Red Deer");
        // main and info are the card's two faces, and only one of them is visible at a time.
        View main = card.findViewById(R.id.main), info = card.findViewById(R.id.info);

        main.performClick();
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, info.getVisibility());
        // The info face labels each value, and its weight has no space, unlike the details
        // dialog's "240 kg".
        assertEquals("Class: 4", text(info, R.id.animalClass));
        assertEquals("Trophy: 250", text(info, R.id.animalTrophy));
        assertEquals("Weight: 240kg", text(info, R.id.animalWeight));
        assertEquals("Max level: 9", text(info, R.id.animalMaxlvl));

        info.performClick();
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, info.getVisibility());
    }

    static List<String> zoneCells(Dialog dialog) {
        List<String> cells = new ArrayList<>();
        ViewGroup column = dialog.findViewById(R.id.zoneTimes1);
        // Reads only the first column and skips any child that is not a ZoneTime; each cell is the
        // run's range text plus the resource id of its activity picture.
        for (int i = 0; i < column.getChildCount(); i++)
            if (column.getChildAt(i) instanceof ZoneTime)
                cells.add(text(column.getChildAt(i), R.id.time) + " " + imageRes(column.getChildAt(i), R.id.act));
        return cells;
    }

    @Test
    public void longPressOnACardOpensTheAnimalDetails() {
        MainActivity activity = launch().get();

        longPress(card(activity, "Red Deer").findViewById(R.id.main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Red Deer", text(dialog.getWindow().getDecorView(), R.id.animalName));
        assertEquals("4", text(dialog.getWindow().getDecorView(), R.id.animalClass));
        assertEquals("250", text(dialog.getWindow().getDecorView(), R.id.animalTrophy));
        assertEquals("240 kg", text(dialog.getWindow().getDecorView(), R.id.animalWeight));
        assertEquals("9", text(dialog.getWindow().getDecorView(), R.id.animalMaxlvl));
        assertEquals("Callers", text(dialog.getWindow().getDecorView(), R.id.callersTitle));
        assertEquals("Red Deer Caller", ((TextView) ((ViewGroup) dialog.findViewById(R.id.callers)).getChildAt(0)).getText().toString());
        // Consecutive hours with the same activity merge into one run, and the last run wraps over
        // midnight from 19:00 to 4:00.
        assertEquals(Arrays.asList(
                "4:00 to 7:00 " + R.drawable.resting_now, "7:00 to 9:00 " + R.drawable.drinking_now,
                "9:00 to 12:00 " + R.drawable.feeding_now, "12:00 to 14:00 " + R.drawable.traveling_now,
                "14:00 to 17:00 " + R.drawable.resting_now, "17:00 to 19:00 " + R.drawable.drinking_now,
                "19:00 to 4:00 " + R.drawable.feeding_now), zoneCells(dialog));
        dialog.dismiss();

        // European Rabbit has no callers and a single activity all day, so its only run reads "All
        // day".
        longPress(card(activity, "European Rabbit").findViewById(R.id.main));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("No callers", text(dialog.getWindow().getDecorView(), R.id.callersTitle));
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.callers)).getChildCount());
        assertEquals(Arrays.asList("All day " + R.drawable.feeding_now), zoneCells(dialog));
    }

    @Test
    public void switchingTheMapShowsItsCardsAndItsOwnTime() {
        // Each map keeps its own time: Layton Lake has 10:30 stored while Hirschfelden has 13.
        prefs().edit().putInt("Hirschfelden_hour", 13).putInt("Layton Lake_hour", 10).putInt("Layton Lake_minute", 30).commit();
        MainActivity activity = launch().get();

        activity.findViewById(R.id.switchMap).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // 11 maps are listed, and the current one, Hirschfelden at position 0, is checked.
        assertEquals(11, dialog.getListView().getCount());
        assertEquals("Mississippi Acres", dialog.getListView().getItemAtPosition(10));
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Cancelling leaves both the stored map and the cards unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Hirschfelden", prefs().getString("map", "Hirschfelden"));
        assertEquals(8, cards(activity).size());

        activity.findViewById(R.id.switchMap).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        assertEquals("Layton Lake", prefs().getString("map", null));
        assertEquals("10:30", time(activity));
        assertEquals(Set.of("Black Bear", "Coyote", "Moose", "Roosevelt Elk", "Whitetail Deer"), new HashSet<>(names(activity)));
        // Roosevelt Elk rests from 9:00, so the cards are built for the new map's own hour.
        assertEquals("Resting", card(activity, "Roosevelt Elk").getInfo()[2]);

        activity.findViewById(R.id.switchMap).performClick();
        // The map at position 5 has no stored time, so it opens at 00:00.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5);
        idle();
        assertEquals("00:00", time(activity));
        assertEquals("Grizzly Bear", card(activity, "Grizzly Bear").getInfo()[0]);
    }

    @Test
    public void theMapViewShowsTheMapAndTogglesFullscreen() {
        prefs().edit().putString("map", "Te Awaroa").commit();
        MainActivity activity = launch().get();

        activity.findViewById(R.id.map).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.te_awaroa, imageRes(dialog.getWindow().getDecorView(), R.id.imageView));
        // The dialog starts square, with a positive width equal to its height in pixels.
        WindowManager.LayoutParams square = dialog.getWindow().getAttributes();
        assertTrue(square.width > 0);
        assertEquals(square.width, square.height);

        ArrayList<View> found = new ArrayList<>();
        // The fullscreen control is found by its content description, not by its id.
        dialog.getWindow().getDecorView().findViewsWithText(found, "Fullscreen", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);
        // A second tap restores the earlier square size.
        found.get(0).performClick();
        assertEquals(square.width, dialog.getWindow().getAttributes().width);
        assertEquals(square.width, dialog.getWindow().getAttributes().height);
    }

    @Test
    public void timeRulesWrapAroundTheDay() {
        MainActivity activity = launch().get();
        // There is one letter per hour, 0 to 23, in the same runs as the Red Deer details. From
        // index 20 the letter stays the same through index 3 and changes at 4, so getUntil returns
        // 4.
        List<String> redDeer = Arrays.asList("FFFFRRRDDFFFTTRRRDDFFFFF".split(""));
        assertEquals(4, activity.getUntil(redDeer, 20));
        // When nothing changes all day, the start hour itself, 5, comes back.
        assertEquals(5, activity.getUntil(Arrays.asList("FFFFFFFFFFFFFFFFFFFFFFFF".split("")), 5));

        // A run that ends at midnight and does not match the first one stays apart.
        LinkedList<Pair<String, String>> zones = activity.getAnimalTimeZones("Medved Taiga", "Moose");
        // In this case the first run and the last run have different activities, so they are not
        // merged across midnight.
        assertEquals("0:00 to 3:00", zones.getFirst().first);
        assertEquals("19:00 to 00:00", zones.getLast().first);
        assertEquals("Drinking", zones.getLast().second);

        // 23:59 plus one minute wraps to 00:00, and the wrapped hour 0 is stored for the current
        // map.
        activity.updateTimeData(23, 59);
        activity.addTime(0, 1);
        activity.refreshTime();
        assertEquals("00:00", time(activity));
        assertEquals(0, prefs().getInt("Hirschfelden_hour", -1));
    }
}
