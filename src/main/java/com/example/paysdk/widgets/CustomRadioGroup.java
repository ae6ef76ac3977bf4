/*
 * Gives every RadioButton added anywhere under the group the one mChildListener, hooked from
 * addView through the whole subtree. When a button becomes checked, the listener walks the tree
 * unchecking the others, with mProtectFromCheckedChange set so that their callbacks return at
 * once; it then records the id and notifies the group's listener. mCheckedId holds the current
 * choice and is cleared when that button is unchecked.
 */
package com.example.paysdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit in nested rows: checking one unchecks the others and
 * reports its id. A button unchecked from outside leaves the group with none checked, so checking
 * it again reports it again.
 */
public class CustomRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // True only during uncheckOthers, so the buttons this group turns off do not run this
            // logic again.
            if (mProtectFromCheckedChange) {
                return;
            }
            int id = buttonView.getId();
            if (!isChecked) {
                if (id == mCheckedId) {
                    mCheckedId = View.NO_ID;
                }
                return;
            }
            // With A checked and B tapped, B's callback unchecks A, A's callback sees the flag and
            // returns, mCheckedId moves straight from A to B, and the listener hears B once.
            mProtectFromCheckedChange = true;
            uncheckOthers(CustomRadioGroup.this, buttonView);
            mProtectFromCheckedChange = false;
            mCheckedId = id;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(CustomRadioGroup.this, id);
            }
        }
    };

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Children arrive with their own children already inflated, so the whole subtree is hooked.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        hook(child);
    }

    private void hook(View view) {
        if (view instanceof RadioButton) {
            if (((RadioButton) view).isChecked()) {
                // A second button already checked in the inflated layout is turned off so that the
                // first one stays checked; the listener is not set yet, so this reports nothing.
                if (mCheckedId != View.NO_ID) {
                    ((RadioButton) view).setChecked(false);
                } else {
                    mCheckedId = view.getId();
                }
            }
            ((RadioButton) view).setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            // Only views passed through addView are walked, so a button added to a nested row
            // after that row was attached is not hooked.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, View checked) {
        if (view instanceof RadioButton) {
            // The button just checked is skipped, so it keeps its state.
            if (view != checked) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checked);
            }
        }
    }
}
