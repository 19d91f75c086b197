/*
 * Shows the exit confirmation and, for non-premium users with a configured ad unit and the
 * exit-popup ad setting on, a native ad inside it. The constructor wires the three buttons and
 * starts the ad load. display later reveals the content and shows the dialog, and dismiss tears
 * the ad down. OK reports 1, exit-and-stop 4 and cancel 2, each with action 0, through
 * BaseDialog.dismissWithResult.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cynedor.wowradio.R;

import app.player.NativeAdLoader;
import app.prefs.ConfigPrefs;
import app.util.AppConfig;
import app.util.AppUtils;

public class ExitDialog extends BaseDialog {

    boolean pending = false;
    Handler handler = null;

    boolean adReady = false;

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
    };

    NativeAdLoader nativeAd;
    Activity activity;

    public ExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_exit);

        Button btnOK = (Button) findViewById(R.id.btnOK);
        // buttonListener is a field initializer, which Java runs before this constructor body, so
        // it is already set here.
        btnOK.setOnClickListener(buttonListener);

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(buttonListener);

        Button btnExitAndStop = (Button) findViewById(R.id.btnExitAndStop);
        btnExitAndStop.setOnClickListener(buttonListener);

        waitLayout = (LinearLayout) findViewById(R.id.liWait);
        waitLayout2 = (LinearLayout) findViewById(R.id.liWait2);
        contentLayout = (LinearLayout) findViewById(R.id.liContent);
        adLayout = (LinearLayout) findViewById(R.id.liAd);
        buttonLayout = (LinearLayout) findViewById(R.id.liButton);

        setCancelable(false);
        // The second wait view starts hidden; loadAd shows it while an ad loads, and the load
        // callback hides it again.
        waitLayout2.setVisibility(View.GONE);

        loadAd(activity);
    }

    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnOK:
                    dismissWithResult(1, 0);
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

    LinearLayout waitLayout;

    LinearLayout waitLayout2;

    LinearLayout contentLayout;
    LinearLayout adLayout;
    LinearLayout buttonLayout;

    void loadAd(Activity activity) {
        // Premium users get no ad: adReady stays false, and display then hides the ad area.
        if (AppUtils.isPremiumPlan(activity)) return;

        String adId = AppConfig.getNativeAdId(activity);

        // An empty ad id or the exit-popup ad setting turned off also skips the ad, with the same
        // effect on adReady.
        if (!adId.isEmpty() && ConfigPrefs.getExitPopupAd(activity)) {
            try {
                nativeAd = new NativeAdLoader();

                nativeAd.iconViewId = R.id.ivAppIcon;
                nativeAd.ratingViewId = R.id.rbRating;
                nativeAd.priceViewId = R.id.tvPrice;
                nativeAd.headlineViewId = R.id.tvHeadline;
                nativeAd.actionViewId = R.id.btnAction;
                nativeAd.mediaViewId = R.id.ivImage;
                nativeAd.adChoicesViewId = R.id.ad_choice;
                nativeAd.logoViewId = R.id.ivLogo;
                nativeAd.titleViewId = R.id.tvHeadline;
                nativeAd.bodyViewId = R.id.tvBody;
                nativeAd.imageViewId = R.id.ivImage;

                nativeAd.setup(adId, R.layout.am_app_install_medium);

                nativeAd.load(activity, true);
                nativeAd.setAdLoadListener(new NativeAdLoader.AdLoadListener() {
                    @Override
                    public void onLoadBegin() {
                        System.out.println("onNativeAdLoadBegin");
                    }

                    @Override
                    public void onLoadFinished(boolean loaded) {
                        // Hides the loading view whether or not an ad arrived. The ad is placed in
                        // adLayout only when loading succeeded and the setup below had finished
                        // setting adReady.
                        waitLayout2.setVisibility(View.GONE);

                        if (adReady && loaded)
                            nativeAd.showIn(adLayout);
                    }
                });
                waitLayout.setVisibility(View.GONE);
                waitLayout2.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);

                // Set last, so any exception earlier in the block leaves adReady false and display
                // hides the ad area.
                adReady = true;
            } catch (Exception e) {
                Log.e("ExitDialog", "loadAdMob exception : " + e.getMessage());
            }
        }
    }

    public void display() {
        Activity activity = this.activity;
        // Showing a dialog for a finishing or destroyed activity fails, so those cases return
        // without showing.
        if (activity == null) return;
        if (activity.isFinishing()) return;
        if (activity.isDestroyed()) return;

        // The ad area is opened only when ad setup completed; the ad itself is added later by
        // onLoadFinished.
        if (adReady)
            adLayout.setVisibility(View.VISIBLE);
        else {
           adLayout.setVisibility(View.GONE);
        }

        contentLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        show();
    }

    @Override
    public void onDetachedFromWindow() {

    }

    @Override
    public void dismiss() {
        // Destroys the ad loader before the window closes and clears the field, so a second
        // dismiss skips it. dismissWithResult reaches this only while the dialog is showing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        super.dismiss();
    }
}
