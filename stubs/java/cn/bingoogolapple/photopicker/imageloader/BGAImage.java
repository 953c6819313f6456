// Stand-in for BGAPhotoPicker's image loader holder (library not served in a fitting version).
package cn.bingoogolapple.photopicker.imageloader;

public class BGAImage {
    private static BGAImageLoader sImageLoader;

    private BGAImage() {
    }

    public static void setImageLoader(BGAImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    /**
     * The loader set by setImageLoader; the preview screen cannot work without one.
     */
    public static BGAImageLoader getImageLoader() {
        if (sImageLoader == null) {
            throw new IllegalStateException("BGAImage.setImageLoader was not called");
        }
        return sImageLoader;
    }
}
