package com.valnovik.common.util;

import com.valnovik.webcomponent.commonbusiness.utils.ImageCompressUtils;

/**
 * Image compression, handed on to ImageCompressUtils.
 */
public class ImageFactory {

    /**
     * Writes the image at path as a JPEG of the given quality into the app cache and returns
     * the new file's path, or null when path is empty or missing.
     */
    public static String compressByQuality(String path, int quality) {
        return ImageCompressUtils.compressByQuality(path, quality);
    }
}
