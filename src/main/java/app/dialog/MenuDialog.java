/*
 * Builds a small menu popup whose layout depends on the type passed in. The profile type offers
 * one action and the board type offers two. Each action reports result 1 with the tapped view's id
 * through the listener inherited from BaseDialog, then closes the dialog. A touch anywhere on the
 * root view closes it with no result. Any other type dismisses the dialog before a layout is set.
 */
package app.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cynedor.wowradio.R;

public class MenuDialog extends BaseDialog {
    /**
     * Type codes compared against the constructor's second argument.
     */
    public static int PROFILE_TYPE = 1;
    public static int BOARD_TYPE = 2;

    public MenuDialog(Context _context, final int _type) {
        super(_context, R.style.VolumeDialogTheme);

        if (_type == PROFILE_TYPE) {
            setContentView(R.layout.dialog_menu_profile);

            ((LinearLayout) findViewById(R.id.llSecession)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the view id as the action lets one callback tell the menu entries
                    // apart.
                    listener.onResult(1, R.id.llSecession);
                    dismiss();
                }
            });

            findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    // Dismisses on the first touch event. Returning false means the root does not
                    // claim the gesture, so later events of it are not delivered here.
                    return false;
                }
            });
        } else if (_type == BOARD_TYPE) {
            setContentView(R.layout.dialog_menu_board);

            ((LinearLayout) findViewById(R.id.llModify)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResult(1, R.id.llModify);
                    dismiss();
                }
            });

            ((LinearLayout) findViewById(R.id.llDelete)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResult(1, R.id.llDelete);
                    dismiss();
                }
            });

            findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return false;
                }
            });
        } else {
            // An unknown type gets no content view and is dismissed right away.
            dismiss();
        }
    }
}
