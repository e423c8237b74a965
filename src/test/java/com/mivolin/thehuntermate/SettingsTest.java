/*
 * Drives each preference from the real settings screen, reached through the main screen's settings
 * button, then hands MainActivity a canceled result as the return and checks what the main screen
 * shows. Every test goes through choose: it starts SettingsActivity from the intent MainActivity
 * fired, clicks the preference, picks a list entry when the preference is a ListPreference, then
 * finishes. Preferences persist in the default store for the rest of the test, so a later launch
 * sees them.
 */
package com.mivolin.thehuntermate;

import static com.mivolin.thehuntermate.MainActivityTest.card;
import static com.mivolin.thehuntermate.MainActivityTest.column;
import static com.mivolin.thehuntermate.MainActivityTest.edgeColor;
import static com.mivolin.thehuntermate.MainActivityTest.idle;
import static com.mivolin.thehuntermate.MainActivityTest.imageRes;
import static com.mivolin.thehuntermate.MainActivityTest.launch;
import static com.mivolin.thehuntermate.MainActivityTest.longPress;
import static com.mivolin.thehuntermate.MainActivityTest.names;
import static com.mivolin.thehuntermate.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The settings screen's jobs: each is chosen on SettingsActivity and seen on return. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the settings from the main screen, taps the preference (choosing value in a list), and goes back. */
    static void choose(MainActivity main, String key, String value) {
        main.findViewById(R.id.settings).performClick();
        // Robolectric records the started intent instead of launching it, so the settings activity
        // is built here from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        // SettingsActivity puts its fragment in android.R.id.content, so it is looked up there.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Preference preference = fragment.findPreference(key);
        // For the non-list keys used here the click alone is the change, which is why those
        // callers pass null as the value.
        preference.performClick();
        idle();
        if (preference instanceof ListPreference) {
            // The list dialog is the androidx AlertDialog, not the platform one.
            ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            int index = ((ListPreference) preference).findIndexOfValue(value);
            // value must be one of the list's entry values; the index picks both the row view and
            // the position that is clicked.
            list.performItemClick(list.getChildAt(index), index, index);
            idle();
            assertEquals(value, ((ListPreference) preference).getValue());
        }
        settings.finish();
        // receiveResult delivers the result to MainActivity with the intent it sent;
        // RESULT_CANCELED is what leaving the screen with back gives.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void darkAndAmoledThemesRecolourTheScreenAndCards() {
        MainActivity main = launch().get();
        choose(main, "settings_theme", "dark");
        assertEquals(0xFF303030, ((ColorDrawable) main.findViewById(R.id.mainBackground).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.currentHours)).getCurrentTextColor());
        // At the default 00:00 Red Deer is feeding, and the dark theme draws that card's edge as
        // 0xFF2E7D32.
        assertEquals(0xFF2E7D32, edgeColor(card(main, "Red Deer").findViewById(R.id.main)));

        choose(main, "settings_theme", "amoled");
        assertEquals(Color.BLACK, ((ColorDrawable) main.findViewById(R.id.mainBackground).getBackground()).getColor());
        View redDeer = card(main, "Red Deer").findViewById(R.id.main);
        // Under amoled the card fill is black, and only the outline carries the activity colour.
        assertEquals(Color.BLACK, ((GradientDrawable) redDeer.getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF66BB6A, edgeColor(redDeer)); // the outline in the feeding colour
        longPress(redDeer);
        View details = ShadowDialog.getLatestDialog().findViewById(R.id.dialogBackground);
        // The details dialog keeps the "dialogcolor" entry instead of taking the card's colour.
        assertEquals(MainActivity.colors.get("dialogcolor").intValue(), edgeColor(details)); // no card's outline
    }

    @Test
    public void poundsShowEveryWeightConverted() {
        MainActivity main = launch().get();
        choose(main, "settings_uselbs", null);
        View redDeer = card(main, "Red Deer").findViewById(R.id.main);
        // 240 kg shows as 529 lbs: 240 × 2.20462 ≈ 529.1, and the fraction is not shown.
        assertEquals("529lbs", text(redDeer, R.id.animalWeight));
        assertEquals(R.drawable.lbs, imageRes(redDeer, R.id.weightIMG));
        assertEquals("2028lbs", text(card(main, "European Bison"), R.id.animalWeight));
    }

    @Test
    public void sortOrdersTheCards() {
        MainActivity main = launch().get();
        choose(main, "settings_sort", "name");
        assertEquals(Arrays.asList("European Bison", "European Rabbit", "Fallow Deer", "Red Deer", "Red Fox", "Ring-necked Pheasant", "Roe Deer", "Wild Boar"), names(main));
        choose(main, "settings_sort", "class");
        // Class sorting is ascending, with ties kept together.
        assertEquals(Arrays.asList(1, 1, 2, 3, 3, 4, 4, 9), column(main, 1));
        choose(main, "settings_sort", "color");
        // Colour sorting groups the cards by their current activity.
        assertEquals(Arrays.asList("Drinking", "Feeding", "Feeding", "Feeding", "Resting", "Resting", "Resting", "Traveling"), column(main, 2));
        choose(main, "settings_sort", "smart");
        assertEquals(Arrays.asList("Fallow Deer", "European Rabbit", "Red Fox", "Red Deer", "Ring-necked Pheasant", "Roe Deer", "European Bison", "Wild Boar"), names(main));
    }

    @Test
    public void languageRestartsInThatLocaleWithTranslatedNames() {
        MainActivity main = launch().get();
        choose(main, "settings_language", "es");
        // Changing the language finishes this activity and starts a new instance of MainActivity.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // The new instance is built from the restart intent, so it starts with the stored
        // language.
        MainActivity spanish = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        assertTrue(!spanish.isFinishing());
        assertEquals("es", spanish.getResources().getConfiguration().locale.getLanguage());
        assertTrue(names(spanish).contains("Ciervo rojo"));
        spanish.findViewById(R.id.switchMap).performClick();
        assertEquals("Lago Layton", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(1));
        longPress(spanish.findViewById(R.id.currentHours));
        assertEquals("¡El reloj está en marcha!", ShadowToast.getTextOfLatestToast());
        // A second long press stops the clock again, so the tests see both toasts in Spanish.
        longPress(spanish.findViewById(R.id.currentHours));
        assertEquals("El reloj se ha detenido", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepScreenOnHoldsTheScreenWhenTheAppStarts() {
        MainActivity main = launch().get();
        // Keeping the screen on is off by default.
        assertEquals(false, main.findViewById(R.id.mainBackground).getKeepScreenOn());
        choose(main, "settings_screenon", null);
        // The setting is read at launch, so a fresh instance is needed; it sees the switch flipped
        // earlier in this test.
        MainActivity restarted = launch().get();
        assertTrue(restarted.findViewById(R.id.mainBackground).getKeepScreenOn());
    }
}
