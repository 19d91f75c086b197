/*
 * Shows a notice popup built from a MainPopupData. The title and message pass through
 * AppUtils.encryptPrimary before display, and the OK label depends on the button type. The popup
 * type decides whether the "don't show" check area appears. OK, Close and the checkbox all share
 * one listener that routes into handleClick. The dismissed flag turns showNotice into a no-op
 * while the dialog is up, and every closing path sets it back. Closing a type 1 popup records a
 * flag in ConfigPrefs.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.popup.MainPopupData;

import app.prefs.ConfigPrefs;
import app.util.AppUtils;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.ui.custom.CornerTextView;

public final class NoticePopupDialog extends BaseDialog {
    private final MainPopupData popupData;
    private final String TAG;
    private CheckBox mChBox;
    private TextView mTvMsg;
    private LinearLayout mllCheckArea;
    private TextView mTvTitle;
    /**
     * Starts true so that the first showNotice call actually shows the dialog.
     */
    private boolean dismissed;
    private CornerTextView mCtvClose;
    private CornerTextView mCtvOK;
    private final View.OnClickListener clickListener;

    public NoticePopupDialog(Context context, MainPopupData mPopupData) {
        super(context);
        this.popupData = mPopupData;
        String simpleName = NoticePopupDialog.class.getSimpleName();
        this.TAG = simpleName;
        this.dismissed = true;
        // The lambda captures this instance, and handleClick is static, so the instance is passed
        // in explicitly.
        this.clickListener = view -> handleClick(this, view);
        setContentView(R.layout.dialog_notice_popup);
        initViews();
        // Back and outside touches cannot close it, so only the buttons or hideNotice do.
        setCancelable(false);
    }

    private final void initViews() {
        this.mllCheckArea = (LinearLayout) findViewById(R.id.llCheckArea);
        this.mTvTitle = (TextView) findViewById(R.id.tvTitle);
        this.mTvTitle.setText(AppUtils.encryptPrimary(this.popupData.getTitle()));
        this.mTvMsg = (TextView) findViewById(R.id.tvMsg);
        this.mTvMsg.setText(AppUtils.encryptPrimary(this.popupData.getMessage()));
        this.mCtvOK = (CornerTextView) findViewById(R.id.btnOK);
        CornerTextView cornerTextView = this.mCtvOK;
        cornerTextView.setOnClickListener(this.clickListener);
        final Context context = cornerTextView.getContext();
        // Button type 1 uses the dialog_notice_ok text; any other value uses button_confirm.
        cornerTextView.setText(context.getString((popupData.getButtonType() == 1) ? R.string.dialog_notice_ok : R.string.button_confirm));
        this.mCtvClose = (CornerTextView) findViewById(R.id.btnClose);
        this.mCtvClose.setOnClickListener(this.clickListener);
        this.mChBox = (CheckBox) findViewById(R.id.chBox);
        this.mChBox.setOnClickListener(this.clickListener);
        switch (this.popupData.getPopupType()) {
            case 1:
            case 3:
                // Types 1 and 3 hide the check area, and only type 2 shows it.
                this.mllCheckArea.setVisibility(View.GONE);
                return;
            case 2:
                this.mllCheckArea.setVisibility(View.VISIBLE);
                return;
            default:
                // An unknown popup type hides the dialog at once. Because hideNotice leaves
                // dismissed true, a later showNotice would still show it.
                hideNotice();
                return;
        }
    }

    private static void handleClick(NoticePopupDialog noticePopupDialog, View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                noticePopupDialog.dismissWithResult(2, 0);
                return;
            case R.id.btnOK:
                noticePopupDialog.dismissWithResult(1, 0);
                return;
            case R.id.chBox:
                noticePopupDialog.toggleNoShow();
                return;
            default:
        }
    }

    private final void toggleNoShow() {
        // Each checkbox click flips the stored flag under this id-and-type key. The flag does not
        // copy the checkbox state, so it stays in step only while clicks alternate.
        String str = popupData.getPopupId() + popupData.getPopupType();
        ConfigPrefs.setFlagNamed(getContext(), str, !ConfigPrefs.readFlagNamed(getContext(), str));
    }

    @Override
    protected void dismissWithResult(int result, int action) {
        // Type 1 popups are marked under their id-and-type key on any close, whether OK or Close,
        // and whatever the checkbox says.
        if (popupData.getPopupType() == 1) {
            ConfigPrefs.setFlag(getContext(), popupData.getPopupId() + popupData.getPopupType(), true);
        }
        this.dismissed = true;
        super.dismissWithResult(result, action);
    }

    public final void hideNotice() {
        this.dismissed = true;
        dismiss();
    }

    public final void showNotice() {
        // Guards against calling show() again while the dialog is already showing.
        if (!this.dismissed) {
            return;
        }
        this.dismissed = false;
        show();
    }
}
