/*
 * Declares what an animal card widget offers: reading and setting text sizes, computing its box
 * size and box count for an orientation, returning its stored values, and loading one animal's
 * data with a long-press listener.
 */
package com.mivolin.thehuntermate.Widgets;

import android.view.View;

public interface Info {
    public float[] getAllTextSizes();
    public void setAllTextSizes(float[] textsize);
    public int width(int height, int width, boolean isLandscape);
    public int height(int height, int width, boolean isLandscape);
    public int amount(boolean isLandscape);
    public Object[] getInfo();
    public void setData(String name, int level, String doingNow, String doingNext, int untilStart, int trophy, int weight, int maxlevel, boolean useLbs, View.OnLongClickListener longHold);
}
