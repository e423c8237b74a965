package com.mivolin.thehuntermate;

import android.content.res.Resources;

import com.mivolin.thehuntermate.Widgets.Info;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers for loading the raw data files, unit and time formatting, and comparing Info
 * widgets.
 */
public class Utils {

    /**
     * Reads the file fromm the res/raw folder and converts it to a HashMap<String, HashMap<String, HashMap<String, List<String>>>>
     * @param r The resources that have the file that contains the data
     * @param packageName The current package in order to use getIdentifier()
     * @return A HashMap<String, HashMap<String, HashMap<String, List<String>>>> with the data in the file
     */
    public static HashMap<String, HashMap<String, HashMap<String, List<String>>>> getData(Resources r, String packageName) {
        //access the main file and pass it to a bufferedreader to read its contents
        InputStream is = r.openRawResource(r.getIdentifier("result", "raw", packageName));
        // Stays empty if the read throws. The error is only printed, not rethrown, so the Gson
        // parse below still runs on whatever text was read.
        String jsonData = "";
        try {
            //gets the string from the inputstream
            jsonData = streamToString(is);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        //turns the string into an object for the dense HashMap<String, HashMap<String, HashMap<String, List<String>>>> and gets returned
        return gson.fromJson(jsonData, new TypeToken<HashMap<String, HashMap<String, HashMap<String, List<String>>>>>(){}.getType());
    }

    /**
     * @param r The resources that have the file that contains the data
     * @param packageName The current package in order to use getIdentifier()
     * @return A HashMap<Code, HashMap<Language, Definition>> object
     */
    public static HashMap<String, HashMap<String, String>> getTranslate(Resources r, String packageName){
        //access the translate file and make it be read by inputstream bufferedreader
        InputStream is = r.openRawResource(r.getIdentifier("translate", "raw", packageName));
        // The four language maps are created up front so the get(...).put(...) calls below never
        // get null. Only es, de, pl and ru are filled.
        HashMap<String, HashMap<String, String>> finalMap = new HashMap<>();
        finalMap.put("es", new HashMap<>());
        finalMap.put("de", new HashMap<>());
        finalMap.put("pl", new HashMap<>());
        finalMap.put("ru", new HashMap<>());
        try {
            String line;
            //Creates a bufferedreader with the source of the InputStream
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            // Each line needs at least five comma-separated fields: code, es, de, pl, ru. For
            // example "A, b, c, d, e" maps A to b in es and A to e in ru. A shorter line throws,
            // which ends the loop in the catch and keeps only the rows read so far.
            while((line = br.readLine())!=null){//While getting the next line is not equal to null
                //Splits based on ,
                String[] fields = line.split(",");
                //assigns all translations as their language
                finalMap.get("es").put(fields[0].trim(), fields[1].trim());
                finalMap.get("de").put(fields[0].trim(), fields[2].trim());
                finalMap.get("pl").put(fields[0].trim(), fields[3].trim());
                finalMap.get("ru").put(fields[0].trim(), fields[4].trim());
            }
            //closes the bufferedreader
            br.close();
        } catch (Exception e) {
            //prints any thrown errors
            e.printStackTrace();
        }
        System.out.println(finalMap);
        return finalMap;
    }

    /**
     * Converts an inputstream retrieved from an opened file into a String
     * @param is The InputStream to convert into a String
     * @return A String built from the information that the InputStream had
     * @throws Exception If the InputStream is not able to be read
     */
    public static String streamToString(InputStream is) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = br.readLine()) != null) {
            // readLine strips line terminators, so "\n" is added back after every line. A
            // non-empty result always ends with a newline.
            sb.append(line).append("\n");
        }
        br.close();
        return sb.toString();
    }

    /**
     * Converts dp to px units (used to help make things look better)
     * @param dp The dp amount to convert to px
     * @return The px amount
     */
    public static int DpToPx(float dp){
        // Density is pixels per dp, and the cast truncates. At density 1.5, 7dp gives 10.5, which
        // becomes 10px. Needs MainActivity.app to be set before the first call.
        final float scale = MainActivity.app.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) ((dp)*scale);
    }

    /**
     * Zero-pads single-digit values. (5, 9, false) gives "09:05", and with info true the result is
     * "09\n05", putting hour and minute on separate lines.
     */
    public static String timeToString(int min, int hour, boolean info){
        String minPrefix = "", hourPrefix = "";
        if(min < 10) minPrefix = "0";
        if (hour < 10) hourPrefix = "0";
        if(info)
            return hourPrefix+hour+"\n"+minPrefix+min;
        else
            return hourPrefix+hour+":"+minPrefix+min;
    }

    /**
     * @param letter the letter of the activity (D, F or R)
     * @return the name of the activity, "Traveling" for any other letter
     */
    public static String letterToAct(String letter){
        // Matching is case-sensitive, so "f" also falls to "Traveling". A null letter throws
        // NullPointerException because it is a String switch.
        switch (letter) {
            case "F" -> {
                return "Feeding";
            }
            case "R" -> {
                return "Resting";
            }
            case "D" -> {
                return "Drinking";
            }
            default -> {
                return "Traveling";
            }
        }
    }

    /**
     * Rounds up integer division
     * @param num the numerator
     * @param divisor the number to divide the numerator by
     * @return the result of num / divisor, rounded up
     */
    public static long roundUp(long num, long divisor) {
        // With 7 and 3 this is (7+2)/3 = 3, and with 6 and 3 it is 8/3 = 2. Assumes positive
        // values. A divisor of 0 throws ArithmeticException.
        return (num + divisor - 1) / divisor;
    }

    /**
     * @param a first info object
     * @param b second info object
     * @return The comparison according to smart sort (sort by color, then class, then name)
     */
    public static int smartSort(Info a, Info b){
        // Each later key is compared only when all earlier keys tie.
        int compare = basicSort(a, b, "color");
        if(compare == 0){
            compare = basicSort(a, b, "class");
            if(compare == 0){
                return basicSort(a, b, "name");
            }
        }
        return compare;
    }

    /**
     * Index mapping into getInfo(): name is 0, class is 1, color is 2. For InfoRectNew, index 2 is
     * the current activity, so "color" orders by what the animal is doing now. Both arrays must be
     * non-null with mutually comparable entries at these indexes. Any unknown type falls back to
     * smartSort, which passes only known types, so there is no loop.
     */
    public static int basicSort(Info a, Info b, String type){
        if(type.equalsIgnoreCase("name")){
            return ((Comparable)a.getInfo()[0]).compareTo(b.getInfo()[0]);
        } else if(type.equalsIgnoreCase("color")){
            return ((Comparable)a.getInfo()[2]).compareTo(b.getInfo()[2]);
        } else if(type.equalsIgnoreCase("class")){
            return ((Comparable)a.getInfo()[1]).compareTo(b.getInfo()[1]);
        } else {
            return smartSort(a, b);
        }
    }

}
