/*
 * Base for full-screen dialogs that report one outcome to a ResultListener. Buttons or the back
 * key call dismissWithResult, which closes the window and then passes a result code and an action
 * value.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.cynedor.wowradio.R;

public class BaseDialog extends Dialog {

    public interface ResultListener {
        void onResult(int result, int action);
    }

    protected ResultListener listener = null;

    protected boolean dismissed = false;

    public BaseDialog(Context context) {
        super(context, R.style.FullScreenDialogTheme);
    }
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    // Reports the result only once; 1 confirms, 2 cancels.
    protected void dismissWithResult(int result, int action) {
        // This flag is never reset, so a dialog that is shown again after reporting reports
        // nothing more.
        if (dismissed) return;
        dismissed = true;

        if (isShowing()) {
            dismiss();
        }
        if (listener != null) {
            listener.onResult(result, action);
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // Back counts as cancel: result 2, action 0.
        dismissWithResult(2, 0);
    }
}
