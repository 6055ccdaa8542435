// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif): the served library
// runs only on Android's native code. The app only sets GifDrawables on it, which a plain
// ImageView shows, so it is an ImageView usable from layouts.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
