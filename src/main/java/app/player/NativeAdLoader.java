/*
 * Loads native ads from one ad unit through the AdLoader and puts them into a container, each ad
 * bound into a new NativeAdView. One of setup, loadInto or init fixes the unit, the template and
 * how many ads are kept. load runs one request at a time, and its callback appends the ad to a
 * list trimmed to the newest maxCount. showIn walks that list round-robin, so the rows of a list
 * share a few ads. The paused and destroyed flags, set by the lifecycle methods, decide what the
 * callbacks may put on screen, and destroy ends the loader for good.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;

/**
 * Native ads of the exit dialog, the play screen and the station lists. The caller names the ids
 * of the ad views in its template layout, gives the ad unit and the template (or a container to
 * show into), and loads; each loaded ad is bound into a NativeAdView built from the template.
 * Without a template a plain row (icon, headline, body, action button) is built.
 */
public class NativeAdLoader {

    /**
     * Told when a request starts, and then with true or false when it delivered an ad or failed; a
     * call that the guard in load turns away reaches neither method.
     */
    public interface AdLoadListener {
        void onLoadBegin();

        void onLoadFinished(boolean loaded);
    }

    /**
     * View ids inside the template. For the text assets an id of 0 means the template has no such
     * view, and bind skips that asset.
     */
    public int iconViewId;
    public int ratingViewId;
    public int priceViewId;
    public int headlineViewId;
    public int titleViewId;
    public int actionViewId;
    /** Kept from the templates: the SDK places the AdChoices mark itself. */
    public int adChoicesViewId;
    public int mediaViewId;
    /** The advertiser's name. */
    public int logoViewId;
    public int bodyViewId;
    /** Kept from the templates: the ad's image is shown by the MediaView. */
    public int imageViewId;

    /**
     * Stays empty until one of the setup calls runs; load does nothing while it is empty or null.
     */
    private String adUnit = "";
    /**
     * 0 means no template, and createAdView builds the plain row instead.
     */
    private int layoutRes;
    /**
     * Never below 1, because init raises a smaller count to 1.
     */
    private int maxCount = 1;
    private ViewGroup container;
    private AdLoadListener loadListener;

    /**
     * The kept ads, oldest first; this loader destroys them itself when they are trimmed and in
     * destroy.
     */
    private final ArrayList<NativeAd> ads = new ArrayList<>();
    /**
     * Index of the ad showIn puts up next; set to the newest ad after each load and wrapped modulo
     * the list size.
     */
    private int nextAd;
    /**
     * Keeps a single request in flight: load returns while it is set, and both callbacks clear it.
     */
    private boolean loading;
    private boolean paused;
    /**
     * Once set it is never cleared: later loads are refused, and an ad that arrives afterwards is
     * destroyed at once.
     */
    private boolean destroyed;
    /**
     * Read by resume, which puts an ad up only when the last load asked for it to be shown.
     */
    private boolean showWhenLoaded;

    /** The ad unit and the template the ads are shown in. */
    public void setup(String adId, int layoutRes) {
        this.adUnit = adId;
        this.layoutRes = layoutRes;
    }

    /** The ad unit, the template, and the container the ad is shown in once loaded. */
    public void loadInto(ViewGroup container, String adId, int layoutRes) {
        this.container = container;
        setup(adId, layoutRes);
    }

    /** The ad unit of a list, which keeps up to count ads and shows them in turn. */
    public void init(String adUnit, int count) {
        this.adUnit = adUnit;
        this.maxCount = Math.max(count, 1);
    }

