/*
 * Premium offer dialog with two buttons. OK closes through BaseDialog.dismissWithResult with
 * result 1, Cancel with result 2, and both use action 0.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.cynedor.wowradio.R;

public class PremiumDialog extends BaseDialog {
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from any other view are ignored and leave the dialog open.
            switch (v.getId()) {
                case R.id.btnOK:
                    dismissWithResult(1, 0);
                    break;

                case R.id.btnCancel:
                    dismissWithResult(2, 0);
                    break;
            }
        }
    };

    /**
     * <p/>
     * 建構子
     *
     */
    public PremiumDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_premium);

        findViewById(R.id.btnOK).setOnClickListener(clickListener);
        findViewById(R.id.btnCancel).setOnClickListener(clickListener);
    }
}
