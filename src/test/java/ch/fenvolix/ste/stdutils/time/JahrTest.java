/*
 * Tests Jahr, a calendar year built from a number or a Datum: day and week counts, leap rules,
 * first and last day, interval, ordering and the current year. Jahr.current follows Datum's static
 * fixed date, so that date is set and cleared around the call.
 */
package ch.fenvolix.ste.stdutils.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

class JahrTest
{
  @Test
  void kenntTageWochenUndGrenzen() throws ParseException
  {
    Jahr jahr = new Jahr(2004);
    assertEquals(366, jahr.getAnzahlTage());
    assertTrue(jahr.isSchaltJahr());
    // 2004 and 2026 both begin on a Thursday and have 53 weeks; 2005, which begins on a Saturday,
    // has 52.
    assertEquals(53, jahr.getAnzahlWochen());
    assertEquals(Calendar.THURSDAY, jahr.getErsterWochenTag());
    assertEquals(new Datum("01.01.2004"), jahr.getErsterTag());
    assertEquals(new Datum("31.12.2004"), jahr.getLetzterTag());
    assertEquals(new DatumInterval("01.01.2004", "31.12.2004"), jahr.getInterval());
  }

  @Test
  void schaltjahreUndWochen()
  {
    // 1900 is a century year not divisible by 400, so it is not a leap year; 2000 is divisible by
    // 400, so it is.
    assertFalse(new Jahr(1900).isSchaltJahr());
    assertTrue(new Jahr(2000).isSchaltJahr());
    assertEquals(365, new Jahr(2005).getAnzahlTage());
    assertEquals(52, new Jahr(2005).getAnzahlWochen());
    assertEquals(53, new Jahr(2026).getAnzahlWochen());
    assertThrows(IllegalArgumentException.class, () -> new Jahr(999));
  }

  @Test
  void ordnetUndKenntAktuellesJahr() throws ParseException
  {
    assertTrue(new Jahr(2004).compareTo(new Jahr(2005)) < 0);
    assertTrue(new Jahr(2005).compareTo(new Jahr(2004)) > 0);
    assertEquals(0, new Jahr(new Datum("15.06.2004")).compareTo(new Jahr(2004)));
    assertEquals(new Jahr(2004), new Jahr(new Datum("31.12.2004")));
    // Comparing with null throws IllegalArgumentException rather than NullPointerException.
    assertThrows(IllegalArgumentException.class, () -> new Jahr(2004).compareTo(null));
    Datum.setFixedCurrentDate(new Datum("15.06.2001"));
    try
    {
      assertEquals(new Jahr(2001), Jahr.current());
    }
    finally
    {
      Datum.unsetFixedCurrentDate();
    }
  }
}
