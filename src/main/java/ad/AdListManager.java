/*
 * Holds the internal list ads and one ad picked from them, shared through a single instance.
 * setAds must run before anything else: it picks the ad by weight and publishes its sortOrder in
 * currentIndex, so callers know where in their list the row belongs. createAdView then builds the
 * row for that same pick. It reports a show when the row is built and a click when the row is
 * tapped, both through the application's internal-ad stats call. Both methods are synchronized on
 * the instance, so a new pick never lands halfway through building a row.
 */
package ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynedor.wowradio.system.MyAppKotlin;

import java.util.ArrayList;
import java.util.Random;

import app.util.AppUtils;

/**
 * The app's own (internal) list ads, read at start from the internal-ads archive. One ad is picked
 * at random by weight; currentIndex is the list position it takes (-1 when there is none) and
 * createAdView builds its row: picture, title and subtitle, opening its link when tapped.
 */
public final class AdListManager {

    /** One internal ad as the archive lists it. */
    public static class AdItem {
        /**
         * Sent as text with every show and tap report.
         */
        public int adId;
        /** The list position of the ad. */
        public int sortOrder;
        /** 1 shows the picture alone, without title and subtitle. */
        public int infoHidden;
        public int slot;
        public int layoutType;
        /** Relative chance of being picked. */
        public int weight;
        public String title = "";
        public String subtitle = "";
        public String imageUrl = "";
        public String clickUrl = "";
    }

    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * the same pick.
     */
    private static final AdListManager instance = new AdListManager();

    /**
     * -1 while no ad is picked; otherwise the picked ad's sortOrder, rewritten by every setAds
     * call.
     */
    public int currentIndex = -1;

    private AdItem current;

    private AdListManager() {
    }

    public static AdListManager getInstance() {
        return instance;
    }

    /**
     * Keeps the ads and picks the one shown, each with a chance in proportion to its weight.
     */
    public synchronized void setAds(ArrayList<AdItem> ads) {
        // Negative weights count as 0, so they neither lower the total nor can be picked; for
        // example, weights 3, -2 and 1 give a total of 4.
        int total = 0;
        for (AdItem item : ads)
            total += Math.max(item.weight, 0);
        // Cleared before picking, so an empty list or weights that are all 0 or less leave no pick
        // from an earlier call.
        current = null;
        if (total > 0) {
            // The pick falls in 0 to total-1, and each ad's weight is subtracted until the value
            // drops below 0. With weights 3, 0 and 1, picks 0 to 2 stop at the first ad (3-3 is
            // still 0 only for pick 3). Pick 3 goes 0, then 0 again for the zero-weight ad, then
            // -1 at the third ad. An ad with weight 0 can never be the one that crosses below
            // zero.
            int pick = new Random().nextInt(total);
            for (AdItem item : ads) {
                pick -= Math.max(item.weight, 0);
                if (pick < 0) {
                    current = item;
                    break;
                }
            }
        }
        currentIndex = current == null ? -1 : current.sortOrder;
    }

    /**
     * The row of the picked ad, or null when there is none. Showing and tapping it are reported
     * to the server (flags 1 and 2).
     */
    public synchronized ViewGroup createAdView(final Activity activity, int listType) {
        // Read once into a final local, so the click listener keeps the ad this row was built for
        // even if setAds picks another one later.
        final AdItem item = current;
        if (item == null)
            return null;

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(Color.WHITE);
        int padding = AppUtils.dpToPx(activity, 8);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With infoHidden 1, the picture fills the row's width at 60 dp high. Otherwise it is a 48
        // dp square beside a text column.
        if (item.infoHidden == 1) {
            row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 60)));
        } else {
            int size = AppUtils.dpToPx(activity, 48);
            row.addView(image, new LinearLayout.LayoutParams(size, size));

            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            TextView title = new TextView(activity);
            title.setText(item.title);
            title.setTextColor(Color.parseColor("#ff222222"));
            texts.addView(title);
            TextView subtitle = new TextView(activity);
            subtitle.setText(item.subtitle);
            subtitle.setTextColor(Color.parseColor("#b3000000"));
            texts.addView(subtitle);
            // Width 0 with weight 1 makes the text column take all width left after the square
            // picture.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // With no image URL the ImageView stays empty, but the row is still returned and reported.
        if (!item.imageUrl.isEmpty())
            Glide.with(activity).load(item.imageUrl).into(image);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(activity, item, "2");
                AppUtils.openUrl(activity, item.clickUrl);
            }
        });
        // The show is reported when the row is built, not when it appears on screen, so each
        // createAdView call counts as one show.
        report(activity, item, "1");
        return row;
    }

    private static void report(Activity activity, AdItem item, String flag) {
        // Stats are sent only when the application object is MyAppKotlin; otherwise both reports
        // do nothing.
        if (activity.getApplication() instanceof MyAppKotlin)
            ((MyAppKotlin) activity.getApplication()).sendInternalAdStats(String.valueOf(item.adId), flag);
    }
}
