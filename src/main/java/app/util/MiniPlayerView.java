/*
 * Keeps the bottom play box in step with the player. attach looks up the box's views once and then
 * calls refresh. refresh reads the station and state from the running PlayService, or else from
 * the stored last station, and copies them into every alias field. It then draws the title from
 * RadioRepository and picks the play button image from the state. Until attach has run, the view
 * fields are null, so refresh and setBackgroundColor draw nothing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.PlayService;

import app.prefs.ConfigPrefs;
import repository.RadioRepository;

/**
 * The play box at the bottom of the main and board screens: the station that plays (or played
 * last), its title and a play button that shows the player state. It holds the views the screen
 * sets listeners on and the station and state the screen acts on; refresh reads them from
 * PlayService, or from the last played station when the service is not running.
 * The screens name the same view or value differently, so each is kept under all its names.
 */
public class MiniPlayerView {

    public View playButton;
    public View volumeButton;
    public View titleBox;
    public View titleArea;
    public View titleLayout;
    public TextView titleView;
    public TextView titleText;

    /** Station seq, 0 or less when there is none. */
    public int radioSeq;
    public int radioId;
    /** Station data type (1 station, 2 board, 3 private). */
    public int radioType;
    public int radioDataType;
    /** Player state: 1 stopped, 2 buffering, 3 playing. */
    public int playType = 1;
    public int playerType = 1;
    public int playState = 1;

    /**
     * The whole box, kept only so setBackgroundColor can paint it; null before attach.
     */
    private View container;

    public void attach(Activity activity, Context context) {
        container = activity.findViewById(R.id.vgPlayBox);
        playButton = activity.findViewById(R.id.btnPlayBoxPlay);
        volumeButton = activity.findViewById(R.id.btnPlayBoxVolume);
        titleBox = activity.findViewById(R.id.liPlayBoxTitle);
        // titleArea and titleLayout are the same view as titleBox, so a listener set through any
        // of the three names lands on one view.
        titleArea = titleBox;
        titleLayout = titleBox;
        // Null when the box holds no TextView at any depth; refresh then leaves the title alone.
        titleView = findText(titleBox);
        titleText = titleView;
        // Drawn at once, so the box shows the current station before any player change arrives.
        refresh(context);
    }

    /**
     * Does exactly what attach does, for screens that call it by this name; init below is the
     * same.
     */
    public void bind(Activity activity, Context context) {
        attach(activity, context);
    }

    public void init(Activity activity, Context context) {
        attach(activity, context);
    }

    /**
     * The title is the title box itself when it is a TextView, else the first TextView inside it.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shows the playing station and the player state, or the last played station, stopped.
     */
    public void refresh(Context context) {
        int seq;
        int type;
        int state;
        PlayService service = PlayService.getInstance();
        // A service with no station (seq 0 or less) counts as not running, so the stored station
        // is shown instead.
        if (service != null && service.getRadioSeq() > 0) {
            seq = service.getRadioSeq();
            type = service.getRadioType();
            state = service.getPlayState();
        } else {
            seq = ConfigPrefs.getPlayRadioSeq(context);
            type = ConfigPrefs.getPlayRadioDataType(context);
            // Without a running service nothing can be playing, so the stored station always shows
            // as stopped (1).
            state = 1;
        }
        // Every alias gets the same value, so a screen reading any of the names sees the same
        // station and state.
        radioSeq = radioId = seq;
        radioType = radioDataType = type;
        playType = playerType = playState = state;

        // No lookup is made for seq 0 or less. Example: no service and a stored seq of 0 give a
        // null radio, an empty title and the play image.
        TbRadioData radio = seq > 0 ? RadioRepository.instance.findRadio(context, seq, type) : null;
        if (titleView != null) {
            titleView.setText(radio != null && radio.title != null ? radio.title : "");
        }
        if (playButton != null) {
            // State 3 shows the stop image, 2 the loading image, and any other value, 1 included,
            // the play image.
            playButton.setBackgroundResource(state == 3 ? R.drawable.ic_stop_large
                    : state == 2 ? R.drawable.loading : R.drawable.ic_play_large);
        }
    }

    public void setBackgroundColor(int color) {
        if (container != null) {
            container.setBackgroundColor(color);
        }
    }
}
