package com.edmodo.cropper.util;

/**
 * This enum specifies the options for cropping.
 */
public enum CropperMode{
    /**
     * Constants are only names here; reordering them changes their ordinal values.
     */
    Custom,
    Ratio,
    Fixed
}