    public void setAdLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * Starts loading one ad. With showWhenLoaded, the ad goes into the container given earlier as
     * soon as it arrives; otherwise it is kept for showIn.
     */
    public void load(Activity activity, boolean showWhenLoaded) {
        // Stored before the guard, so a call made while a request is in flight still decides
        // whether that pending ad is shown.
        this.showWhenLoaded = showWhenLoaded;
        if (loading || destroyed || adUnit == null || adUnit.isEmpty())
            return;
        loading = true;
        if (loadListener != null)
            loadListener.onLoadBegin();

        AdLoader adLoader = new AdLoader.Builder(activity, adUnit)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Cleared before the listener is called below, so the listener may start
                        // the next load itself.
                        loading = false;
                        // destroy ran while the request was out: the ad is dropped, and the
                        // listener, which destroy cleared, is not told.
                        if (destroyed) {
                            nativeAd.destroy();
                            return;
                        }
                        ads.add(nativeAd);
                        // Only the newest ads are kept.
                        while (ads.size() > maxCount)
                            ads.remove(0).destroy();
                        // The newest ad is shown first: with maxCount 3, a fourth arrival destroys
                        // the first ad, and nextAd becomes 2, which is the fourth ad.
                        nextAd = ads.size() - 1;
                        // A paused screen gets no new view; resume puts the ad up later if the
                        // container is still empty.
                        if (NativeAdLoader.this.showWhenLoaded && !paused && container != null)
                            showIn(container);
                        if (loadListener != null)
                            loadListener.onLoadFinished(true);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Nothing retries here; the caller hears false and may call load again.
                        loading = false;
                        if (loadListener != null)
                            loadListener.onLoadFinished(false);
                    }
                })
                .build();
        // The request is asynchronous; exactly one of the two callbacks above ends it.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Same as load; the ad appears only if a container was given earlier through loadInto.
     */
    public void show(Activity activity, boolean showWhenLoaded) {
        load(activity, showWhenLoaded);
    }

    /**
     * Shows a kept ad in the container (the lists pass each ad row), and loads another while the
     * list has fewer than its count.
     */
    public void show(Activity activity, ViewGroup container, boolean showWhenLoaded) {
        // Kept for the show-when-loaded path and for resume.
        this.container = container;
        if (!ads.isEmpty())
            showIn(container);
        // While fewer than maxCount ads are kept, each call asks for one more; once the list is
        // full, rows only reuse kept ads. A call made during a request is ignored by load.
        if (ads.size() < maxCount || ads.isEmpty())
            load(activity, showWhenLoaded);
    }

    /**
     * Puts the next kept ad, bound to a view of the template, into the container.
     */
    public void showIn(ViewGroup container) {
        // With nothing kept the container is left as it is, so any earlier ad view stays.
        if (ads.isEmpty() || destroyed)
            return;
        // Brings back an index that lies past the end of the list, as it can after trimming.
        nextAd = nextAd % ads.size();
        NativeAd nativeAd = ads.get(nextAd);
        // Round-robin: with three ads and nextAd at 2, this shows ads[2] and sets nextAd to 0.
        nextAd = (nextAd + 1) % ads.size();

        // Every call builds a new view; rows share the ad object but never the view.
        NativeAdView adView = createAdView(container.getContext(), container);
        bind(adView, nativeAd);
        // Afterwards the container holds only this ad view.
        container.removeAllViews();
        container.addView(adView);
    }

    private NativeAdView createAdView(Context context, ViewGroup parent) {
        if (layoutRes != 0) {
            // Inflated without attaching, because showIn adds the view itself after it clears the
            // container.
            View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            if (view instanceof NativeAdView)
                return (NativeAdView) view;
            // A template whose root is not a NativeAdView is wrapped in one, and bind still finds
            // its ids through the wrapper.
            NativeAdView adView = new NativeAdView(context);
            adView.addView(view);
            return adView;
        }
        // A plain row: icon, headline and body, and the action button.
        NativeAdView adView = new NativeAdView(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        ImageView icon = new ImageView(context);
        // New ids are written into the id fields so bind can find these views; they replace any
        // ids set earlier.
        icon.setId(View.generateViewId());
        iconViewId = icon.getId();
        // 120 by 120 raw pixels.
        row.addView(icon, new LinearLayout.LayoutParams(120, 120));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView headline = new TextView(context);
        headline.setId(View.generateViewId());
        headlineViewId = headline.getId();
        texts.addView(headline);
        TextView body = new TextView(context);
        body.setId(View.generateViewId());
        bodyViewId = body.getId();
        texts.addView(body);
        // Zero width with weight 1 lets the text column take whatever width the icon and button
        // leave.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button action = new Button(context);
        action.setId(View.generateViewId());
        actionViewId = action.getId();
        row.addView(action);
        adView.addView(row);
        return adView;
    }

    private void bind(NativeAdView adView, NativeAd nativeAd) {
        // A template may name its headline view either way; headlineViewId wins when both are set.
        TextView headline = find(adView, headlineViewId != 0 ? headlineViewId : titleViewId);
        if (headline != null) {
            headline.setText(nativeAd.getHeadline());
            adView.setHeadlineView(headline);
        }
        TextView body = find(adView, bodyViewId);
        if (body != null) {
            body.setText(nativeAd.getBody());
            adView.setBodyView(body);
        }
        TextView action = find(adView, actionViewId);
        if (action != null) {
            action.setText(nativeAd.getCallToAction());
            adView.setCallToActionView(action);
        }
        TextView price = find(adView, priceViewId);
        if (price != null) {
            price.setText(nativeAd.getPrice());
            adView.setPriceView(price);
        }
        // The rating view is registered only when the ad has a rating; otherwise the view keeps
        // its template state.
        View rating = adView.findViewById(ratingViewId);
        if (rating instanceof RatingBar && nativeAd.getStarRating() != null) {
            ((RatingBar) rating).setRating(nativeAd.getStarRating().floatValue());
            adView.setStarRatingView(rating);
        }
        View icon = adView.findViewById(iconViewId);
        // The icon view is registered even when the ad has no icon, and then shows whatever image
        // the template set.
        if (icon instanceof ImageView) {
            if (nativeAd.getIcon() != null)
                ((ImageView) icon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.setIconView(icon);
        }
        View media = adView.findViewById(mediaViewId);
        if (media instanceof MediaView)
            adView.setMediaView((MediaView) media);
        // Called last, after every asset view has been set on the ad view.
        adView.setNativeAd(nativeAd);
    }

    private static TextView find(View root, int id) {
        // 0 means the caller named no view for this asset.
        if (id == 0)
            return null;
        View view = root.findViewById(id);
        // A view of another type under that id counts as absent.
        return view instanceof TextView ? (TextView) view : null;
    }

    /**
     * A list row scrolled away gives its ad view back; the ad itself stays kept for later rows.
     */
    public void recycle(NativeAdView adView) {
        adView.destroy();
    }

    /** New ads are not put on screen while the screen is paused. */
    public void pause() {
        // Loading goes on while paused; only showing waits until resume.
        paused = true;
    }

    public void stop() {
        pause();
    }

    public void resume() {
        paused = false;
        // The empty-container check keeps resume from replacing an ad that is already on screen.
        if (showWhenLoaded && container != null && !ads.isEmpty() && container.getChildCount() == 0)
            showIn(container);
    }

    public void destroy() {
        // Set first, so an ad that arrives during or after this call is destroyed by the load
        // callback.
        destroyed = true;
        for (NativeAd ad : ads)
            ad.destroy();
        ads.clear();
        if (container != null)
            container.removeAllViews();
        container = null;
        // A failure that arrives later reaches no listener.
        loadListener = null;
    }

    public void release() {
        destroy();
    }
}
