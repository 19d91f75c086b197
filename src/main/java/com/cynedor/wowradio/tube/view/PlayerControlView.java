/*
 * Control-box overlay: each constructor inflates the view_control_box layout, keeps references to
 * its title, position, duration, seek bar, buttons and bottom container, and adds the inflated
 * tree as its only child. The fields are package-private, so classes in this package can read and
 * wire them.
 */
package com.cynedor.wowradio.tube.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynedor.wowradio.R;

public class PlayerControlView extends RelativeLayout {

    /**
     * Holds the root of the inflated layout, not this RelativeLayout itself.
     */
    View controlView;
    TextView titleView;
    TextView curPosView;
    TextView durationView;
    Button playButton;
    Button maxButton;
    SeekBar seekBar;
    LinearLayout bottomContainer;

    public PlayerControlView(android.content.Context context) {
        super(context);
        initViews(context);
    }

    public PlayerControlView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PlayerControlView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }        
    
    private void initViews(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false applies this view's layout params to the root, and the
        // addView at the end then attaches it.
        controlView = inflater.inflate(R.layout.view_control_box, this, false);
        // Each cast assumes the view type declared in the layout; a missing id leaves its field
        // null, and a different type throws ClassCastException.
        titleView = (TextView)controlView.findViewById(R.id.m_tvPlayControlTitle);
        curPosView = (TextView)controlView.findViewById(R.id.m_tvCurPos);
        durationView = (TextView)controlView.findViewById(R.id.m_tvDuration);
        seekBar = (SeekBar)controlView.findViewById(R.id.m_sbPos);
        playButton= (Button)controlView.findViewById(R.id.m_btnPlayControlPlay);
        bottomContainer = (LinearLayout)controlView.findViewById(R.id.llBottomContainer);
        maxButton = (Button)controlView.findViewById(R.id.m_btnPlayControlMax);
        addView(controlView);
    }
    
}
