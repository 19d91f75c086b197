/*
 * Profile action dialog whose album text, basic text and close button share one listener. Album
 * closes with result 1 and action 1, basic with 1 and 2, and close with 2 and 0. The dismissed
 * flag stops showDialog from showing the dialog twice, and each closing path resets it. Since the
 * dialog is not cancelable, only these views or hideDialog close it.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.ui.custom.CornerTextView;

public final class ProfileDialog extends BaseDialog {
    private TextView basicView;
    private boolean dismissed;
    private TextView albumView;
    private final View.OnClickListener clickListener;
    private CornerTextView closeButton;
    public static final Companion companion = new Companion();

    public ProfileDialog(Context context) {
        super(context);
        // Starts true so that the first showDialog call shows the dialog.
        this.dismissed = true;
        this.clickListener = view -> handleClick(this, view);
        setContentView(R.layout.dialog_profile);
        initViews();
        setCancelable(false);
    }

    private final void initViews() {
        this.albumView = (TextView) findViewById(R.id.v_tvAlbum);
        this.albumView.setOnClickListener(this.clickListener);
        this.basicView = (TextView) findViewById(R.id.v_tvBasic);
        this.basicView.setOnClickListener(this.clickListener);
        this.closeButton = (CornerTextView) findViewById(R.id.v_cvClose);
        this.closeButton.setOnClickListener(this.clickListener);
    }

    private static void handleClick(ProfileDialog profileDialog, View view) {
        switch (view.getId()) {
            case R.id.v_btnOK:
                // Each branch sets the flag before dismissing so that a later showDialog can
                // reopen the dialog.
                profileDialog.dismissed = true;
                profileDialog.dismissWithResult(1, 0);
                return;
            case R.id.v_cvClose:
                profileDialog.dismissed = true;
                profileDialog.dismissWithResult(2, 0);
                return;
            case R.id.v_tvAlbum:
                profileDialog.dismissed = true;
                // The action value tells the receiver which entry was picked: 1 for album, 2 for
                // basic.
                profileDialog.dismissWithResult(1, 1);
                return;
            case R.id.v_tvBasic:
                profileDialog.dismissed = true;
                profileDialog.dismissWithResult(1, 2);
                return;
            default:
        }
    }

    public final void hideDialog() {
        this.dismissed = true;
        dismiss();
    }

    public final void showDialog() {
        if (!this.dismissed) {
            return;
        }
        this.dismissed = false;
        show();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
