package com.mivolin.thehuntermate.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.mivolin.thehuntermate.MainActivity;
import com.mivolin.thehuntermate.R;
import com.mivolin.thehuntermate.ZoneTime;

import java.util.LinkedList;

/**
 * Animal detail popup. setData appends views rather than replacing them, so each call adds to the
 * existing callers and zone times.
 */
public class InformationDialog extends Dialog {
    private Resources res;
    private final LinearLayout callers;
    private final LinearLayout zoneTimes1;
    private final LinearLayout zoneTimes2;
    private final TextView callersTitle;
    private final TextView animalName;
    private final TextView animalClass;
    private final TextView animalMaxlvl;
    private final TextView animalTrophy;
    private final TextView animalWeight;

    private final TextView animalClassTXT;
    private final TextView animalMaxlvlTXT;
    private final TextView animalTrophyTXT;
    private final TextView animalWeightTXT;

    public void handleTextSize(){
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(animalName, 1, 300, 1, TypedValue.COMPLEX_UNIT_PX);

    }

    public void  handleTextColor(){
        // Here the colours map values are used directly as colour ints.
        animalName.setTextColor(MainActivity.colors.get("textcolor"));
        callersTitle.setTextColor(MainActivity.colors.get("textcolor"));
        animalClass.setTextColor(MainActivity.colors.get("textcolor"));
        animalMaxlvl.setTextColor(MainActivity.colors.get("textcolor"));
        animalTrophy.setTextColor(MainActivity.colors.get("textcolor"));
        animalWeight.setTextColor(MainActivity.colors.get("textcolor"));

        animalClassTXT.setTextColor(MainActivity.colors.get("textcolor"));
        animalMaxlvlTXT.setTextColor(MainActivity.colors.get("textcolor"));
        animalTrophyTXT.setTextColor(MainActivity.colors.get("textcolor"));
        animalWeightTXT.setTextColor(MainActivity.colors.get("textcolor"));
    }

    public void handleAnimation(){
        AlphaAnimation alphaAnim = new AlphaAnimation( 0.0f, 1.0f );
        alphaAnim.setInterpolator( new DecelerateInterpolator() );
        alphaAnim.setDuration( 300 );
        ((ViewGroup)(getWindow().getDecorView() )).getChildAt( 0 ).setAnimation( alphaAnim );

    }

    public InformationDialog(final Context context) {
        super( context );
        // Must come before setContentView. Android rejects window features requested after content
        // is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.newinformation_dialog_layout );
        // A transparent window background lets only the rounded info_box_bg shape show.
        getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        ConstraintLayout background = findViewById(R.id.dialogBackground);

        GradientDrawable backgroundDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.info_box_bg).mutate();
        backgroundDrawable.setColor(MainActivity.colors.get("dialogcolor"));
        background.setBackground(backgroundDrawable);
        // Kept for setData, which reads the orientation from it.
        res = context.getResources();
        callers = findViewById( R.id.callers );
        zoneTimes1 = findViewById( R.id.zoneTimes1 );
        zoneTimes2 = findViewById( R.id.zoneTimes2 );

        callersTitle = findViewById(R.id.callersTitle);

        animalName = findViewById(R.id.animalName);
        animalClass = findViewById( R.id.animalClass );
        animalMaxlvl = findViewById( R.id.animalMaxlvl );
        animalTrophy = findViewById( R.id.animalTrophy );
        animalWeight = findViewById( R.id.animalWeight );

        animalClassTXT = findViewById( R.id.animalClassTXT );
        animalMaxlvlTXT = findViewById( R.id.animalMaxlvlTXT );
        animalTrophyTXT = findViewById( R.id.animalTrophyTXT );
        animalWeightTXT = findViewById( R.id.animalWeightTXT );

