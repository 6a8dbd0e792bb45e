// Part of the host, not of the plug-in: the device decodes image files. Robolectric's image decoder
// stands in for the device's, but opens no file at SDK 35; this reads the file through it.
package host;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

@Implements(ImageDecoder.class)
public class FileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source source) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
    }
}
