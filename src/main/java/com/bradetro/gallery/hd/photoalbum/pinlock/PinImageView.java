/*
 * Image view for one PIN dot: on selection it runs a 200 ms alpha fade-in from 0.2 to full
 * opacity, while deselection only changes the selected state.
 */
package com.bradetro.gallery.hd.photoalbum.pinlock;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PinImageView extends ImageView {
    public PinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0.2F, 0.4F, 0.8F, 1.0F);
            animator.setDuration(200);
            animator.start();
        }
    }
}
