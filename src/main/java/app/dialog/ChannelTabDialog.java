/*
 * Shows a list of channel tabs in a dialog and reports which one the user picked. Tapping a row
 * reports result 1 with the row index from the adapter as the action. OK reports 1 with action 0
 * and Close reports 2 with action 0, all through BaseDialog.dismissWithResult. Views are bound
 * once in the constructor after the layout is set. showDialog and hideDialog gate visibility with
 * this class's own dismissed flag.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ChannelAdapter;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.ui.custom.CornerTextView;

import listener.ChannelSelectListener;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChannelTabDialog extends BaseDialog {
    private final ArrayList<String> tabs;
    private static final String TAG = ChannelTabDialog.class.getSimpleName();
    public static final Companion Instance = new Companion((DefaultConstructorMarker) null);
    // true while the dialog is hidden, so showDialog() may show it again
    private boolean dismissed = true;
    private RecyclerView recyclerView;
    private CornerTextView okButton;
    private CornerTextView closeButton;
    private ChannelAdapter adapter;
    private final View.OnClickListener clickListener;

    public ChannelTabDialog(Context context, ArrayList<String> arBroadTab) {
        super(context);
        this.tabs = arBroadTab;
        this.dismissed = true;
        // Assigned before bindViews runs, because bindViews attaches this final listener to both
        // buttons and would otherwise read it unset.
        this.clickListener = (view) -> {
            handleClick(this, view);
        };
        // Must come before bindViews, which looks up and casts views from this layout.
        this.setContentView(R.layout.dialog_channel_tab);
        this.bindViews();
        // Outside touches are ignored, but back still closes the dialog through
        // BaseDialog.onBackPressed, reporting 2.
        this.setCancelable(false);
    }

    private final void bindViews() {
        View view = this.findViewById(R.id.v_btnOK);
        this.okButton = (CornerTextView) view;
        view = this.findViewById(R.id.v_btnClose);
        this.closeButton = (CornerTextView) view;
        view = this.findViewById(R.id.v_recyclerView);
        this.recyclerView = (RecyclerView) view;

        this.okButton.setOnClickListener(this.clickListener);
        this.closeButton.setOnClickListener(this.clickListener);

        RecyclerView recycler = this.recyclerView;
        this.adapter = new ChannelAdapter(ChannelAdapter.MODE_DIALOG, new ChannelSelectListener() {
            @Override
            public void onChannelSelected(String name, int index) {
                // The index the adapter passes becomes the action value, paired with result 1.
                ChannelTabDialog.this.dismissWithResult(1, index);
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext(), RecyclerView.VERTICAL, false));
        recycler.setAdapter(this.adapter);
        ChannelAdapter channelAdapter = this.adapter;
        if (channelAdapter != null) {
            channelAdapter.setChannels(this.tabs, 0);
        }

    }

    private static final void handleClick(ChannelTabDialog dialog, View view) {
        int result;
        // Only the two buttons map to results; a click from any other view returns without
        // reporting.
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
        // This field is separate from BaseDialog.dismissed, and dismissWithResult closes the
        // window without touching it, so showDialog does nothing until hideDialog has run.
        this.dismissed = true;
        this.dismiss();
    }

    public final void showDialog() {
        if (this.dismissed) {
            this.dismissed = false;
            this.show();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
