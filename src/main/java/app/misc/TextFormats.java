/*
 * Formats an integer count with thousands grouping and inserts it as the only argument into a
 * format string the caller supplies. The static formatCount simply forwards to one shared
 * CountFormatter, which holds no state, so calls from anywhere go through the same instance.
 */
package app.misc;

import java.text.DecimalFormat;
import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class TextFormats {

  public static final CountFormatter formatter = new CountFormatter(null);

  public static final String formatCount(String imageCountFormat, int count) {
    return formatter.format(imageCountFormat, count);
  }

  public static final class CountFormatter {
    private CountFormatter() {}

    public CountFormatter(DefaultConstructorMarker marker) {
      this();
    }

    // Inserts the count, grouped by thousands, into the given format
    public final String format(String imageCountFormat, int count) {
      Intrinsics.checkNotNullParameter(imageCountFormat, "imageCountFormat");
      // The grouping separator comes from the default locale's symbols, so 1234567 becomes
      // "1,234,567" in an English locale.
      final String formatted = new DecimalFormat("#,###").format(Integer.valueOf(count));

      StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
      // The number arrives as a String, so the format must consume it with %s; "%s images" with
      // 1234 gives "1,234 images", while a %d there would throw IllegalFormatConversionException.
      String result = String.format(imageCountFormat, Arrays.copyOf(new Object[] { formatted }, 1));
      Intrinsics.checkNotNullExpressionValue(result, "format(format, *args)");
      return result;
    }
  }
}
