package com.zero.magicshow.core.filter.utils;

/**
 * Stand-in for MagicShow's filter types (not served): no filter, the adjustments the editors name,
 * then the picture filters the filter lists offer.
 */
public enum MagicFilterType {
    NONE,
    BRIGHTNESS, CONTRAST, EXPOSURE, HUE, SATURATION, SHARPEN, IMAGE_ADJUST,
    WARM, COOL, SEPIA, GRAY, VIVID, FADE, INVERT
}
