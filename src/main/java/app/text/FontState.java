/*
 * Keeps a text paint styled by a material TextAppearance and caches the measured width of text
 * drawn with it. Font loads, failures and font changes mark the cached width stale and tell a
 * weakly held host to redraw; measure recomputes only while the width is stale.
 */
package app.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.resources.TextAppearance;

public class FontState {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextAppearance font;
    /**
     * Not keyed by text: after changing the text a caller must call setDirty(true), or measure
     * returns the old width.
     */
    private float cachedWidth;
    private boolean dirty = true;
    private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            dirty = true;
            StatefulTextHost callback_ = callback.get();
            if (callback_ != null) {
                callback_.invalidate();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontFallback) {
            if (fontFallback) {
                // A fallback typeface does not mark the width stale or redraw the host; only the
                // final font does.
                return;
            }

            dirty = true;
            StatefulTextHost callback_ = callback.get();
            if (callback_ != null) {
                callback_.invalidate();
            }
        }
    };
    /**
     * Held weakly so this state does not keep its host alive; each use checks for a collected
     * host.
     */
    private WeakReference<StatefulTextHost> callback = new WeakReference<>(null);

    public FontState(StatefulTextHost callback) {
        setCallback(callback);
    }

    private float measureWidth(CharSequence text) {
        if (text == null) {
            return 0.0f;
        }

        return paint.measureText(text, 0, text.length());
    }

    public TextAppearance getFont() {
        return this.font;
    }

    public TextPaint getPaint() {
        return this.paint;
    }

    public float measure(String text) {
        if (!dirty) {
            return cachedWidth;
        }

        cachedWidth = measureWidth(text);
        dirty = false;

        return cachedWidth;
    }

    public void setCallback(StatefulTextHost callback) {
        this.callback = new WeakReference<>(callback);
    }

    public void setFont(TextAppearance font, Context context) {
        // Compared by reference, so passing the same instance again does nothing, not even a host
        // redraw.
        if (this.font != font) {
            this.font = font;

            if (font != null) {
                font.updateMeasureState(context, paint, fontCallback);

                // Give the paint the host's drawable state before the draw state is applied.
                StatefulTextHost callback_ = this.callback.get();
                if (callback_ != null) {
                    paint.drawableState = callback_.getState();
                }
                font.updateDrawState(context, paint, this.fontCallback);
                dirty = true;
            }

            // Runs even when font is null, so clearing the font still redraws the host and replays
            // its state.
            StatefulTextHost callback_ = this.callback.get();
            if (callback_ != null) {
                callback_.invalidate();
                callback_.onStateChange(callback_.getState());
            }
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void loadFont(Context context) {
        // Requires a font set through setFont; with none this throws NullPointerException.
        font.updateDrawState(context, paint, this.fontCallback);
    }

    public interface StatefulTextHost {
        void invalidate();

        int[] getState();

        boolean onStateChange(int[] state);
    }
}
