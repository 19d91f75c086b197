/*
 * Shows an alert with a message and OK and Exit buttons. OK reports result 1 and Exit reports
 * result 2, both with action 0, through BaseDialog.dismissWithResult.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynedor.wowradio.R;

public class MessageDialog extends BaseDialog {

    int result = 0;

    public MessageDialog(Context context, String strMsg) {
        super(context);
        setContentView(R.layout.dialog_alert);

        Button btnExit = (Button) findViewById(R.id.btnExit);
        // buttonListener is a field initializer, so it is already assigned when the constructor
        // body runs.
        btnExit.setOnClickListener(buttonListener);

        Button btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(buttonListener);

        setTextOf(R.id.tvMsg, strMsg);
    }

    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnOK:
                    dismissWithResult(1, 0);
                    break;

                case R.id.btnExit:
                    dismissWithResult(2, 0);
                    break;
            }
        }
    };

    public void setCaption(String caption) {
        setTextOf(R.id.tvCaption, caption);
    }

    /**
     * Looks the view up in the current layout and quietly skips ids it lacks, so setCaption does
     * nothing when the layout has no caption view.
     */
    public void setTextOf(int id, String text) {
        TextView tv = (TextView) findViewById(id);
        if (tv != null)
            tv.setText(text);
    }
}
