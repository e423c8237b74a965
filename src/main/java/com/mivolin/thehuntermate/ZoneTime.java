/*
 * A compound view for one zone time: it inflates a layout with a time label and an activity icon,
 * colors the label from the shared text color, and setData fills both. InformationDialog adds one
 * per time pair.
 */
package com.mivolin.thehuntermate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivolin.thehuntermate.Graphics.GraphicMethods;

public class ZoneTime extends ConstraintLayout {

    private TextView time;
    private ImageView act;

    public ZoneTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so main refers to the widget itself.
        ConstraintLayout main =(ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.zonetime_layout, this);

        this.time = main.findViewById(R.id.time);
        this.act = main.findViewById(R.id.act);

        time.setTextColor(MainActivity.colors.get("textcolor"));
    }

    public void setData(String hour, String action){
        this.time.setText(hour);
        this.act.setImageResource(GraphicMethods.actImage(action));
    }
}
