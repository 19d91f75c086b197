/*
 * Draws a vertical volume bar and lets the user drag on it to set the music stream volume. Each
 * size change rereads the current and maximum STREAM_MUSIC volume and maps the view height onto
 * that range through volumeScale. Touch down and move events turn the finger's y position into a
 * filled height measured from the bottom. That height is converted to a volume and applied. onDraw
 * then paints a grey track with a red fill of that height.
 */
package com.cynedor.wowradio.ui;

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

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    int currentVolume = 0;
    float volumeLevel = 0;
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * Volume steps per pixel of view height, set in initVolume from the maximum volume and the
     * height.
     */
    double volumeScale = 0;

    private void initView(Context context) {
        setOnTouchListener(touchListener);
    }

    /**
     * Example: a maximum volume of 15 over a 300 px view gives a scale of 0.05, so volume 6
     * becomes a level of 120 px.
     */
    float volumeToLevel(int volume) {
        return (float)(((double)volume) / volumeScale);
    }

    int levelToVolume(float level) {
        // The cast truncates: a level of 130 px at scale 0.05 gives 6.5, which becomes volume 6.
        return (int)(((double)level) * volumeScale);
    }

    void initVolume(int width, int height) {
        AudioManager manager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        viewWidth = width;
        viewHeight = height;
        volumeScale = ((double) maxVolume) / ((double) height);

        this.currentVolume = currentVolume;
        this.volumeLevel = volumeToLevel(currentVolume);

        invalidate();
    }

    void setVolumeFromTouch(float x, float y) {
        // The level is the distance from the bottom edge. In a 300 px view, a touch at y = 180
        // gives level 120, which is volume 6 at scale 0.05.
        volumeLevel = viewHeight - y;
        currentVolume = levelToVolume(volumeLevel);

        AudioManager manager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 asks for no system volume panel, so the change shows only in this view's redraw.
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

        invalidate();
    }

    Paint paint = new Paint();
    RectF rect = new RectF();

    @Override
    public void onDraw(Canvas canvas) {
        float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        final float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());

        // Centres the bar horizontally at a width of 12 dp.
        final float barLeft = (viewWidth - barWidth) / 2;
        final float barRight = barLeft + barWidth;

        final int controlColor = Color.rgb(125, 123, 122);
        final int activeColor = Color.rgb(241, 43, 36);

        paint.setColor(0x00000000);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        paint.setColor(controlColor);
        rect.left = barLeft;
        rect.top = 0;
        rect.right = barRight;
        rect.bottom = viewHeight;
        canvas.drawRoundRect(rect, 15, 15, paint);

        paint.setColor(activeColor);
        rect.left = barLeft;
        // The top of the fill sits volumeLevel pixels above the bottom and is clamped to the top
        // edge.
        rect.top = Math.max(0, viewHeight - volumeLevel);
        rect.right = barRight;
        rect.bottom = viewHeight;
        canvas.drawRoundRect(rect, 15, 15, paint);
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    setVolumeFromTouch(event.getX(), event.getY());
                    break;
            }
            // Returning true consumes every event, including up, so the view keeps receiving the
            // whole gesture.
            return true;
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the scale and the level from the new height, since the pixel-to-volume mapping
        // depends on it.
        initVolume(w, h);
    }
}
