// Stand-in for android-gif-drawable's AnimationListener.
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** A loop of the animation ended; loopNumber counts from 0. */
    void onAnimationCompleted(int loopNumber);
}
