package com.fenritec.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public final class KeyboardUtils {

    /**
     * adjustResize does not shrink a layout drawn behind the status bar (Android issue 5497): pad the
     * content's bottom by the height the soft keyboard covers instead.
     */
    public static void fixAndroidBug5497(final Activity activity) {
        final FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) return;
        final int paddingBottom = child.getPaddingBottom();
        final View decor = activity.getWindow().getDecorView();
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int covered = decor.getBottom() - visible.bottom;
            // A small gap is the navigation bar, not a keyboard.
            int keyboard = covered > decor.getHeight() / 5 ? covered : 0;
            if (child.getPaddingBottom() != paddingBottom + keyboard) {
                child.setPadding(child.getPaddingLeft(), child.getPaddingTop(),
                        child.getPaddingRight(), paddingBottom + keyboard);
            }
        });
    }
}
