/*
 * Checks DatumInterval on dates within one year, using the helpers i and d, which append the year
 * to day.month text. Both ends belong to an interval: a one-day interval has length 1, and
 * intervals that only touch at one day overlap. intersect and gap return null, and cut returns an
 * empty array, when nothing remains; construction refuses an end before the begin and a null date.
 */
package ch.fenvolix.ste.stdutils.time;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class DatumIntervalTest
{
  private static DatumInterval i(String pBegin, String pEnd) throws ParseException
  {
    return new DatumInterval(pBegin + ".2004", pEnd + ".2004");
  }

  private static Datum d(String pText) throws ParseException
  {
    return new Datum(pText + ".2004");
  }

  @Test
  void schneidetUndMisstDauer() throws ParseException
  {
    DatumInterval januar = i("01.01", "31.01");
    // The intersection keeps the later begin and the earlier end: 10.01 from the argument and
    // 31.01 from januar.
    assertEquals(i("10.01", "31.01"), januar.intersect(i("10.01", "20.02")));
    // Counting both ends, 01.01 to 31.01 is 31 days.
    assertEquals(31, januar.getDuration().getLengthDays());
    assertTrue(januar.contains(d("15.01")));
  }

  @Test
  void enthaeltInklusiveGrenzen() throws ParseException
  {
    DatumInterval intervall = i("01.01", "10.01");
    assertTrue(intervall.contains(d("01.01")));
    assertTrue(intervall.contains(d("10.01")));
    assertFalse(intervall.contains(d("11.01")));
    assertFalse(intervall.contains(new Datum("31.12.2003")));
    // An interval contains itself, and containing another needs both of its ends inside; 11.01
    // lies one day past the end.
    assertTrue(intervall.contains(intervall));
    assertTrue(intervall.contains(i("02.01", "09.01")));
    assertFalse(intervall.contains(i("02.01", "11.01")));
    assertThrows(IllegalArgumentException.class, () -> intervall.contains((Datum)null));
  }

  @Test
  void ueberlappt() throws ParseException
  {
    DatumInterval intervall = i("01.01", "10.01");
    // Sharing the single day 10.01 is enough to overlap, whichever interval is asked.
    assertTrue(intervall.overlaps(i("10.01", "20.01")));
    assertTrue(i("10.01", "20.01").overlaps(intervall));
    assertTrue(intervall.overlaps(i("03.01", "05.01")));
    assertTrue(i("03.01", "05.01").overlaps(intervall));
    assertFalse(intervall.overlaps(i("11.01", "20.01")));
    assertFalse(i("11.01", "20.01").overlaps(intervall));
  }

  @Test
  void schnittmengeUndLuecke() throws ParseException
  {
    DatumInterval intervall = i("01.01", "10.01");
    assertEquals(i("10.01", "10.01"), intervall.intersect(i("10.01", "20.01")));
    assertNull(intervall.intersect(i("11.01", "20.01")));
    // The gap is the days strictly between the intervals: 11.01 to 14.01 lie between an end at
    // 10.01 and a begin at 15.01, whichever side calls it.
    assertEquals(i("11.01", "14.01"), intervall.gap(i("15.01", "20.01")));
    assertEquals(i("11.01", "14.01"), i("15.01", "20.01").gap(intervall));
    // Adjacent intervals with no free day between them have no gap, and neither do overlapping
    // ones.
    assertNull(intervall.gap(i("11.01", "20.01")));
    assertNull(i("11.01", "20.01").gap(intervall));
    assertNull(intervall.gap(i("05.01", "20.01")));
  }

  @Test
  void schneidetAus() throws ParseException
  {
    DatumInterval januar = i("01.01", "31.01");
    // Cutting out a middle part leaves two pieces, each ending or starting one day away from the
    // removed part.
    assertArrayEquals(new DatumInterval[] {i("01.01", "09.01"), i("16.01", "31.01")}, januar.cut(i("10.01", "15.01")));
    assertArrayEquals(new DatumInterval[] {i("16.01", "31.01")}, januar.cut(i("01.01", "15.01")));
    assertArrayEquals(new DatumInterval[] {i("01.01", "09.01")}, januar.cut(i("10.01", "20.02")));
    // Cutting the whole interval, or a larger one that covers it, leaves an empty array rather
    // than null.
    assertArrayEquals(new DatumInterval[0], januar.cut(i("01.01", "31.01")));
    assertArrayEquals(new DatumInterval[0], januar.cut(new DatumInterval("01.12.2003", "01.02.2004")));
    // A cut that does not touch the interval returns an array holding the interval itself.
    assertArrayEquals(new DatumInterval[] {januar}, januar.cut(i("01.02", "10.02")));
  }

  @Test
  void vergleichtUndPrueftReihenfolge() throws ParseException
  {
    assertEquals(1, i("05.01", "05.01").getDuration().getLengthDays());
    assertEquals(i("01.01", "10.01").hashCode(), i("01.01", "10.01").hashCode());
    assertFalse(i("01.01", "10.01").equals(i("01.01", "11.01")));
    assertFalse(i("01.01", "10.01").equals(i("02.01", "10.01")));
    // ALWAYS reaches both the begin and the end of time, while an ordinary interval reaches
    // neither.
    assertTrue(DatumInterval.ALWAYS.isBeginOfTime() && DatumInterval.ALWAYS.isEndOfTime());
    assertFalse(i("01.01", "10.01").isBeginOfTime() || i("01.01", "10.01").isEndOfTime());
    // A begin after the end is refused at construction, with a message starting with this text.
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> i("02.01", "01.01"));
    assertTrue(e.getMessage().startsWith("Begin date must be before end date"));
    // A null begin is rejected even when the end is the valid Datum.END.
    assertThrows(IllegalArgumentException.class, () -> new DatumInterval(null, Datum.END));
  }
}
