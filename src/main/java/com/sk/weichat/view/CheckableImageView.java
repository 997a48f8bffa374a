/*
 * Adds a checked state to an image view, shown through its drawable's state_checked. setChecked
 * stores the flag and asks for the drawable state again, and onCreateDrawableState then adds the
 * checked state when the flag is set.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An icon with a checked state, which its drawable's state_checked shows.
 */
public class CheckableImageView extends ImageView implements Checkable {
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private boolean checked;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is rebuilt only when the value changes, so setting the same value
        // again does nothing.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for because mergeDrawableStates writes the checked state into
        // the array's spare room.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return checked ? mergeDrawableStates(state, CHECKED) : state;
    }
}
