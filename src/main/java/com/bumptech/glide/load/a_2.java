/*
 * Finds an image's orientation or type by asking a list of header parsers in order and returning
 * the first definite answer. Each public method turns one input kind (a rewindable file
 * descriptor, an input stream or a byte buffer) into a small callback, and the private loops c and
 * g run that callback over the parsers. Streams are marked once and reset after each parser, and
 * descriptors are rewound, so each parser reads from the start.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {

  /**
   * Each parser gets its own new buffered stream over the descriptor, so no parser depends on
   * another's read position.
   */
  public static int a(List<ImageHeaderParser> parsers,
                      final ParcelFileDescriptorRewinder rewinder,
                      final ArrayPool byteArrayPool) throws IOException {
    return c(parsers, new f_2() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          // Close failures are swallowed so they cannot replace the parser's result or exception.
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Ignored.
            }
          }
          // Rewinds again in finally, which leaves the descriptor at its start for the next parser
          // or the caller even when the parser throws.
          rewinder.rewindAndGet();
        }
      }
    });
  }

  public static int b(List<ImageHeaderParser> parsers,
                      final InputStream is,
                      final ArrayPool byteArrayPool) throws IOException {
    // A null stream yields -1, the same value c returns when no parser knows the orientation.
    if (is == null) {
      return -1;
    }

    final InputStream markStream;

    // Every parser re-reads from one mark, so a stream without mark support is wrapped in a
    // buffered stream that supports it, using buffers from the pool.
    if (!is.markSupported()) {
      markStream = new RecyclableBufferedInputStream(is, byteArrayPool);
    } else {
      markStream = is;
    }

    // Read limit of 5 MiB so every parser can reset to the start.
    markStream.mark(5242880);
    return c(parsers, new f_2() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(markStream, byteArrayPool);
        } finally {
          // Reset in finally returns to the mark even if the parser throws, so the next parser
          // sees the same bytes.
          markStream.reset();
        }
      }
    });
  }

  /**
   * Returns the first result other than -1; for example, parsers returning -1 then 6 give 6, and
   * any later parser is never asked. An empty list gives -1, and an exception from a parser stops
   * the loop and propagates.
   */
  private static int c(List<ImageHeaderParser> parsers, f_2 parser)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser imageHeaderParser = parsers.get(i);
      int orientation = parser.a(imageHeaderParser);
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  public static ImageType d(List<ImageHeaderParser> parsers,
                            final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool)
      throws IOException {
    return g(parsers, new g_2() {
      @Override
      public ImageType a(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.getType(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Ignored.
            }
          }
          rewinder.rewindAndGet();
        }
      }
    });
  }

  public static ImageType e(List<ImageHeaderParser> parsers,
                            final InputStream is,
                            final ArrayPool byteArrayPool) throws IOException {
    // A null stream yields UNKNOWN without consulting any parser.
    if (is == null) {
      return ImageType.UNKNOWN;
    }

    final InputStream markStream;

    if (!is.markSupported()) {
      markStream = new RecyclableBufferedInputStream(is, byteArrayPool);
    } else {
      markStream = is;
    }

    // Read limit of 5 MiB so every parser can reset to the start.
    markStream.mark(5242880);
    return g(parsers, new g_2() {
      @Override
      public ImageType a(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(markStream);
        } finally {
          markStream.reset();
        }
      }
    });
  }

  public static ImageType f(List<ImageHeaderParser> parsers,
                            final ByteBuffer buffer)
      throws IOException {
    if (buffer == null) {
      return ImageType.UNKNOWN;
    }

    // The same buffer instance goes to every parser, and this code does not reset its position
    // between calls.
    return g(parsers, new g_2() {
      @Override
      public ImageType a(ImageHeaderParser parser) throws IOException {
        return parser.getType(buffer);
      }
    });
  }

  /**
   * Returns the first type other than UNKNOWN, or UNKNOWN for an empty list or when every parser
   * gives up.
   */
  private static ImageType g(List<ImageHeaderParser> parsers, g_2 parser)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser imageHeaderParser = parsers.get(i);
      ImageType type = parser.a(imageHeaderParser);
      if (type != ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageType.UNKNOWN;
  }

  /**
   * These callbacks let c and g share one loop across input kinds: f_2 yields an orientation and
   * g_2 an image type.
   */
  private interface f_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  private interface g_2 {
    ImageType a(ImageHeaderParser parser) throws IOException;
  }
}
