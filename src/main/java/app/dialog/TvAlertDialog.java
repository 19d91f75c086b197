/*
 * Alert dialog that counts in ConfigPrefs how many times it has been built. It offers a "don't
 * show" checkbox only from the eleventh time on. OK closes with result 1 and passes the checkbox
 * state as the action: 1 if checked, 0 otherwise. Cancel closes with result 2 and action 0.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.prefs.ConfigPrefs;

import com.cynedor.wowradio.R;

public class TvAlertDialog extends BaseDialog
{
    CheckBox noShowCheckBox;

    boolean noShowEnabled = false;

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // While the option is disabled, noShow is always 0.
            int noShow = noShowEnabled? (((CheckBox)findViewById(R.id.chkNoShow)).isChecked()? 1:0):0;

            switch (v.getId())
            {
                case R.id.btnOK:
                    dismissWithResult(1, noShow);
                    break;

                case R.id.btnCancel:
                    dismissWithResult(2, 0);
                    break;

                // This is the last case, so the missing break lets nothing fall through.
                case R.id.liCheckBox:
                    toggleNoShow();
            }
        }
    };

    /**
     *
     * <p>
     * 건설자
     * @param context
     */
    public TvAlertDialog(Context context)
    {
        super(context);

        setContentView(R.layout.dialog_tv_alert);

        // set message
        String strMsg = getContext().getResources().getText(R.string.tv_alert_msg).toString();

        ((TextView)findViewById(R.id.tvMsg)).setText(getContext().getResources().getText(R.string.tv_alert_msg));

        // increase dialog display count
        int count = ConfigPrefs.getYoutubeAlertCount(context) + 1;

        ConfigPrefs.setYoutubeAlertCount(context, count);

        // enable no show only when shown more than 10 times
        noShowEnabled = count > 10?
                true : false;

        noShowCheckBox = (CheckBox)findViewById(R.id.chkNoShow);

        // Below the threshold the row is hidden and gets no listener, so the checkbox cannot be
        // toggled through it.
        if(noShowEnabled)
            findViewById(R.id.liCheckBox).setOnClickListener(clickListener);
        else
            findViewById(R.id.liCheckBox).setVisibility(View.GONE);

        ((Button)findViewById(R.id.btnOK)).setOnClickListener(clickListener);

        ((Button)findViewById(R.id.btnCancel)).setOnClickListener(clickListener);

        setCancelable(false);
    }

    void toggleNoShow()
    {
        noShowCheckBox.setChecked(!noShowCheckBox.isChecked());
    }
}
