/*
 * Draws a vertical volume bar for the music stream and lets a touch set that volume. On each size
 * change, updateSize reads the current and maximum stream volumes and derives volumeScale, the
 * number of volume steps per pixel. barLevel holds the filled height in pixels. A touch converts
 * its distance from the bottom edge into a volume, sends it to AudioManager and redraws. onDraw
 * paints a grey track centered horizontally and overlays a red fill from the bottom up to
 * barLevel.
 */
package com.cynedor.wowradio.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class VolumeView extends View {
    boolean initialized = false;
    int cachedVolume = 0;
    int volume = 0;
    float barLevel = 0.0f;
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * Holds volume steps per pixel of height, set in updateSize. It stays 0 until the first size
     * change.
     */
    double volumeScale = 0.0;

    Paint paint=new Paint();
    RectF rect = new RectF();

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch(context);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouch(context);
    }

    private void initTouch(Context context) {
        this.setOnTouchListener(touchListener);
    }

    /**
     * Down, move and up all set the volume from the touch point, so both a tap and a drag work.
     * Other actions return false and are not consumed.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float pos_x = event.getX();
            float pos_y = event.getY();
            int action = event.getAction();

            switch (action){
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    setVolumeFromTouch(pos_x, pos_y);
                    return true;
            }
            return false;
        }
    };

    /**
     * Converts a volume step to a bar height in pixels. With a maximum of 15 and a 300 px view the
     * scale is 0.05, so volume 6 maps to 120 px.
     */
    float volumeToHeight(int volume)
    {
        return (float)((double)volume / volumeScale) ;
    }

    /**
     * Inverse of volumeToHeight. The int cast truncates, so with a scale of 0.05 a height of 119
     * px gives volume 5, not 6.
     */
    int heightToVolume(float height)
    {
        return (int)((double)height * volumeScale);
    }

    void updateSize(int w, int h)
    {
        int volume;
        int maxVolume;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);

        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        viewWidth = w;
        viewHeight = h;

        // For example, a maxVolume of 15 over h = 300 gives 0.05.
        volumeScale = (double)maxVolume / h;

        this.volume = volume;
        barLevel = volumeToHeight(volume);

        initialized = true;

        invalidate();
    }

    void setVolumeFromTouch(float pos_x, float pos_y)
    {
        // Only the vertical position matters. A touch at y = 180 in a 300 px view gives 120 px,
        // which is volume 6 at a scale of 0.05.
        barLevel = viewHeight - pos_y;

        volume = heightToVolume(barLevel);

        AudioManager audioManager = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);

        // Flags 0 means no system volume UI or sound accompanies the change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());

        float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());

        // Centers the 12 dp bar horizontally inside the view.
        float left = (float)((viewWidth - barWidth) / 2);
        float right = (float)(barWidth + left);

        int barColor = Color.rgb(125, 123, 122);
        int progressColor = Color.rgb(241, 43, 36);

        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        paint.setColor(barColor);

        rect.left = left;
        rect.top = 0;
        rect.right = right;
        rect.bottom = viewHeight;

        canvas.drawRoundRect(rect, 15, 15, paint);
        paint.setColor(progressColor);

        rect.left = left;
        // The fill top is viewHeight minus barLevel, clamped at 0 so the fill never starts above
        // the top edge.
        rect.top = Math.max(0, viewHeight - barLevel);
        rect.right = right;
        rect.bottom = viewHeight;

        canvas.drawRoundRect(rect, 15, 15, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rereads the volumes and recomputes the scale on every size change, including the first
        // layout.
        updateSize(w, h);
    }
}
