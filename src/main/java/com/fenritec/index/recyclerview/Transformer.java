package com.fenritec.index.recyclerview;

import android.view.View;

/** Shrinks and fades the gallery items by their distance from the centre. */
public class Transformer implements GalleryLayoutManager.ItemTransformer {
    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        float scale = 1 - 0.2f * Math.abs(fraction);
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.setAlpha(1 - 0.4f * Math.abs(fraction));
    }
}
