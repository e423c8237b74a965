/*
 * Maps names and settings to drawable resource ids and colors for the animal cards. No method
 * keeps state of its own: weightIcon reads MainActivity.useLBS, colorAct reads
 * MainActivity.colors, and the other two depend only on their argument. String matching ignores
 * case and runs top to bottom, so a null argument throws a NullPointerException at the first
 * comparison.
 */
package com.mivolin.thehuntermate.Graphics;

import com.mivolin.thehuntermate.MainActivity;
import com.mivolin.thehuntermate.R;

public class GraphicMethods {
    //returns image of matching lbs/kg weight
    public static int weightIcon() {
        // Picks the icon from the app-wide unit setting alone, with no argument, so every caller
        // gets the same icon at a given moment.
        if(MainActivity.useLBS) {
            return R.drawable.lbs;
        }else {
            return R.drawable.kg;
        }
    }
    //returns image of background map
    public static int mapImage(String mapname) {
        // Each branch compares the whole name ignoring case, so "layton lake" matches but "Layton"
        // does not.
        if(mapname.equalsIgnoreCase("Hirschfelden")) {
            return R.drawable.hirschfelden;
        }else if(mapname.equalsIgnoreCase("Layton Lake")) {
            return R.drawable.layton_lake;
        }else if(mapname.equalsIgnoreCase("Medved Taiga")) {
            return R.drawable.medved_taiga;
        }else if(mapname.equalsIgnoreCase("Vurhonga Savanah")) {
            return R.drawable.vurhonga_savanah;
        }else if(mapname.equalsIgnoreCase("Parque Fernando")) {
            return R.drawable.parque_fernando;
        }else if(mapname.equalsIgnoreCase("Yukon Valley")) {
            return R.drawable.yukon_valley;
        }else if(mapname.equalsIgnoreCase("Cuatro Colinas")) {
            return R.drawable.cuatro_colinas;
        }else if(mapname.equalsIgnoreCase("Silver Ridge Peaks")) {
            return R.drawable.silver_ridge_peaks;
        }else if(mapname.equalsIgnoreCase("Te Awaroa")) {
            return R.drawable.te_awaroa;
        }else if(mapname.equalsIgnoreCase("Rancho Del Arroyo")){
            return R.drawable.rancho_del_arroyo;
        }else if(mapname.equalsIgnoreCase("Mississippi Acres")){
            return R.drawable.mississippi_acres;
        }else{
            // Any other name, including an empty one, yields 0 instead of a drawable id.
            return 0;
        }
    }

    //returns color in matching animal state
    public static int colorAct(String act) {
        // Any text other than feeding, drinking or resting falls through to the traveling color,
        // so an unknown state never fails the lookup here.
        if(act.equalsIgnoreCase("feeding")) {
            return MainActivity.colors.get("feeding");
        }else if(act.equalsIgnoreCase("drinking")) {
            return MainActivity.colors.get("drinking");
        }else if(act.equalsIgnoreCase("resting")) {
            return MainActivity.colors.get("resting");
        }else return MainActivity.colors.get("traveling");
    }

    //returns image of matching animal state
    public static int actImage(String act) {
        // Uses the same three matches as colorAct, with traveling as the fallback, so a state's
        // image and color always agree.
        if(act.equalsIgnoreCase("feeding")) {
            return R.drawable.feeding_now;
        }else if(act.equalsIgnoreCase("drinking")) {
            return R.drawable.drinking_now;
        }else if(act.equalsIgnoreCase("resting")) {
            return R.drawable.resting_now;
        }else return R.drawable.traveling_now;
    }
}
