/*
 * Enlarges pages as they move away from the centre and fades them out, e.g. position 0.5 gives
 * scale 1.5 and alpha 0.5.
 */
package com.bradetro.gallery.hd.photoalbum.utils;

import android.view.View;

public final class ScaleFadeTransformer extends BaseTransformer {

    @Override
    protected final void onTransform(View page, float position) {

        float scale = Math.abs(position) + 1.f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setAlpha(position < -1.f || position > 1.f ? 0.f : 1.f - (scale - 1.f));
        if (position == -1.f)
            page.setTranslationX(-1 * page.getWidth());
    }
}
