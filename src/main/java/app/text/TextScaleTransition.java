/*
 * Animates a TextView's uniform scale during a transition, recording scaleX before and after the
 * scene change and interpolating between the two values.
 */
package app.text;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class TextScaleTransition extends Transition {

    private void captureScale(TransitionValues transitionValues) {
        // Views that are not TextViews record nothing, so they get no animator.
        if (transitionValues.view instanceof TextView) {
            var view = (TextView) transitionValues.view;

            transitionValues.values.put("android:textscale:scale", view.getScaleX());
        }
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureScale(transitionValues);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureScale(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        // No animator for a view missing from either scene or not a TextView in both.
        if (startValues == null
                || endValues == null
                || !(startValues.view instanceof TextView)
                || !(endValues.view instanceof TextView)) {
            return null;
        }

        var view = (TextView) endValues.view;
        var startVals = startValues.values;
        var endVals = endValues.values;
        // A missing recorded scale counts as 1.0, the unscaled size.
        var startScale = startVals.get("android:textscale:scale") != null
                ? (float) startVals.get("android:textscale:scale") : 1.0f;
        var endScale = endVals.get("android:textscale:scale") != null
                ? (float) endVals.get("android:textscale:scale") : 1.0f;

        // Example: scaleX 1.5 in both scenes gives no animator; 1.0 to 1.5 gives one running from
        // 1.0 to 1.5.
        if (startScale == endScale) {
            return null;
        }

        var anim = ValueAnimator.ofFloat(startScale, endScale);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                var scale = (float) animation.getAnimatedValue();
                // Only scaleX was captured, yet both axes are set from it, so a view with
                // different X and Y scales ends with Y equal to X.
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });

        return anim;
    }
}