        // Must run after every findViewById above, since these methods use those fields.
        handleTextSize();
        handleTextColor();
        handleAnimation();

    }

    /**
     * @param aName - The name of the animal
     * @param aClass - class/level of the animal
     * @param aTrophy - points/trophy that the animal gives
     * @param aWeight - weight of the animal
     * @param aMaxLvl - max level that the animal can be
     * @param typeOfWeight - type of weight (Kg/Lbs)
     * @param theTimes - Contains all the times for the zone and their action (D, F, or R)
     * @param theCallers - the callers for the animal
     */
    public void setData(String aName, int aClass, int aTrophy, int aWeight, int aMaxLvl, boolean typeOfWeight, LinkedList<Pair<String, String>> theTimes, LinkedList<String> theCallers) {
        this.animalName.setText( aName );
        this.animalClass.setText( String.valueOf( aClass ) );
        this.animalTrophy.setText( String.valueOf( aTrophy ) );
        this.animalWeight.setText( aWeight +" "+ getContext().getString( ((typeOfWeight) ? R.string.lbs : R.string.kg) ) );
        this.animalMaxlvl.setText( String.valueOf( aMaxLvl ) );
        // Orientation is read only when setData runs. A later rotation does not rearrange what is
        // already added.
        boolean isLandscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if(isLandscape){
            LinearLayout.LayoutParams layoutParamsCallers = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0 );
            layoutParamsCallers.weight = 0.3f;
            callers.setLayoutParams( layoutParamsCallers );
        } else { /* IF THE SCREEN IS NOT LANDSCAPE THEN FOR THE LAYOUT TO BE DISTRIBUTED DOWN INSTEAD OF HORIZONTALLY, SOME CHANGE IN ATTRIBUTES MUST BE DONE */
            LinearLayout.LayoutParams layoutParamsCallers = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0 );
            // Three callers give a weight of 0.3. With no callers the weight is 0 at height 0, so
            // the box takes no space.
            layoutParamsCallers.weight = (theCallers.size() * 0.1f); /* THE WEIGHT FOR EACH OF THE VIEWS IS BASED ON THE NUMBER OF AVAILABLE CALLERS. HIGHER NUMBER OF CALLERS LARGER VIEW */
            callers.setLayoutParams( layoutParamsCallers );
            LinearLayout.LayoutParams layoutParamsZoneTimes2 = new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.MATCH_PARENT );
            // Width 0 and weight 0 collapse the second column, so in portrait every zone time goes
            // to zoneTimes1.
            layoutParamsZoneTimes2.weight = 0;
            zoneTimes2.setLayoutParams( layoutParamsZoneTimes2 );
        }
        LinearLayout.LayoutParams layoutParamsItem = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0 );
        // One params instance is shared by every child added below. It is not modified after this
        // point.
        layoutParamsItem.weight = 1; /* THE WEIGHT OF THE VIEW THAT WILL BE INSIDE OF THE LINEAR LAYOUTS */
        // At density 3 this is 30 px.
        int px = (int) (10 * getContext().getResources().getDisplayMetrics().density); /* PADDING OF 10DP CONVERTED TO PX */

        int i = 0;
        if(theCallers.size() == 0){
            callersTitle.setText( R.string.no_callers_text );
        }else{
            callersTitle.setText( R.string.callers_text );
            for(String caller:theCallers) {
                i++;
                TextView txt = new TextView( getContext() );
                txt.setText(caller);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txt, 1, 300, 1, TypedValue.COMPLEX_UNIT_PX);
                txt.setLayoutParams( layoutParamsItem );
                if(isLandscape){
                    txt.setMaxLines( 3 );
                    txt.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
                    txt.setPadding( 0, 0, 0, px );
                }else{
                    txt.setPadding( px, px, px, px );
                    txt.setMaxLines( 1 );
                    txt.setGravity( Gravity.CENTER_HORIZONTAL );
                }
                txt.setTextColor( MainActivity.colors.get("textcolor") );
                callers.addView( txt );
            }
            // In landscape, empty views pad the callers to three slots so each caller keeps a
            // third of the height. One caller gets two spacers, and more than three callers get
            // none.
            for(int k = i; k < 3 && isLandscape; k++){
                View view = new View( getContext() );
                view.setLayoutParams( layoutParamsItem );
                callers.addView( view );
            }
        }

        // Counted from 1. In landscape the first four times go to the first column and the rest to
        // the second.
        int zoneIndex = 1;
        for(Pair<String, String> z: theTimes) {
            ZoneTime zoneTime = new ZoneTime( getContext(), null );
            zoneTime.setData(z.first, z.second);
            zoneTime.setLayoutParams( layoutParamsItem );
            if(zoneIndex > 4 && isLandscape){
                zoneTimes2.addView( zoneTime );
            }else{
                zoneTimes1.addView( zoneTime );
            }
            zoneIndex++;
        }

        // After the loop, zoneIndex is the number of times plus one. In landscape with 2 times,
        // spacers 3 and 4 go to the first column and 5 to 8 to the second. In portrait, padding
        // stops after slot 5, so 2 times get three spacers and 5 or more get none.
        for(int k = zoneIndex; k <= 8; k++){
            if(isLandscape){
                View view = new View( getContext() );
                view.setLayoutParams( layoutParamsItem );
                if(k <= 4){
                    zoneTimes1.addView( view );
                }else{
                    zoneTimes2.addView( view );
                }
            }else{
                if(k > 5){ /* THIS LIMIT ONLY CHANGES IF THE NUMBER OF COLUMNS (OR VIEWS) CHANGES, NOT THE SIZE */
                    break;
                }
                View view = new View( getContext() );
                view.setLayoutParams( layoutParamsItem );
                zoneTimes1.addView( view );
            }
        }

    }
}
