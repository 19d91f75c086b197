/*
 * A Robolectric shadow for ImageDecoder.decodeBitmap that reads the source's resolver and URI and
 * decodes the stream with BitmapFactory.
 */
package com.cynedor.wowradio.misc;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's legacy ImageDecoder shadow lacks the file-descriptor entry SDK 35 uses for a
 * content source, so a picked picture decodes to nothing on the host; this decodes such a source
 * through the host's BitmapFactory.
 */
@Implements(ImageDecoder.class)
public class HostImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static Bitmap decodeBitmap(ImageDecoder.Source source) throws IOException {
        // The source's private mResolver and mUri fields are read by reflection, so field names in
        // the platform class must match.
        ContentResolver resolver = ReflectionHelpers.getField(source, "mResolver");
        Uri uri = ReflectionHelpers.getField(source, "mUri");
        // try-with-resources closes the stream; if the bytes are not an image, BitmapFactory's
        // null is returned as is.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
