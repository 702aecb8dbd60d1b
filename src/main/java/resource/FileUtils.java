/*
 * Only holds the format list; the private constructor keeps the class from being instantiated.
 */
package resource;

/**
 * The formats that the editors save their pictures in, the first the default (lossless).
 */
public final class FileUtils {
    public static final String[] FORMATS = {"png", "jpg"};

    private FileUtils() {
    }
}
