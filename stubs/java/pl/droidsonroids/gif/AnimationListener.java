// Stand-in for android-gif-drawable's AnimationListener (pl.droidsonroids.gif): the served library
// runs only on Android's native code, which the JVM cannot load. Only the member the app uses.
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** Called when a loop of the animation ends; loopNumber is 0-based. */
    void onAnimationCompleted(int loopNumber);
}
