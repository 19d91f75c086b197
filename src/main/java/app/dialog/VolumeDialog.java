/*
 * Volume popup. Type 1 uses one layout and any other type uses the alternate one. The VolumeView's
 * bottom margin is raised by the given shift, and any touch on the root dismisses the dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.ui.custom.VolumeView;

public class VolumeDialog extends BaseDialog {
    public VolumeDialog(Context context, int dialog_type, int _shifted_bottom) {
        super(context, R.style.VolumeDialogTheme);

        final int dialog_id =
            dialog_type == 1?
                R.layout.dialog_volume : R.layout.dialog_volume2;

        setContentView(dialog_id);

        VolumeView vv = (VolumeView) findViewById(R.id.sbVolume);

        ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) vv.getLayoutParams();

        // The shift is added to the layout's own margin rather than replacing it, e.g. a 20 margin
        // with a shift of 30 becomes 50.
        ml.bottomMargin += _shifted_bottom;

        vv.setLayoutParams(ml);

        findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Returning false leaves the touch unconsumed after the dialog is dismissed.
                return false;
            }
        });
    }
}
