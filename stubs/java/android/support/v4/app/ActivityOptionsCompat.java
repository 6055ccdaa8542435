// Stand-in for the support library's ActivityOptionsCompat: ARouter 1.5.2's
// Postcard.withOptionsCompat takes one and calls toBundle(); the support-v4 dependency is left out
// (it clashes with AndroidX). The app passes none. As in the library's base class, the plain
// options carry no bundle.
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {
    protected ActivityOptionsCompat() {
    }

    public Bundle toBundle() {
        return null;
    }
}
