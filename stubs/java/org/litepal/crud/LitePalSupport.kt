// Stand-in for LitePal's LitePalSupport (org.litepal.crud): LitePal is not served by any
// registry. The app's models only extend it; they are counted with org.litepal.LitePal.count.
package org.litepal.crud

abstract class LitePalSupport
