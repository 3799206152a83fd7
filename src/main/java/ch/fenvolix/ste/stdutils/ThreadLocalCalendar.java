/*
 * Gives each thread a lazily created Calendar for the DefaultLocale.get() locale.
 */
package ch.fenvolix.ste.stdutils;

import java.util.Calendar;

public class ThreadLocalCalendar extends ThreadLocal<Calendar> {

  @Override
  protected Calendar initialValue() {
    return Calendar.getInstance(DefaultLocale.get());
  }
}
