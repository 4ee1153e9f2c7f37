/*
 * Applies one of four page animations, chosen at construction by a TransformType code; position is
 * the page's offset from the centre in page widths, with 0 meaning centred. CUBE only rotates the
 * page. The other three compute scale, horizontal translation and alpha and then set them
 * together. An unknown code leaves the page untouched.
 */
package com.bradetro.gallery.hd.photoalbum.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ViewPagerTransformer implements ViewPager.PageTransformer {
    private final int transformType;

    public ViewPagerTransformer(int transformType) {
        this.transformType = transformType;
    }

    @Override
    public final void transformPage(View view, float position) {
        float scale = 1.0f;
        float pageTranslationX = 0.0f;
        float alpha = 1.0f;
        switch (transformType) {
            case TransformType.ZOOM_OUT:
                // Only a page coming in from the right (0 to 1) changes; at 0.5 the scale is
                // 0.875, the translation is minus half the width and alpha is 0.5.
                if (position > 0 && position < 1) {
                    scale = (1 - Math.abs(position)) * 0.25f + 0.75f;
                    pageTranslationX = -position * view.getWidth();
                    alpha = 1 - position;
                }
                break;
            case TransformType.FADE_SCALE:
                if (position >= -1 && position <= 1) {
                    // Scale bottoms out at 0.85 and alpha maps scale 0.85..1 onto 0.5..1; at
                    // position 0.1 the scale is 0.9 and alpha about 0.667.
                    scale = Math.max(0.85f, 1 - Math.abs(position));
                    float vMargin = view.getHeight() * (1 - scale) / 2.0f;
                    float hMargin = view.getWidth() * (1 - scale) / 2.0f;
                    if (position < 0) {
                        pageTranslationX = hMargin - vMargin / 2;
                    } else {
                        pageTranslationX = -hMargin + vMargin / 2;
                    }

                    alpha = 0.5f + (scale - 0.85f) / 0.14999998f * 0.5f;
                }
                break;
            case TransformType.STACK:
                if (position < 0 && position > -1) {
                    // Only a page leaving to the left changes; at -0.5 the scale is 0.925, alpha
                    // is 0.5 and the translation is plus half the width, which holds the page in
                    // place under the next one.
                    scale = Math.abs(Math.abs(position) - 1) * 0.14999998f + 0.85f;
                    alpha = Math.max(0.35f, 1 - Math.abs(position));
                    float offset = position * (-view.getWidth());
                    if (offset > -view.getWidth()) {
                        pageTranslationX = offset;
                    }
                }
                break;
            case TransformType.CUBE:
                // Position 1 gives -30 degrees; alpha, scale and translation are not set in this
                // branch.
                view.setRotationY(position * -30f);
                return;
            default:
                return;
        }

        view.setAlpha(alpha);
        view.setTranslationX(pageTranslationX);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static final class TransformType {
        public static final int CUBE = 1;
        public static final int ZOOM_OUT = 2;
        public static final int FADE_SCALE = 3;
        public static final int STACK = 4;
        private static final int[] ALL_VALUES = {CUBE, ZOOM_OUT, FADE_SCALE, STACK};

        public static int[] values() {
            // Returns a copy, so callers cannot change the shared array.
            return ALL_VALUES.clone();
        }

        protected TransformType() {
        }
    }
}
