package com.mivolin.thehuntermate.Deprecated;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.mivolin.thehuntermate.Graphics.GraphicMethods;
import com.mivolin.thehuntermate.MainActivity;
import com.mivolin.thehuntermate.R;
import com.mivolin.thehuntermate.Widgets.Info;

/**
 * Animal info card. getInfo() returns null until setData has been called once.
 */
public class InfoRectNew extends ConstraintLayout implements Info {
    private Object[] params;
    /**
     * Field initializers run in order right after super() returns, so main is inflated before the
     * lookups below. All of this happens before the constructor body's handle* calls.
     */
    private final ConstraintLayout main =(ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.info_pill_new, this);
    private final TextView animalName = main.findViewById(R.id.animalName);
    private final TextView animalClass = main.findViewById(R.id.animalClass);
    private final TextView untilText = main.findViewById(R.id.untilText);
    private final ImageView doingNow = main.findViewById(R.id.doingNow);
    private final ImageView doingNext = main.findViewById(R.id.doingNext);
    private final TextView animalTrophy = main.findViewById(R.id.animalTrophy);
    private final TextView animalWeight = main.findViewById(R.id.animalWeight);
    private final TextView animalMaxlvl = main.findViewById(R.id.animalMaxlvl);
    private final ConstraintLayout background = main.findViewById(R.id.infobox_background);

