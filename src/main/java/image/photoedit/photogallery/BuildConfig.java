package image.photoedit.photogallery;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
