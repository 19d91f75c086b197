/*
 * Builds one of several confirm-style dialogs, picking its layout from an integer type, and
 * reports the user's choice through BaseDialog.dismissWithResult. OK (result 1) and Close (result
 * 2) are wired by bindViews for each listed type. Type 12 also adds three option rows that report
 * result 1 with distinct action codes. showDialog and hideDialog gate showing with this class's
 * own dismissed flag, which is kept apart from the base-class flag that limits results to one
 * report.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.ui.custom.CornerTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CommonDialog extends BaseDialog {
    private final int type;
    private static final String TAG = CommonDialog.class.getSimpleName();
    public static final Companion Instance = new Companion((DefaultConstructorMarker) null);
    // true while the dialog is hidden, so showDialog() may show it again
    private boolean dismissed = true;
    private TextView messageView;
    private CornerTextView okButton;
    private CornerTextView closeButton;
    private final View.OnClickListener clickListener;

    /**
     * Each layout chosen in the constructor must contain v_btnOK, v_btnClose and v_tvMsg, since
     * these views are cast and used without null checks.
     */
    private final void bindViews() {
        View view = this.findViewById(R.id.v_btnOK);
        this.okButton = (CornerTextView) view;
        view = this.findViewById(R.id.v_btnClose);
        this.closeButton = (CornerTextView) view;
        view = this.findViewById(R.id.v_tvMsg);
        this.messageView = (TextView) view;

        this.okButton.setOnClickListener(this.clickListener);
        this.closeButton.setOnClickListener(this.clickListener);
        // Forces the message view visible whatever the layout's default.
        this.messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the clicked button id to a result code with action 0; other views return without
     * reporting.
     */
    private static final void handleClick(CommonDialog dialog, View view) {
        int result;
        switch(view.getId()) {
            case R.id.v_btnClose:
                result = 2;
                break;
            case R.id.v_btnOK:
                result = 1;
                break;
            default:
                return;
        }

        dialog.dismissWithResult(result, 0);
    }

    public final void hideDialog() {
        // Marks the dialog hidden before closing it, so the next showDialog call shows it again.
        this.dismissed = true;
        this.dismiss();
    }

    public final void showDialog() {
        // Calls made while the dialog is already marked shown do nothing.
        if (this.dismissed) {
            this.dismissed = false;
            this.show();
        }
    }

    public CommonDialog(final Context context, int type) {
        super(context);
        this.type = type;
        this.dismissed = true;

        // Created before any layout is set; bindViews, called after the switch, attaches it to the
        // buttons.
        this.clickListener = (view) -> {
            handleClick(this, view);
        };
        int layoutId;
        // Each type selects one layout, for example type 4 uses dialog_comment_delete. The layout
        // supplies the content, while button handling stays the same across types.
        switch(type) {
            case 1:
                layoutId = R.layout.dialog_send_confirm;
                this.setContentView(layoutId);
                break;
            case 2:
                layoutId = R.layout.dialog_receive_out;
                this.setContentView(layoutId);
                break;
            case 3:
                layoutId = R.layout.dialog_play_ready;
                this.setContentView(layoutId);
                break;
            case 4:
                layoutId = R.layout.dialog_comment_delete;
                this.setContentView(layoutId);
                break;
            case 5:
                layoutId = R.layout.dialog_comment_modify;
                this.setContentView(layoutId);
                break;
            case 6:
                layoutId = R.layout.dialog_secession_confirm;
                this.setContentView(layoutId);
                break;
            case 7:
                layoutId = R.layout.dialog_login_forbidden;
                this.setContentView(layoutId);
                break;
            case 8:
                layoutId = R.layout.dialog_channel_empty;
                this.setContentView(layoutId);
                break;
            case 9:
                layoutId = R.layout.dialog_declaration;
                this.setContentView(layoutId);
                break;
            case 10:
                layoutId = R.layout.dialog_hide;
                this.setContentView(layoutId);
                break;
            case 11:
                layoutId = R.layout.dialog_board_warning;
                this.setContentView(layoutId);
                break;
            case 12:
                // Type 12 wires its three option rows right after its layout exists; bindViews
                // still adds the common buttons afterwards.
                this.setContentView(R.layout.dialog_block_list);
                TextView option = (TextView)this.findViewById(R.id.tvUserBlock);
                option.setOnClickListener((view) -> {
                    onBlockUserClick(this, view);
                });
                option = (TextView)this.findViewById(R.id.tvUsersDeclaration);
                option.setOnClickListener((view) -> {
                    onUserDeclarationClick(this, view);
                });
                option = (TextView)this.findViewById(R.id.tvContentsDeclaration);
                option.setOnClickListener((view) -> {
                    onContentDeclarationClick(this, view);
                });
                break;
            case 13:
                layoutId = R.layout.dialog_board_delete;
                this.setContentView(layoutId);
                break;
            case 14:
                layoutId = R.layout.dialog_notification_popup;
                this.setContentView(layoutId);
                break;
            default:
                this.hideDialog();
        }

        // Runs only after the layout is chosen, since it looks its views up in that layout.
        this.bindViews();
        // Back still closes the dialog through BaseDialog.onBackPressed, reporting result 2.
        this.setCancelable(false);
    }

    /**
     * Action codes for the type 12 rows: block user 1, content declaration 2, user declaration 3,
     * each with result 1; the clicked view is not read.
     */
    private static final void onBlockUserClick(CommonDialog dialog, View it) {
        dialog.dismissWithResult(1, 1);
    }

    private static final void onUserDeclarationClick(CommonDialog dialog, View it) {
        dialog.dismissWithResult(1, 3);
    }

    private static final void onContentDeclarationClick(CommonDialog dialog, View it) {
        dialog.dismissWithResult(1, 2);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
