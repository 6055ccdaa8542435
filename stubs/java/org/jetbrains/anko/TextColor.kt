// Stand-in for Anko's TextView.textColor extension (org.jetbrains.anko): Anko is not served by
// any registry, and this one property is all the app uses of it.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
