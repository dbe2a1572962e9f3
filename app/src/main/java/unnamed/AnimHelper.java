/*
 * Plays a one-shot pop on two views together: the icon scales to 1.4x and back, and the other view
 * scales to 1.2x and back, all over 400 ms. The optional listener is called when the whole set
 * ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** The thumb-up animation: the icon and the view beside it pop, then the listener is told. */
public class AnimHelper {
    public static void playThumbUpAnimation(View icon, View other, final AnimationEndListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(icon, "scaleX", 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(icon, "scaleY", 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(other, "scaleX", 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(other, "scaleY", 1f, 1.2f, 1f));
        set.setDuration(400);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener may be null; then the animation just plays with no callback.
                if (listener != null) listener.onAnimationEnd();
            }
        });
        set.start();
    }
}
