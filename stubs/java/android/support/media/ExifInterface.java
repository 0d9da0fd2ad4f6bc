// Stand-in for the support library's ExifInterface, which Picasso's file loads call and no registry
// serves: it hands on to the platform's ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exifInterface;

    /**
     * Only this constructor and getAttributeInt exist here. The support library's class also
     * offers stream constructors and many more getters and setters.
     */
    public ExifInterface(String filename) throws IOException {
        exifInterface = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exifInterface.getAttributeInt(tag, defaultValue);
    }
}