    /**
     * One drawable per instance, reused by every setDataMain call.
     */
    private final GradientDrawable backgroundDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.info_box_bg).mutate();


    /*
     * Layout variable (params)
     * 0 - Animal name
     * 1 - Animal class (level)
     * 2 - What the animal is doing now
     * 3 - What the animal is doing next
     * 4 - Minutes until the current activity changes
     * 5 - Animal trophy
     * 6 - Animal weight
     * 7 - Animal maxlvl
     * 8 - Unit type of the weight
     */

    public InfoRectNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleTextSize();
        handleTextColor();
        handleAnimation();
    }

    public void handleTextSize(){
        // Autosize between 1 and 300 px in 1 px steps, so the text fills whatever size the layout
        // gives.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(animalName, 1, 300, 1, TypedValue.COMPLEX_UNIT_PX);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(animalClass, 1, 300, 1, TypedValue.COMPLEX_UNIT_PX);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(untilText, 1, 300, 1, TypedValue.COMPLEX_UNIT_PX);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(animalTrophy, 1, 300, 1, TypedValue.COMPLEX_UNIT_PX);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(animalWeight, 1, 300, 1, TypedValue.COMPLEX_UNIT_PX);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(animalMaxlvl, 1, 300, 1, TypedValue.COMPLEX_UNIT_PX);

    }

    public void handleTextColor(){
        animalName.setTextColor(MainActivity.colors.get("textcolor"));
        animalClass.setTextColor(MainActivity.colors.get("textcolor"));
        animalTrophy.setTextColor(MainActivity.colors.get("textcolor"));
        animalWeight.setTextColor(MainActivity.colors.get("textcolor"));
        animalMaxlvl.setTextColor(MainActivity.colors.get("textcolor"));
        untilText.setTextColor(MainActivity.colors.get("textcolor"));
    }

    public void handleAnimation(){
        AlphaAnimation alphaAnim = new AlphaAnimation( 0.0f, 1.0f );
        alphaAnim.setInterpolator( new DecelerateInterpolator() );
        // 1 second fade-in from fully transparent, slowing toward the end.
        alphaAnim.setDuration( 1000 );
        this.setAnimation( alphaAnim );
    }


    @Override
    public Object[] getInfo() {
        return this.params;
    }

    /**
     * @param animalName - The name of the animal, used for text on the left column
     * @param animalClass - The level/class of the animal, used for text on left column
     * @param doingNow - What the animal is doing now, uses image assets
     * @param doingNext - What the animal is doing next, uses image assets
     * @param untilThis - How much time is left until the doingNow task changes into doingNext
     * @param animalTrophy - The trophy/point score of the animal, used for text on the right column
     * @param animalWeight - The max weight of the animal, used for text on right column
     * @param animalMaxlvl - The maximum level that the animal can be, used for text at the bottom
     * @param typeOfPound - The value of the weight measurement (Kg or Lbs), used for text on the right column
     * @param l - The on long click listener (not used by this widget)
     */
    @Override
    public void setData(String animalName, int animalClass, String doingNow, String doingNext, int untilThis, int animalTrophy, int animalWeight, int animalMaxlvl, boolean typeOfPound, View.OnLongClickListener l) {
        // Creates a params object that is the parameters (see function description)
        this.params = new Object[]{animalName,animalClass,doingNow,doingNext,untilThis,animalTrophy,animalWeight,animalMaxlvl,typeOfPound};
        // Sets the text and image resources
        setDataMain();
    }

    /**
     * Requires params from setData; see the index list above. Every call rewrites all fields, so
     * it can be repeated.
     */
    public void setDataMain(){//sets data
        this.animalName.setText(params[0].toString());

        this.doingNow.setImageResource(GraphicMethods.actImage(params[2].toString()));
        this.doingNext.setImageResource(GraphicMethods.actImage(params[3].toString()));

        // The next activity is drawn at 60% opacity to set it apart from the current one.
        this.doingNext.setAlpha(0.6f);

        // In amoled mode the card is black with a 5 px outline in the activity colour. Otherwise
        // it is filled with that colour. The stroke is reset to 0 in the else branch because the
        // same drawable keeps settings from earlier calls.
        if(MainActivity.darkmode.equalsIgnoreCase("amoled")){
            this.backgroundDrawable.setColor( Color.BLACK);
            this.backgroundDrawable.setStroke(5, GraphicMethods.colorAct(params[2].toString()));
        } else{
            this.backgroundDrawable.setColor( GraphicMethods.colorAct(this.params[2].toString()));
            this.backgroundDrawable.setStroke(0, Color.BLACK);
        }

        this.background.setBackground( backgroundDrawable );

        // Builds the prefix, a space, the minutes, then the suffix with no space before it.
        this.untilText.setText( getContext().getString( R.string.until_start_text )+" "+this.params[4].toString()+ getContext().getString( R.string.zero_minutes_text ) );

        this.animalClass.setText( getContext().getString( R.string.class_start_text )+" "+this.params[1].toString() );
        this.animalTrophy.setText( this.params[5].toString() );
        this.animalWeight.setText( this.params[6].toString() +((Boolean)this.params[8] ? getContext().getString(R.string.lbs) : getContext().getString(R.string.kg)) );
        this.animalMaxlvl.setText( this.params[7].toString() );

        ((ImageView)(main.findViewById(R.id.weightIMG))).setImageResource(GraphicMethods.weightIcon());
    }

     /* SIZE FUNCTIONS. THE SIZE FUNCTIONS CALCULATE THE SIZE OF THE WIDGET FOR EASIER ALIGNMENT.*/

    /**
     * Gets the width that widgets should be.
     * @param SCREENHEIGHT - Height of the full screen. Useful for calculations.
     * @param SCREENWIDTH - Width of the full screen. Useful for calculations.
     * @param LANDSCAPE - True if screen is in landscape. False if screen is in portrait.
     * @return an int - the width that widgets should be.
     */
    @Override
    public int width(int SCREENHEIGHT, int SCREENWIDTH, boolean LANDSCAPE) {
        // Subtracts 20 px of margin per widget. A landscape width of 1000 gives (1000-40)/2 = 480,
        // and a portrait width of 1000 gives 980.
        int juntasSugeridas = amount(LANDSCAPE); /* Junta = Widget (Row) */
        return (SCREENWIDTH - juntasSugeridas*20)/juntasSugeridas; /* THE WIDTH OF ONE WIDGET WILL BE THE AVAILABLE WIDTH : AMOUNT OF WIDGET IN A ROW */
    }

    /**
     * Gets the height that widgets should be.
     * @param SCREENHEIGHT - Height of the full screen. Useful for calculations.
     * @param SCREENWIDTH - Width of the full screen. Useful for calculations.
     * @param LANDSCAPE - True if screen is in landscape. False if screen is in portrait.
     * @return an int - the height that widgets should be.
     */
    @Override
    public int height(int SCREENHEIGHT, int SCREENWIDTH, boolean LANDSCAPE) {
        // Ten rows in portrait, five in landscape. A portrait height of 2000 gives (2000-200)/10 =
        // 180.
        int juntasSugeridas = (10 / amount(LANDSCAPE)); /* Junta = Widget (Row) */
        return (SCREENHEIGHT - juntasSugeridas*20)/ juntasSugeridas; /* THE AVAILABLE HEIGHT IS SPLIT INTO 10 / AMOUNT ROWS WITH A MARGIN OF 20 EACH */
    }

    /**
     * @param LANDSCAPE - True if screen is in landscape. False if screen is in portrait.
     * @return an int - the amount of columns (one info rectangle/one bow) that should be displayed in one row.
     */
    @Override
    public int amount(boolean LANDSCAPE) {
        // Also used as a divisor in width and height, so it must never return 0.
        return (LANDSCAPE) ? 2 : 1;
    }

    @Override
    public float[] getAllTextSizes() {
        // This widget keeps no text sizes: it returns an empty array, and setAllTextSizes ignores
        // its input.
        return new float[0];
    }

    @Override
    public void setAllTextSizes(float[] all) {

    }
}
