/*
 * Shows one animal as a card with two faces, a compact main panel and a labelled info panel, both
 * inflated from one layout into this FrameLayout. setData stores the values in params and fills
 * both panels through setDataMain and setDataInfo, which fail if they run before params is set.
 * Tapping swaps the visible panel, and after setData only the main panel shows. width, height and
 * amount split the available space into equal boxes for a grid of these cards.
 */
package com.mivolin.thehuntermate.Widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.mivolin.thehuntermate.Graphics.GraphicMethods;
import com.mivolin.thehuntermate.MainActivity;
import com.mivolin.thehuntermate.R;

public class InfoRect extends FrameLayout implements Info {

    //gets views
    private final FrameLayout frame = (FrameLayout) inflate(getContext(), R.layout.info_rect_combo, this);
    private final ConstraintLayout main = frame.findViewById(R.id.main);
    private final ConstraintLayout info = frame.findViewById(R.id.info);

    private final TextView animalName = main.findViewById(R.id.animalName);
    private final TextView animalClass = main.findViewById(R.id.animalClass);
    private final TextView untilText = main.findViewById(R.id.untilText);
    private final ImageView doingNow = main.findViewById(R.id.doingNow);
    private final ImageView doingNext = main.findViewById(R.id.doingNext);
    private final TextView animalTrophy = main.findViewById(R.id.animalTrophy);
    private final TextView animalWeight = main.findViewById(R.id.animalWeight);
    private final TextView animalMaxlvl = main.findViewById(R.id.animalMaxlvl);

    /**
     * The info panel reuses the main panel's view ids, so each lookup is scoped to its own
     * container; searching from frame could return the other panel's view.
     */
    private final TextView infoanimalName = info.findViewById(R.id.animalName);
    private final TextView infoanimalClass = info.findViewById(R.id.animalClass);
    private final ImageView infodoingNow = info.findViewById(R.id.doingNow);
    private final ImageView infodoingNext = info.findViewById(R.id.doingNext);
    private final TextView infoanimalTrophy = info.findViewById(R.id.animalTrophy);
    private final TextView infoanimalWeight = info.findViewById(R.id.animalWeight);
    private final TextView infoanimalMaxlvl = info.findViewById(R.id.animalMaxlvl);

