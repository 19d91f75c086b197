package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cynedor.wowradio.R;

/**
 * <h1>ReviewDialog.java</h1>
 * <p/>
 * 리뷰 요청 화면을 띄운다.
 */
public class ReviewDialog extends BaseDialog {
    /**
     * The result codes are 1 for OK, 11 for review, 4 for exit and stop, and 2 for cancel.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOK:
                    dismissWithResult(1, 0);
                    break;

                case R.id.btnReview:
                    dismissWithResult(11, 0);
                    break;

                case R.id.btnExitAndStop:
                    dismissWithResult(4, 0);
                    break;

                case R.id.btnCancel:
                    dismissWithResult(2, 0);
                    break;
            }
        }
    };

    /**
     * <p/>
     * 건설자
     *
     */
    public ReviewDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_review);

        ((Button) findViewById(R.id.btnOK)).setOnClickListener(clickListener);
        ((Button) findViewById(R.id.btnReview)).setOnClickListener(clickListener);
        ((Button) findViewById(R.id.btnExitAndStop)).setOnClickListener(clickListener);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(clickListener);

        // Not cancellable, so the dialog always ends with one of the four result codes.
        this.setCancelable(false);
    }
}
