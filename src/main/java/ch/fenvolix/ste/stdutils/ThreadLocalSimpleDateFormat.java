/*
 * Gives each thread its own SimpleDateFormat, since one instance is not synchronized for shared
 * use; each is created on the thread's first get() from the pattern and time zone fixed at
 * construction.
 */
package ch.fenvolix.ste.stdutils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ThreadLocalSimpleDateFormat extends ThreadLocal<SimpleDateFormat> {

  private final String format;
  private final TimeZone tz;

  public ThreadLocalSimpleDateFormat() {
    this.format = null;
    this.tz = null;
  }

  public ThreadLocalSimpleDateFormat(final String format) {
    this.format = format;
    this.tz = null;
  }

  public ThreadLocalSimpleDateFormat(final String format,
                                     final TimeZone tz) {
    this.format = format;
    this.tz = tz;
  }

  @Override
  protected SimpleDateFormat initialValue() {
    // Without a pattern, the default pattern of new SimpleDateFormat() is used.
    final SimpleDateFormat sdf = this.format == null ? new SimpleDateFormat() : new SimpleDateFormat(this.format);
    // With a null zone the formatter keeps the JVM default time zone.
    if (tz != null) {
      sdf.setTimeZone(this.tz);
    }
    return sdf;
  }
}
