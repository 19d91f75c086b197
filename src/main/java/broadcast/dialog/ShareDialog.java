/*
 * Shows three share rows that close the dialog through dismissWithResult with result 1 and the
 * row's kind index; the touch listener on the root closes it with no result.
 */
package broadcast.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.cynedor.wowradio.R;

import app.dialog.BaseDialog;

/**
 * The share menu of a station or a board post. A row reports result 1 with the share kind:
 * 0 KakaoTalk, 1 link share, 2 copy the link; back or a touch outside the rows cancels.
 */
public class ShareDialog extends BaseDialog {

    public ShareDialog(Context context) {
        super(context, R.style.VolumeDialogTheme);
        setContentView(R.layout.dialog_share);

        findViewById(R.id.llShareKakao).setOnClickListener(v -> dismissWithResult(1, 0));
        findViewById(R.id.llShareLink).setOnClickListener(v -> dismissWithResult(1, 1));
        findViewById(R.id.llShareCopy).setOnClickListener(v -> dismissWithResult(1, 2));

        // A touch anywhere else closes the menu, as the other menu dialogs do.
        findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed. The first touch that reaches root
                // closes the dialog; rows with click listeners keep their own touches, so they
                // report a kind instead.
                dismiss();
                return false;
            }
        });
    }
}
