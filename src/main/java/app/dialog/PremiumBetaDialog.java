/*
 * Premium beta offer dialog with a "don't show again" option. OK stores that option in ConfigPrefs
 * and closes with result 1. Cancel closes with result 2 and stores nothing.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import app.prefs.ConfigPrefs;

import com.cynedor.wowradio.R;

public class PremiumBetaDialog extends BaseDialog {
    CheckBox noShowCheckBox;

    /**
     * Holds the option apart from the widget; toggleNoShow keeps the two in step.
     */
    boolean noShowChecked = false;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOK:
                    // Saving happens before dismissing, and only on OK, so a cancelled dialog
                    // leaves the stored preference unchanged.
                    saveNoShow();
                    dismissWithResult(1, 0);
                    break;

                case R.id.btnCancel:
                    dismissWithResult(2, 0);
                    break;

                // The row and the box itself both toggle. A direct tap on the box flips it first,
                // and then setChecked applies the field's new value, so both agree either way.
                case R.id.liCheckBox:
                case R.id.chkNoShow:
                    toggleNoShow();
                    break;
            }
        }
    };

    /**
     * <p/>
     * 建構子
     *
     */
    public PremiumBetaDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_premium_beta);

        findViewById(R.id.btnOK).setOnClickListener(clickListener);
        findViewById(R.id.btnCancel).setOnClickListener(clickListener);
        findViewById(R.id.liCheckBox).setOnClickListener(clickListener);

        noShowCheckBox = findViewById(R.id.chkNoShow);
        noShowCheckBox.setOnClickListener(clickListener);
    }

    void toggleNoShow() {
        noShowChecked = !noShowChecked;
        noShowCheckBox.setChecked(noShowChecked);
    }

    void saveNoShow() {
        ConfigPrefs.setNoShowPremiumBetaDialog(getContext(), noShowChecked);
    }
}