    /**
     * mutate gives this card its own drawable state, so the colors set later do not change other
     * views using info_box_bg. This one instance becomes the background of both panels, so
     * restyling it for one panel restyles the other too.
     */
    private final GradientDrawable backgroundDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.info_box_bg).mutate();

    /**
     * Order: name, level, now, next, untilStart, trophy, weight, maxlevel, useLbs. Null until
     * setData runs.
     */
    private Object[] params;

    @Override
    public float[] getAllTextSizes() {
        // Returns eleven sizes in pixels: the info panel first (name, class, trophy, weight, max
        // level), then the main panel (name, class, until, trophy, weight, max level), which has
        // the extra untilText.
        return new float[]{
                infoanimalName.getTextSize(),
                infoanimalClass.getTextSize(),
                infoanimalTrophy.getTextSize(),
                infoanimalWeight.getTextSize(),
                infoanimalMaxlvl.getTextSize(),
                animalName.getTextSize(),
                animalClass.getTextSize(),
                untilText.getTextSize(),
                animalTrophy.getTextSize(),
                animalWeight.getTextSize(),
                animalMaxlvl.getTextSize()
        };
    }

    @Override
    public void setAllTextSizes(float[] textsizes) {
        // The sizes in the argument are not applied: this only logs a fitted size for animalName,
        // and an empty array turns off autosizing on all eleven text views instead.
        resizeText(animalName);
        if(textsizes.length == 0) {
            handleTextSize();
        }
    }

    public InfoRect(Context context, AttributeSet attrs) {
        // Colors, animation and tap listeners are set up on views that the field initializers have
        // already inflated and found.
        super(context, attrs);
        handleTextColor();
        handleAnimation();
        handleListeners();
        handleVisibility();
    }

    //logs the text size that would make the text fill the view width
    public static void resizeText(TextView tv) {
        Paint textPaint = tv.getPaint();
        int targetWidth = tv.getWidth();
        // ratio is the view width over the measured text width: a 300 px view with text measuring
        // 150 px at size 20 gives ratio 2 and logs 40. Before layout the width is 0, so the ratio
        // is 0; empty text measures 0, so the float division gives Infinity or NaN rather than
        // throwing.
        float ratio = targetWidth / textPaint.measureText(tv.getText().toString());
        Log.d(MainActivity.TAG, "resizeText: "+targetWidth+" "+textPaint.measureText(tv.getText().toString())+" "+ratio+" "+(tv.getTextSize()*ratio));
    }

    public void handleTextSize() {
        // AUTO_SIZE_TEXT_TYPE_NONE turns off autosizing, so each view keeps a fixed text size.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(animalName, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(animalClass, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(untilText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(animalTrophy, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(animalWeight, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(animalMaxlvl, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(infoanimalName, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(infoanimalClass, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(infoanimalTrophy, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(infoanimalWeight, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(infoanimalMaxlvl, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
    }

    //sets text color
    public void handleTextColor() {
        // untilText exists only on the main panel, so the main panel gets six color calls and the
        // info panel five.
        animalName.setTextColor(MainActivity.colors.get("textcolor"));
        animalClass.setTextColor(MainActivity.colors.get("textcolor"));
        animalTrophy.setTextColor(MainActivity.colors.get("textcolor"));
        animalWeight.setTextColor(MainActivity.colors.get("textcolor"));
        animalMaxlvl.setTextColor(MainActivity.colors.get("textcolor"));
        untilText.setTextColor(MainActivity.colors.get("textcolor"));

        infoanimalName.setTextColor(MainActivity.colors.get("textcolor"));
        infoanimalClass.setTextColor(MainActivity.colors.get("textcolor"));
        infoanimalTrophy.setTextColor(MainActivity.colors.get("textcolor"));
        infoanimalWeight.setTextColor(MainActivity.colors.get("textcolor"));
        infoanimalMaxlvl.setTextColor(MainActivity.colors.get("textcolor"));
    }

    //fade in animation
    public void handleAnimation() {
        // Fades from fully transparent to opaque over 1000 ms, slowing toward the end;
        // setAnimation attaches it to this view rather than starting it at once.
        final Animation animation = new AlphaAnimation(0f, 1f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        this.setAnimation(animation);
    }

    //click listeners of main and info rect
    public void handleListeners() {
        //handle info state
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping either panel hides it and shows the other, so exactly one panel is
                // visible after any tap.
                main.setVisibility(GONE);
                info.setVisibility(VISIBLE);
            }
        });

        info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                info.setVisibility(GONE);
                main.setVisibility(VISIBLE);
            }
        });
    }

    //sets visibility of both rects
    public void handleVisibility() {
        // Both panels start visible, and both stay shown together until setData hides info.
        main.setVisibility(VISIBLE);
        info.setVisibility(VISIBLE);
    }

    public Object[] getInfo() {
        // Returns the array setData built, not a copy, or null before setData runs.
        return params;
    }

    //sets data
    public void setData(String name, int lvl, String doingNow, String doingNext, int untilStart, int trophy, int weight, int maxlevel, boolean useLbs, OnLongClickListener longHold) {
        // The ints and the boolean are boxed into Integer and Boolean here; setDataMain and
        // setDataInfo read them back by index through toString or a Boolean cast, so this order
        // must match theirs.
        params = new Object[]{name, lvl, doingNow, doingNext, untilStart, trophy, weight, maxlevel, useLbs};
        //main
        setDataMain();
        //info
        setDataInfo();

        // The same long-press listener goes on both panels so it works on whichever face is
        // showing; hiding info last makes the main panel the face shown after every call.
        main.setOnLongClickListener(longHold);
        info.setOnLongClickListener(longHold);
        info.setVisibility(GONE);
    }

    //sets data main
    public void setDataMain() {
        animalName.setText(params[0].toString());
        doingNow.setImageResource(GraphicMethods.actImage(params[2].toString()));
        doingNext.setImageResource(GraphicMethods.actImage(params[3].toString()));
        // Dims the next-activity icon to 60% opacity so it reads as secondary to the current one.
        doingNext.setAlpha(0.6f);
        // In amoled mode the card is black with a 5 px outline in the current activity's color;
        // otherwise it is filled with that color and the stroke width is 0, so no outline shows.
        if(MainActivity.darkmode.equalsIgnoreCase("amoled")) {
            backgroundDrawable.setColor(Color.BLACK);
            backgroundDrawable.setStroke(5, GraphicMethods.colorAct(params[2].toString()));
        }else {
            backgroundDrawable.setColor(GraphicMethods.colorAct(params[2].toString()));
            backgroundDrawable.setStroke(0, Color.BLACK);
        }
        main.setBackground(backgroundDrawable);
        // Shows the label, a line break and the start hour: untilStart 7 gives "7:00", and
        // single-digit hours get no leading zero.
        untilText.setText(getContext().getString(R.string.until_start_text) + "\n"+ params[4].toString() + ":00");
        // The main panel shows bare values, while setDataInfo puts a label string before each one.
        animalClass.setText(params[1].toString());
        animalTrophy.setText(params[5].toString());
        // Unit suffix follows the useLbs argument, while the icon below follows the app-wide
        // setting.
        animalWeight.setText(params[6].toString() + ((Boolean)params[8] ? getContext().getString(R.string.lbs) : getContext().getString(R.string.kg)));
        animalMaxlvl.setText(params[7].toString());
        ((ImageView)main.findViewById(R.id.weightIMG)).setImageResource(GraphicMethods.weightIcon());
    }

    //sets data info
    public void setDataInfo() {
        // Fills the info panel from the same params indexes as setDataMain; untilStart at index 4
        // is not shown on this panel.
        infoanimalName.setText(params[0].toString());
        infodoingNow.setImageResource(GraphicMethods.actImage(params[2].toString()));
        infodoingNext.setImageResource(GraphicMethods.actImage(params[3].toString()));
        infodoingNext.setAlpha(0.6f);
        // Sets the shared backgroundDrawable to the same values setDataMain used, so both panels
        // keep matching backgrounds.
        if(MainActivity.darkmode.equalsIgnoreCase("amoled")) {
            backgroundDrawable.setColor(Color.BLACK);
            backgroundDrawable.setStroke(5, GraphicMethods.colorAct(params[2].toString()));
        }else {
            backgroundDrawable.setColor(GraphicMethods.colorAct(params[2].toString()));
            backgroundDrawable.setStroke(0, Color.BLACK);
        }
        info.setBackground(backgroundDrawable);
        infoanimalClass.setText(getContext().getString(R.string.classtitle_text) + " " + params[1].toString());
        infoanimalTrophy.setText(getContext().getString(R.string.trophy_text) + " " + params[5].toString());
        // Example: weight 120 with useLbs false shows the weight label, a space, then 120 followed
        // directly by the kg string.
        infoanimalWeight.setText(getContext().getString(R.string.weight_text) + " " + params[6].toString() + ((Boolean)params[8] ? getContext().getString(R.string.lbs) : getContext().getString(R.string.kg)));
        infoanimalMaxlvl.setText(getContext().getString(R.string.maxlvl_text) + " " + params[7].toString());
        ((ImageView)info.findViewById(R.id.weightIMG)).setImageResource(GraphicMethods.weightIcon());
    }

    //info wid
    public int width(int height, int width, boolean isLandscape) {
        // Splits the width into amount(isLandscape) equal boxes after subtracting 20 per box: a
        // landscape width of 1100 gives (1100-100)/5 = 200. Integer division drops any remainder,
        // and the height argument is not used.
        int boxes = amount(isLandscape);
        return (width-(boxes*20))/boxes;
    }

    //info hei
    public int height(int height, int width, boolean isLandscape) {
        // Uses the count for the opposite orientation, so portrait stacks 5 rows and landscape 2:
        // a portrait height of 2000 gives (2000-100)/5 = 380, and a landscape height of 1000 gives
        // (1000-40)/2 = 480.
        int boxes = amount(!isLandscape);
        return (height-(boxes*20))/boxes;
    }

    //amount
    public int amount(boolean isLandscape) {
        // Landscape gives 5 boxes and every other case 2; width and height call this with opposite
        // flags.
        if(isLandscape) {
            return 5;
        }else {
            return 2;
        }
    }
}
