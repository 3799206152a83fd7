/*
 * Checks Duration's signed day, month and year counts between two dates, built from text or
 * through Datum.duration.
 */
package ch.fenvolix.ste.stdutils.time;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.Test;

class DurationTest
{
  @Test
  void zaehltTageInklusiveUndMitVorzeichen() throws ParseException
  {
    // Day counts include both ends and carry the direction's sign, so a single day gives 1 and the
    // reverse of 3 gives -3.
    assertEquals(3, new Duration("01.01.2004", "03.01.2004").getLengthDays());
    assertEquals(-3, new Duration("03.01.2004", "01.01.2004").getLengthDays());
    assertEquals(1, new Duration("01.01.2004", "01.01.2004").getLengthDays());
    // java.time excludes the end day, so adding 1 yields the inclusive count.
    long tage = ChronoUnit.DAYS.between(LocalDate.of(1950, 3, 1), LocalDate.of(2004, 10, 31)) + 1;
    assertEquals(tage, new Datum("01.03.1950").duration(new Datum("31.10.2004")).getLengthDays());
  }

  @Test
  void zaehltMonateUndJahre() throws ParseException
  {
    // Months count calendar months only: 31.01 to 01.02 is 1. 15.01.2004 to 15.12.2005 is 12 + 11
    // = 23 months and 1 whole year, and both are negated when the dates are reversed.
    Duration dauer = new Duration("31.01.2004", "01.02.2004");
    assertEquals(1, dauer.getLengthMonth());
    assertEquals(0, dauer.getLengthYear());
    dauer = new Duration("15.01.2004", "15.12.2005");
    assertEquals(23, dauer.getLengthMonth());
    assertEquals(1, dauer.getLengthYear());
    dauer = new Duration("15.12.2005", "15.01.2004");
    assertEquals(-23, dauer.getLengthMonth());
    assertEquals(-1, dauer.getLengthYear());
  }
}
