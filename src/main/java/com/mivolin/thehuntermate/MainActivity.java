/*
 * Shows, for a chosen map and in-game hour, every animal on that map with its current activity
 * zone, the zone that follows, the hour it changes and the four figures stored under "Diamond".
 * Preferences hold the selected map, a saved hour and minute for each map, and the theme, sort,
 * unit, screen-on and language settings. onCreate reads these through handlePrefrences and
 * updateLook before anything is drawn. The time is set by hand or advanced by a clock, and addTime
 * rebuilds the list whenever the hour rolls over. updateData builds and sorts the widgets and
 * passes them to updateResults, which lays them out in rows; the map picker, the time picker and a
 * return from settings all lead back into updateData.
 */
package com.mivolin.thehuntermate;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import com.mivolin.thehuntermate.Dialogs.InformationDialog;
import com.mivolin.thehuntermate.Graphics.GraphicMethods;
import com.mivolin.thehuntermate.Widgets.Info;
import com.mivolin.thehuntermate.Widgets.InfoRect;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Activity that also listens for time-picker results and preference changes, so that settings
 * edits can be noticed before control returns from the settings screen.
 */
public class MainActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * When true, weights are multiplied by the kilogram-to-pound factor in updateData and the
     * widgets are told to show pounds.
     */
    public static boolean useLBS;
    /**
     * Mirrors the "settings_screenon" preference and is applied to the background view's
     * keep-screen-on flag.
     */
    public static boolean screenon;
    public static boolean firstRun = true;
    /**
     * Sort mode read from "settings_sort" (default "smart") and passed unchanged to
     * Utils.basicSort.
     */
    public static String sort;
    /**
     * Theme name from "settings_theme"; updateLook maps "dark", "light" and "amoled" to styles and
     * treats any other value as light.
     */
    public static String darkmode;
    /**
     * Widget type name, set to "multibox" in handlePrefrences; getInfoWidget ignores it.
     */
    public static String type;
    /**
     * Active language code; translate only looks up "es", "de", "ru" and "pl" and returns English
     * text for any other value.
     */
    public static String language = "en";
    public static final String TAG = "THMLOG";
    /**
     * Theme colours keyed by attribute name, refilled by updateLook each time the theme is
     * applied.
     */
    public static HashMap<String, Integer> colors;
    private SharedPreferences prefs;
    public static int statusBarHeight;
    private ImageView switchMapButton;
    public static Application app;
    /**
     * Game data keyed map name → animal name → field ("Zone Times", "Diamond", "Callers") → list
     * of strings.
     */
    private HashMap<String, HashMap<String, HashMap<String, List<String>>>> data;
    /**
     * Translations keyed language code → English text → translated text.
     */
    private HashMap<String, HashMap<String, String>> translator;
    // XML add widgets here
    private ConstraintLayout mainBackground;
    private LinearLayout resultsTable;
    private TextView hoursText;
    private TextView minutesText;
    private ImageView settingsButton;
    private ImageView mapButton;
    private TimePickerDialog picker;
    /**
     * Current in-game hour (0–23) and minute (0–59); updateTimeData also persists them under the
     * selected map's keys.
     */
    private int hour;
    private int minute;
    /**
     * Request code used to tell the settings screen's result apart in onActivityResult.
     */
    private final int SETTINGS_REQUEST_CODE = 123;
    //machinary variables
    private boolean changedSettings = false;
    /**
     * Built in onCreate with a callback that advances the time by one minute; its shouldRun flag
     * records whether the user wants it ticking.
     */
    private Clock clock;
    /**
     * Wall-clock moment of the last pause while the clock was meant to run; onResume uses it to
     * catch up and then clears it.
     */
    private Date lastTime;
    /**
     * Whether the map dialog is shown full screen or as a square; kept across dialog openings.
     */
    private boolean fullscreen = false;
    /**
     * Last map dialog opened by onMapClick; onFullscreenClick resizes this one.
     */
    private Dialog currentMapDialog;
    /**
     * Usable screen size in pixels; the height excludes the status bar and is used to size
     * dialogs.
     */
    private int screenHeight;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must exist before updateLook fills it later in onCreate.
        colors = new HashMap<>();

        mainBackground = findViewById(R.id.mainBackground);
        resultsTable = findViewById(R.id.resultsTable);
        hoursText = findViewById(R.id.currentHours);
        minutesText = findViewById(R.id.currentMinutes);
        settingsButton = findViewById(R.id.settings);
        mapButton = findViewById(R.id.map);
        switchMapButton = findViewById(R.id.switchMap);

        // Both tables are loaded before handlePrefrences, since translate, called through many
        // paths, needs the translator map.
        data = Utils.getData(getResources(), getPackageName());
        translator = Utils.getTranslate(getResources(), getPackageName());
        // The listener is registered here so later edits on the settings screen can set
        // changedSettings.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // May finish this activity and start a fresh one when the stored language differs from the
        // device language.
        handlePrefrences();

        // Reapplies the chosen language to the resources, so strings loaded from here on use it.
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);

        picker = new TimePickerDialog(this, this, 0, 0, true);
        app = getApplication();

        // Tapping either time field opens a picker preset to the current hour and minute; a new
        // dialog is built each time so the preset is current.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker = new TimePickerDialog(MainActivity.this, MainActivity.this, hour, minute, true);
                picker.show();
            }
        };

        hoursText.setOnClickListener(clickListener);
        minutesText.setOnClickListener(clickListener);
        // Each tick the clock runs, the game time advances one minute and the display is redrawn.
        clock = new Clock(this, new Runnable() {
            @Override
            public void run() {
                addTime(0, 1);
                refreshTime();
            }
        });

        // A long press on either time field toggles the clock; shouldRun is set before start so
        // that onPause and onResume see the new state.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (clock.shouldRun()) {
                    Toast.makeText(MainActivity.this, translate("The clock is no longer ticking"), Toast.LENGTH_SHORT).show();
                    clock.stop();
                    clock.shouldRun(false);
                } else {
                    Toast.makeText(MainActivity.this, translate("The clock is now ticking!"), Toast.LENGTH_SHORT).show();
                    clock.shouldRun(true);
                    clock.start();
                }
                return true;
            }
        };
        hoursText.setOnLongClickListener(longClickListener);
        minutesText.setOnLongClickListener(longClickListener);

        DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);

        screenHeight = dm2.heightPixels;
        screenWidth = dm2.widthPixels;

        // The status bar height is subtracted so that dialog sizes are based on the area below it.
        screenHeight -= getStatusBarHeight();

        updateLook();

        final String mapName = prefs.getString("map", "Hirschfelden");

        // Before layout the table reports zero width and height, so this first pass may size
        // widgets wrongly; the layout listener below redraws once real sizes exist.
        updateData(hour, mapName);
        // Loads the map's saved time into hour and minute; updateData above ran with the field's
        // initial value.
        refreshTimeGetPrefs(mapName);

        mainBackground.setKeepScreenOn(screenon);

        resultsTable.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing itself first makes this listener run once, after the first
                        // layout pass has measured resultsTable.
                        resultsTable.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        updateData(hour, prefs.getString("map", "Hirschfelden"));
                    }
                }
        );
    }

    /**
     * Returns the translation only when the language is one of the four supported ones and the key
     * exists; otherwise returns the input unchanged.
     */
    public String translate(String translateThis) {
        Log.d(TAG, "translate: " + language.split("_")[0]);
        if ((language.equals("es") || language.equals("de") || language.equals("ru") || language.equals("pl")) && translator.get(language).containsKey(translateThis))
            return translator.get(language).get(translateThis);
        return translateThis;
    }

    /**
     * Reads the hour and minute saved as "<map>_hour" and "<map>_minute" (0 if absent), stores
     * them as the current time and redraws the clock text.
     */
    public void refreshTimeGetPrefs(String map) {
        updateTimeData(prefs.getInt(map + "_hour", 0), prefs.getInt(map + "_minute", 0));
        refreshTime();
    }

    /**
     * Copies preferences into the static fields and settles the language: a device language among
     * the four supported is saved as the default when none is stored yet.
     */
    public void handlePrefrences() {
        type = "multibox";
        sort = prefs.getString("settings_sort", "smart");
        darkmode = prefs.getString("settings_theme", "light");
        useLBS = prefs.getBoolean("settings_uselbs", false);
        screenon = prefs.getBoolean("settings_screenon", false);

        String savedLan = prefs.getString("settings_language", null);
        // Only the language part of the device locale is kept, e.g. "de_DE" gives "de".
        String appLan = getResources().getConfiguration().locale.toString().split("_")[0];

        if (savedLan == null)
            if (appLan.equals("es") || appLan.equals("de") || appLan.equals("pl") || appLan.equals("ru"))
                prefs.edit().putString("settings_language", appLan).apply();

        // language gets the stored value, or the device language if none; a mismatch with the
        // device triggers setLocale, which restarts the activity.
        if (!(language = prefs.getString("settings_language", appLan)).equals(appLan)) {
            setLocale(language);
        }
    }

    /**
     * Applies the locale to the resources and then restarts this activity so its views are rebuilt
     * with the new strings.
     */
    public void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);

        Intent refresh = new Intent(this, MainActivity.class);
        finish();
        startActivity(refresh);
    }

    /**
     * Pads both parts to two digits, e.g. hour 7 and minute 5 show as "07" and ":05"; refresh and
     * the map picker parse hoursText back to an int.
     */
    public void refreshTime() {
        minutesText.setText(":" + ((minute < 10) ? ("0" + minute) : minute));
        hoursText.setText(((hour < 10) ? ("0" + hour) : hour) + "");
    }

    /**
     * Looks up the platform's status bar height resource; returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Keys use the map stored in preferences at call time, so the map preference must already name
     * the intended map.
     */
    public void updateTimeData(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        prefs.edit().putInt(prefs.getString("map", "Hirschfelden") + "_hour", hour).apply();
        prefs.edit().putInt(prefs.getString("map", "Hirschfelden") + "_minute", minute).apply();
    }

    /**
     * Carries minute overflow into hours and wraps at 24, e.g. 23:59 plus one minute gives hours =
     * 1, minute = 0, hour = 0. The list is only rebuilt when the hour changes; the time is always
     * saved.
     */
    public void addTime(int hours, int minutes) {
        hours += (minute + minutes) / 60;
        minute = (minute + minutes) % 60;
        hour = (hour + hours) % 24;
        if (hours > 0)
            updateData(hour, prefs.getString("map", "Hirschfelden"));
        updateTimeData(hour, minute);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The clock is stopped on every pause; if it was meant to run, the pause time is stored so
        // onResume can add the minutes missed.
        clock.stop();

        if (clock.shouldRun()) {
            lastTime = Calendar.getInstance().getTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (clock.shouldRun() && lastTime != null) {
            Date currentTime = Calendar.getInstance().getTime();
            // Elapsed milliseconds are divided by 15000, so each 15 real seconds count as one game
            // minute, e.g. a 90-second pause adds 6 minutes.
            addTime(0, (int) ((currentTime.getTime() - lastTime.getTime()) / (60 * 250)));
            refreshTime();
            lastTime = null;

        }
        clock.start();
    }

    /**
     * Walks forward from the next hour, wrapping at 24, until the zone letter differs from the
     * current one, and returns that hour. For example, letters A at 5–7 and B at 8 give 8 for hour
     * 5. If all 24 match, it returns currenthour.
     */
    public int getUntil(List<String> timelist, int currenthour) {
        int untilhour = (currenthour + 1) % 24;
        while (timelist.get(currenthour).equals(timelist.get(untilhour)) && currenthour != untilhour)
            untilhour = (untilhour + 1) % 24;
        return untilhour;
    }

    /**
     * Reapplies the chosen language before opening settings so that screen uses it.
     */
    public void onSettingsClick(View v) {

        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        System.out.println("--------LOCALE:" + locale.toString() + ", LANG:" + language);
        resources.updateConfiguration(conf, dm);

        Intent i = new Intent(this, SettingsActivity.class);
        startActivityForResult(i, SETTINGS_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refresh only when a watched key changed; map and time keys do not set changedSettings.
        if (requestCode == SETTINGS_REQUEST_CODE) {
            if (changedSettings)
                refresh();
        }
    }

    /**
     * Opens the detail dialog at 97% of screen width and 90% of the usable height.
     */
    public void onAnimalLongPress(String animalName, int animalClass, int animalTrophy, int animalWeight, int animalMaxlvl, boolean lbs, LinkedList<Pair<String, String>> times, LinkedList<String> callers) {

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int) (screenWidth * 0.97);
        layoutParams.height = (int) (screenHeight * 0.9);

        final InformationDialog dialog = new InformationDialog(this);
        dialog.setData(animalName, animalClass, animalTrophy, animalWeight, animalMaxlvl, lbs, times, callers);
        dialog.getWindow().setAttributes(layoutParams);

        dialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        updateTimeData(hourOfDay, minute);
        refreshTime();

        updateData(hourOfDay, prefs.getString("map", "Hirschfelden"));
    }

    /**
     * Sizes the map dialog to the whole window in fullscreen mode, or otherwise to a square of 90%
     * of the smaller screen side, e.g. 1080 × 1800 gives 972 × 972.
     */
    public void onMapClick(View v) {

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        int smallestSize = Math.min(screenHeight, screenWidth);

        if (fullscreen) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = layoutParams.height = (int) (smallestSize * 0.9);
        }

        final Dialog dialog = new Dialog(this);
        // requestFeature has to come before setContentView, which the platform requires for window
        // features.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.image_dialog_layout, null));

        ImageView image = dialog.getWindow().findViewById(R.id.imageView);
        image.setImageResource(GraphicMethods.mapImage(prefs.getString("map", "Hirschfelden")));

        dialog.getWindow().setAttributes(layoutParams);

        dialog.show();

        // Kept so onFullscreenClick can resize this dialog.
        currentMapDialog = dialog;
    }

    /**
     * Flips the fullscreen flag and reapplies the same sizes as onMapClick to the open dialog. It
     * relies on onMapClick having run, since only that assigns currentMapDialog.
     */
    public void onFullscreenClick(View v) {
        fullscreen = !fullscreen;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        int smallestSize = Math.min(screenHeight, screenWidth);

        if (fullscreen) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = layoutParams.height = (int) (smallestSize * 0.9);
        }

        // The dialog is dismissed, given the new size and shown again.
        currentMapDialog.dismiss();
        currentMapDialog.getWindow().setAttributes(layoutParams);
        currentMapDialog.show();
    }

    /**
     * Applies the theme chosen by darkmode, then reads its colour attributes into colors and
     * paints the time text, background and buttons with them.
     */
    public void updateLook() {

        switch (darkmode) {
            case "dark":
                setTheme(R.style.DarkTheme);
                break;
            case "light":
                setTheme(R.style.LightTheme);
                break;
            case "amoled":
                setTheme(R.style.AmoledTheme);
                break;
            default:
                setTheme(R.style.LightTheme);
                break;
        }

        // The attribute order here sets the indexes read below; a colour missing from the theme
        // becomes transparent.
        TypedArray array = getTheme().obtainStyledAttributes(new int[]{R.attr.bgcolor, R.attr.drinking, R.attr.feeding, R.attr.resting, R.attr.traveling, R.attr.textcolor, R.attr.buttoncolor, R.attr.dialogcolor});
        colors.put("bgcolor", array.getColor(0, Color.TRANSPARENT));
        colors.put("drinking", array.getColor(1, Color.TRANSPARENT));
        colors.put("feeding", array.getColor(2, Color.TRANSPARENT));
        colors.put("resting", array.getColor(3, Color.TRANSPARENT));
        colors.put("traveling", array.getColor(4, Color.TRANSPARENT));
        colors.put("textcolor", array.getColor(5, Color.TRANSPARENT));
        colors.put("buttoncolor", array.getColor(6, Color.TRANSPARENT));
        colors.put("dialogcolor", array.getColor(7, Color.TRANSPARENT));
        array.recycle();

        hoursText.setTextColor(colors.get("textcolor"));
        minutesText.setTextColor(colors.get("textcolor"));
        mainBackground.setKeepScreenOn(screenon);

        mainBackground.setBackgroundColor(colors.get("bgcolor"));
        switchMapButton.setColorFilter(colors.get("buttoncolor"));
        mapButton.setColorFilter(colors.get("buttoncolor"));
        settingsButton.setColorFilter(colors.get("buttoncolor"));
    }

    private float[] textSizes;

    //Calculates the font size for all widgets
    public void calculateTextSizesOfWidget() {

        //Creates widget, adds LongClickListener
        Info animal = getInfoWidget(type);
        // Fixed sample values fill the widget so its text sizes can be measured.
        animal.setData("Rocky Mountain Elk", 10, "feeding", "feeding", 23, 999, 1255, 10, true, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        //The following functions sets all the text sizes to 0 so that the size is tested in the
        //updateResults function for perfect dynamic allocation.
        animal.setAllTextSizes(new float[]{});

        LinkedList<ViewGroup> list = new LinkedList<>();
        list.add((ViewGroup) animal);
        updateResults(list, true);

        // Keeps the sizes the widget settled on after the quiet layout pass.
        textSizes = animal.getAllTextSizes();
        Log.d(TAG, "calculateTextSizesOfWidget: " + Arrays.toString(textSizes));
    }

    //Main function for displaying data onto the screen
    public void updateData(int hour, final String map) {
        Log.d(TAG, "updateData: START OF UPDATE --------------");
        final LinkedList<ViewGroup> informationBoxes = new LinkedList<>();
        // Requires the map name to be a key in data; each animal gets one widget for the given
        // hour.
        HashMap<String, HashMap<String, List<String>>> animalList = data.get(map);

        // Kilogram-to-pound factor; e.g. 100 becomes 220 after truncation to int.
        final double unitFactor = (useLBS) ? 2.20462262185 : 1;

        //Iterate through all animals on the map
        for (final String animal : animalList.keySet()) {

            final HashMap<String, List<String>> animalData = animalList.get(animal);
            // The hour at which this animal's zone next changes, taken from its 24-entry "Zone
            // Times" list.
            int untilhour = getUntil(animalData.get("Zone Times"), hour);

            //Creates widget, adds LongClickListener, adds to list
            Info animalWidget = getInfoWidget(type);

            String name = translate(animal);
            // "Diamond" holds, in order, the values passed as class, trophy, weight and max
            // level. All four must parse as integers.
            int thisClass = Integer.parseInt(animalData.get("Diamond").get(0));
            String timeZone = Utils.letterToAct(animalData.get("Zone Times").get(hour));
            String untilZone = Utils.letterToAct(animalData.get("Zone Times").get(untilhour));
            int trophy = Integer.parseInt(animalData.get("Diamond").get(1));
            int weight = (int) (Integer.parseInt(animalData.get("Diamond").get(2)) * unitFactor);
            int maxLvl = Integer.parseInt(animalData.get("Diamond").get(3));

            // The long-press listener recomputes the figures from animalData so the detail dialog
            // shows the same values, plus the zone ranges and translated callers.
            animalWidget.setData(name, thisClass, timeZone, untilZone, untilhour, trophy, weight, maxLvl, useLBS, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onAnimalLongPress(translate(animal), Integer.parseInt(animalData.get("Diamond").get(0)), Integer.parseInt(animalData.get("Diamond").get(1)), (int) (Integer.parseInt(animalData.get("Diamond").get(2)) * unitFactor), Integer.parseInt(animalData.get("Diamond").get(3)), useLBS, getAnimalTimeZones(map, animal), translateAll(getAnimalCallers(map, animal)));
                    return true;
                }
            });

            //Add widget to list to be sorted
            informationBoxes.add((ViewGroup) animalWidget);
        }

        //Sort the list depending on sorting algorithm chosen
        Collections.sort(informationBoxes, new Comparator<ViewGroup>() {
            @Override
            public int compare(ViewGroup info, ViewGroup o) {
                // Order is decided by Utils.basicSort using the current sort mode.
                return Utils.basicSort((Info) info, (Info) o, sort);
            }
        });

        //Draw information to view
        updateResults(informationBoxes, false);
    }

    public boolean isLandscape() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    //Displays data onto screen in rows, in the given order.
    public void updateResults(LinkedList<ViewGroup> informationBoxes, boolean quiet) {
        if (!quiet)
            Log.d(TAG, "updateResults: SCREEN SIZE: " + screenWidth + " " + screenHeight);

        resultsTable.removeAllViews();

        Info sampleWidget = (Info) informationBoxes.get(0);

        boolean landscape = isLandscape();

        int tableHeightPixels = resultsTable.getHeight();
        int tableWidthPixels = resultsTable.getWidth();

        // Orientation changes both the count per row and the widget size.
        int boxesPerLine = sampleWidget.amount(landscape);

        int widgetWidth = sampleWidget.width(tableHeightPixels, tableWidthPixels, landscape);
        int widgetHeight = sampleWidget.height(tableHeightPixels, tableWidthPixels, landscape);

        if (!quiet)
            Log.d(TAG, "updateResults: INFORMATION: " + tableWidthPixels + " " + tableHeightPixels + " " + boxesPerLine + " " + widgetWidth + " " + widgetHeight + " " + statusBarHeight);

        // One params object is shared by every widget and one by every row; each widget has a
        // 10-pixel margin left and right, and each row 10 pixels above and below.
        LinearLayout.LayoutParams widgetLayoutParams = new LinearLayout.LayoutParams(widgetWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, widgetHeight);

        int marginSize = 10; //Size of layout margin
        widgetLayoutParams.leftMargin = marginSize;
        widgetLayoutParams.rightMargin = marginSize;
        lineLayoutParams.topMargin = marginSize;
        lineLayoutParams.bottomMargin = marginSize;

        //Iterate rows
        int cid = 0;
        for (int line = 0; line < Utils.roundUp(informationBoxes.size(), boxesPerLine); line++) {

            LinearLayout newLine = new LinearLayout(this);
            newLine.setOrientation(LinearLayout.HORIZONTAL);
            newLine.setLayoutParams(lineLayoutParams);

            //Iterate elements in a row
            for (int widget = 0; widget < boxesPerLine && cid != informationBoxes.size(); widget++, cid++) {

                informationBoxes.get(cid).setLayoutParams(widgetLayoutParams); //Iterates all layout objects to apply layout parameters
                newLine.addView(informationBoxes.get(cid));
            }

            resultsTable.addView(newLine);
        }

        if (!quiet)
            Log.d(TAG, "updateResults: TEST: " + Arrays.toString(((Info) informationBoxes.get(0)).getAllTextSizes()));

        if (!quiet)
            Log.d(TAG, "updateData: END OF UPDATE --------------");
    }

    /**
     * Rereads settings and theme, then rebuilds the list for the hour currently shown; clears the
     * flag so the next return from settings only refreshes after a new change.
     */
    public void refresh() {

        handlePrefrences();
        updateLook();
        String map = prefs.getString("map", "Hirschfelden");

        updateData(Integer.parseInt(hoursText.getText().toString()), map);
        changedSettings = false;
    }


    /**
     * Both overloads return new collections with each entry passed through translate, in the same
     * order.
     */
    public LinkedList<String> translateAll(LinkedList<String> a) {
        LinkedList<String> list = new LinkedList<>();
        for (String word : a) list.add(translate(word));
        return list;
    }

    public String[] translateAll(String[] a) {
        String[] list = new String[a.length];
        for (int i = 0; i < a.length; i++)
            list[i] = translate(a[i]);
        return list;
    }

    public LinkedList<String> getAnimalCallers(String map, String animal) {
        // Copies the "Callers" list so callers can change the result without touching data.
        return new LinkedList<>(data.get(map).get(animal).get("Callers"));
    }

    /**
     * Turns the 24 hourly zone letters into (time range, activity) pairs, comparing letters
     * without case. A run that ends at midnight and has the same letter as hour 0 is joined to the
     * first range. For example, F at 0–5, R at 6–19 and F at 20–23 give "6:00 to 20:00" R and
     * "20:00 to 6:00" F.
     */
    public LinkedList<Pair<String, String>> getAnimalTimeZones(String map, String animal) {

        LinkedList<Pair<String, String>> zones = new LinkedList<>();
        List<String> letters = data.get(map).get(animal).get("Zone Times");
        String lastAct = letters.get(0);
        int zstart = 0;

        for (int i = 1; i < 24; i++)
            if (!lastAct.equalsIgnoreCase(letters.get(i))) {
                zones.add(new Pair<>(zstart + ":00 to " + i + ":00", Utils.letterToAct(lastAct)));
                lastAct = letters.get(i);
                zstart = i;
            }

        // No change in 24 hours gives a single "All day" entry.
        if (zones.size() == 0) {
            zones.add(new Pair<>("All day", Utils.letterToAct(lastAct)));
        } else if (lastAct.equalsIgnoreCase(letters.get(0))) {
            // The first range is removed and its end time reused, so the wrapped range begins at
            // zstart.
            Pair<String, String> first = zones.remove(0);
            String endtime = first.first.split(" to ")[1];
            zones.add(new Pair<>(zstart + ":00 to " + endtime, first.second));
        } else zones.add(new Pair<>(zstart + ":00 to 00:00", Utils.letterToAct(lastAct)));

        return zones;
    }

    /**
     * The type argument is not consulted; every call returns a new InfoRect.
     */
    public Info getInfoWidget(String type) {
        return new InfoRect(this, null);
    }

    /**
     * Case-insensitive index of item in list, or -1 when absent, which leaves no map checked in
     * the picker.
     */
    public int getPosition(String[] list, String item) {
        for (int i = 0; i < list.length; i++)
            if (list[i].equalsIgnoreCase(item)) return i;
        return -1;
    }

    public void onSwitchMapClick(View v) {
        // These English names are the stored preference values and data keys; only the displayed
        // labels are translated.
        final String[] items = {"Hirschfelden", "Layton Lake", "Medved Taiga", "Vurhonga Savanah", "Parque Fernando", "Yukon Valley", "Cuatro Colinas", "Silver Ridge Peaks", "Te Awaroa", "Rancho Del Arroyo", "Mississippi Acres"};

        AlertDialog.Builder alertOptions = new AlertDialog.Builder(this);
        alertOptions.setTitle(translate("Choose a map:"));
        alertOptions.setSingleChoiceItems(translateAll(items), getPosition(items, prefs.getString("map", "Hirschfelden")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The map preference is saved first, because refreshTimeGetPrefs goes through
                // updateTimeData, which writes to whatever map is stored.
                prefs.edit().putString("map", items[which]).apply();
                refreshTimeGetPrefs(items[which]); //loads from prefs the local time for that map.
                // The hour is read back from hoursText, which refreshTimeGetPrefs has just updated
                // to the new map's saved hour.
                updateData(Integer.parseInt(hoursText.getText().toString()), items[which]);
                dialog.dismiss();
            }
        });
        alertOptions.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateData(Integer.parseInt(hoursText.getText().toString()), prefs.getString("map", "Hirschfelden"));
            }
        });

        AlertDialog dialog = alertOptions.create();
        dialog.show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only these four keys mark the settings as changed; onActivityResult then calls refresh.
        if (key.equalsIgnoreCase("settings_theme")
                || key.equalsIgnoreCase("settings_uselbs")
                || key.equalsIgnoreCase("settings_sort")
                || key.equalsIgnoreCase("settings_language")
        ) {
            changedSettings = true;
        }

    }

}
