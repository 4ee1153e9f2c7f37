package com.bradetro.gallery.hd.photoalbum.utils.animation;

/**
 * The entrance animations ViewAnimator can play.
 */
public enum AnimationType {
    /**
     * Each constant needs a case in ViewAnimator.animate; without one, animate starts an empty
     * set.
     */
    ZoomIn
}
