/*
 * Unit tests for Datum, a day-precision date: parsing and formatting in several patterns, the
 * BEGIN and END sentinels, shifting by day, month and year, ordering, and conversion to
 * java.util.Date, java.sql types and Calendar. Most dates come from the helper d, so every test
 * also exercises the default dotted pattern. The fixed-current-date test changes static state and
 * restores it in finally.
 */
package ch.fenvolix.ste.stdutils.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DatumTest
{
  /**
   * Uses the one-argument constructor with the default day.month.year pattern; a ParseException
   * simply fails the calling test.
   */
  private static Datum d(String pText) throws ParseException
  {
    return new Datum(pText);
  }

  @Test
  void parstFormatiertUndVerschiebt() throws ParseException
  {
    Datum datum = d("31.01.2004");
    assertEquals(2004, datum.getYear());
    assertEquals(1, datum.getMonth());
    assertEquals(31, datum.getDay());
    assertEquals("31.01.2004", datum.toString());
    assertEquals(d("01.02.2004"), datum.next());
    // A month after 31 January clamps to February's last day, 29 in leap year 2004, instead of
    // spilling into March.
    assertEquals(d("29.02.2004"), datum.shiftMonth(1));
  }

  @Test
  void parstAndereFormateUndWeistFalschenTextZurueck() throws ParseException
  {
    assertEquals(d("24.07.2006"), new Datum("2006-07-24", Datum.XML_FORMAT));
    assertEquals(d("24.07.2006"), Datum.valueOf("24072006", Datum.TTMMJJJJ));
    // Nicht 10 Zeichen lang: der Weg über SimpleDateFormat
    assertEquals(d("01.02.2006"), Datum.valueOf("1.2.2006"));
    assertEquals("2006-07-24", d("24.07.2006").toXmlString());
    assertEquals("2006.07.24", d("24.07.2006").toString(Datum.JJJJ_MM_TT));
    // The rejected inputs cover wrong separators, a non-numeric day, day 32, month 13, year 0999
    // and text that is no date. Each one is passed as the message, so a failure names it.
    for (String falsch : new String[] {"24-07-2006", "24.07-2006", "xx.07.2006", "32.01.2006", "01.13.2006",
        "01.01.0999", "abc"})
    {
      assertThrows(ParseException.class, () -> new Datum(falsch), falsch);
    }
    assertThrows(ParseException.class, () -> new Datum("abc", Datum.XML_FORMAT));
    // Null text and out-of-range numeric fields throw IllegalArgumentException rather than
    // ParseException.
    assertThrows(IllegalArgumentException.class, () -> new Datum((String)null));
    assertThrows(IllegalArgumentException.class, () -> new Datum(2004, 13, 1));
    assertThrows(IllegalArgumentException.class, () -> new Datum(2004, 1, 32));
    assertThrows(IllegalArgumentException.class, () -> new Datum(999, 1, 1));
  }

  @Test
  void beginUndEndAlsUnendlich() throws ParseException
  {
    assertEquals("-\u221E", Datum.BEGIN.toString());
    assertEquals("\u221E", Datum.END.toString());
    // The infinity text parses back to equal constants, and an explicit pattern shows BEGIN's real
    // date, 01.01.1900.
    assertEquals(Datum.BEGIN, d(Datum.BEGIN.toString()));
    assertEquals(Datum.END, d(Datum.END.toString()));
    assertEquals("01.01.1900", Datum.BEGIN.toString(Datum.TT_MM_JJJJ));
    assertTrue(new Datum(1900, 1, 1).isBegin());
    assertTrue(new Datum(9999, 12, 31).isEnd());
    // BEGIN is an ordinary date for arithmetic: its predecessor is 31.12.1899, not BEGIN again.
    assertEquals("31.12.1899", Datum.BEGIN.previous().toString());
  }

  @Test
  void verschiebtUeberMonatJahrUndSchalttag() throws ParseException
  {
    assertEquals(d("01.01.2005"), d("31.12.2004").next());
    assertEquals(d("31.12.2004"), d("01.01.2005").previous());
    assertEquals(d("29.02.2004"), d("01.03.2004").previous());
    assertEquals(d("01.03.2005"), d("28.02.2005").next());
    assertEquals(d("01.01.2005"), d("01.01.2004").shift(366));
    // A 29 February moved to a non-leap year clamps to the 28th, while four years back keeps the
    // 29th.
    assertEquals(d("28.02.2005"), d("29.02.2004").shiftYear(1));
    assertEquals(d("29.02.2000"), d("29.02.2004").shiftYear(-4));
    assertEquals(d("30.11.2004"), d("31.01.2005").shiftMonth(-2));
  }

  @Test
  void vergleicht() throws ParseException
  {
    Datum frueh = d("31.12.2004");
    Datum spaet = d("01.01.2005");
    assertTrue(frueh.before(spaet));
    assertFalse(spaet.before(frueh));
    assertTrue(spaet.after(frueh));
    // compareTo must return exactly -1, 0 or 1, not just a sign.
    assertEquals(-1, frueh.compareTo(spaet));
    assertEquals(1, spaet.compareTo(frueh));
    assertEquals(0, frueh.compareTo(d("31.12.2004")));
    assertEquals(frueh.hashCode(), d("31.12.2004").hashCode());
    assertFalse(frueh.equals("31.12.2004"));
  }

  @Test
  void wandeltInDateTimestampUndCalendar() throws ParseException
  {
    Datum datum = d("24.07.2006");
    Calendar cal = Calendar.getInstance();
    // Read through a default-zone Calendar, the converted Date must show the same day at hour 0.
    cal.setTime(datum.asUtilDate());
    assertEquals(2006, cal.get(Calendar.YEAR));
    assertEquals(Calendar.JULY, cal.get(Calendar.MONTH));
    assertEquals(24, cal.get(Calendar.DAY_OF_MONTH));
    assertEquals(0, cal.get(Calendar.HOUR_OF_DAY));
    assertEquals(datum, Datum.valueOf(datum.asUtilDate()));
    assertEquals("2006-07-24", datum.asSqlDate().toString());
    assertEquals(datum, new Datum(datum.asSqlDate().getTime()));

    cal.setTime(datum.asSqlDateWithMaxTime());
    assertEquals(24, cal.get(Calendar.DAY_OF_MONTH));
    assertEquals(23, cal.get(Calendar.HOUR_OF_DAY));
    assertEquals(59, cal.get(Calendar.SECOND));

    // A timestamp at 15:00 on the same day still maps to the same Datum, so valueOf drops the time
    // of day.
    cal.set(Calendar.HOUR_OF_DAY, 15);
    assertEquals(datum, Datum.valueOf(new Timestamp(cal.getTimeInMillis())));

    // Converting a second date afterwards must leave the first Calendar unchanged, so each
    // toCalendar call returns its own instance.
    Calendar kopie = datum.toCalendar();
    d("01.01.2000").toCalendar();
    assertEquals(24, kopie.get(Calendar.DAY_OF_MONTH));

    // END converts to a late-evening time, and valueOf turns the converted END and BEGIN back into
    // the identical constants, checked with assertSame.
    cal.setTime(Datum.END.asUtilDate());
    assertEquals(23, cal.get(Calendar.HOUR_OF_DAY));
    assertSame(Datum.END, Datum.valueOf(Datum.END.asUtilDate()));
    assertSame(Datum.BEGIN, Datum.valueOf(Datum.BEGIN.asSqlDate()));
    assertThrows(IllegalArgumentException.class, () -> Datum.valueOf((Date)null));
  }

  @Test
  void festesAktuellesDatum() throws ParseException
  {
    Datum fest = d("15.06.2001");
    // current() then returns this very instance, not a copy.
    Datum.setFixedCurrentDate(fest);
    try
    {
      assertSame(fest, Datum.current());
    }
    finally
    {
      Datum.unsetFixedCurrentDate();
    }
    // Once unset, current() follows the clock again; this holds unless the run happens on
    // 15.06.2001.
    assertFalse(fest.equals(Datum.current()));
  }

  @Test
  void rolltZumWochentagUndKenntMonatsgrenzen() throws ParseException
  {
    // 30.04.2004 ist ein Freitag; roll bleibt im Monat
    assertEquals(d("05.04.2004"), d("30.04.2004").rollingUpToDayOfWeek(Calendar.MONDAY));
    // A date already on the wanted weekday stays put; from Tuesday 01.12.2026 the roll moves
    // forward to Friday.
    assertEquals(d("30.04.2004"), d("30.04.2004").rollingUpToDayOfWeek(Calendar.FRIDAY));
    assertEquals(d("04.12.2026"), d("01.12.2026").rollingUpToDayOfWeek(Calendar.FRIDAY));
    assertTrue(d("29.02.2004").isMonatsende());
    assertFalse(d("28.02.2004").isMonatsende());
    assertTrue(d("01.03.2004").isMonatsanfang());
    assertFalse(d("02.03.2004").isMonatsanfang());
  }
}
