/*
 * A single cell of the lottery panel. It inflates view_panel_item into itself, and setFocus hides
 * the cell's overlay when focused and shows it otherwise. Tapping the lucky_index image moves the
 * navigation graph from lotteryFragment to adFragment.
 */
package com.fenritec.lottery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.fenritec.common.utils.ZDLog;

public class PanelItemView extends FrameLayout implements ItemView {

    private String TAG = "PanelItemView";

    private View overlay;

    /**
     * The visibility check only logs, so navigation does not depend on focus as long as the
     * overlay exists.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZDLog.d(TAG, "onClick");
            if (overlay != null) {
                if (overlay.getVisibility() == View.GONE) {
                    ZDLog.d(TAG, "getVisibility() true");
                }
                NavController navController = Navigation.findNavController(v);
                // Navigating only from lotteryFragment keeps a second quick tap from firing the
                // action at another destination, where the Navigation component would throw
                // because the action is not found there.
                if (navController.getCurrentDestination().getId() == R.id.lotteryFragment) {
                    ZDLog.d(TAG, "findNavController");
                    Navigation.findNavController(v).navigate(R.id.action_lotteryFragment_to_adFragment);

                }
            }
        }
    };

    public PanelItemView(Context context) {
        // The constructors chain down to the three-argument one, so inflation and wiring run the
        // same way for code and XML creation.
        this(context, null);
    }

    public PanelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_panel_item, this);
        overlay = findViewById(R.id.overlay);
        ImageView imgLuck = findViewById(R.id.lucky_index);
        imgLuck.setOnClickListener(listener);


    }

    @Override
    public void setFocus(boolean focus) {
        if (overlay != null) {
            // Focused means no overlay; unfocused cells are covered by the visible overlay.
            overlay.setVisibility(focus ? View.GONE : View.VISIBLE);
        }
    }
}
