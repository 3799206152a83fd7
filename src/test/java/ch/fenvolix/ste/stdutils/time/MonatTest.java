/*
 * Tests Monat, a month of a given year: parsing in several patterns, length, first and last day,
 * stepping across year ends, interval, ordering and the current month. Monat.current depends on
 * Datum's static fixed current date, so each such test clears that date in finally.
 */
package ch.fenvolix.ste.stdutils.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class MonatTest
{
  @Test
  void parstUndKenntLaenge() throws ParseException
  {
    Monat februar = new Monat("02.2004");
    assertEquals("02.2004", februar.toString());
    // February 2004 has 29 days because 2004 is a leap year, and its month end is that 29th.
    assertEquals(29, februar.getMonatsLaenge());
    assertEquals(new Datum("29.02.2004"), februar.getMonatsEnde());
    assertEquals(new Monat("03.2004"), februar.getNextMonat());
  }

  @Test
  void andereFormateUndFalscherText() throws ParseException
  {
    assertEquals(new Monat(Monat.FEBRUAR, 2004), new Monat("200402", Monat.YYYYMM));
    // A full date parsed with Datum's pattern keeps only month and year, so the 15th is dropped,
    // and the same holds when the Monat is built from a Datum.
    assertEquals(new Monat(Monat.FEBRUAR, 2004), new Monat("15.02.2004", Datum.TT_MM_JJJJ));
    assertEquals(new Datum("01.02.2004"), new Monat(new Datum("15.02.2004")).getMonatsBeginn());
    assertEquals("200402", new Monat(Monat.FEBRUAR, 2004).toString(Monat.YYYYMM));
    // A month name is not accepted as text, while month 13 as a number is an argument error, not a
    // parse error.
    assertThrows(ParseException.class, () -> new Monat("Mai"));
    assertThrows(IllegalArgumentException.class, () -> new Monat(13, 2004));
  }

  @Test
  void wechseltUeberDasJahrUndKenntMonatsende() throws ParseException
  {
    // Stepping forward from December or back from January crosses into the adjacent year.
    assertEquals(new Monat(Monat.JANUAR, 2005), new Monat(Monat.DEZEMBER, 2004).getNextMonat());
    assertEquals(new Monat(Monat.DEZEMBER, 2004), new Monat(Monat.JANUAR, 2005).getPreviousMonat());
    assertEquals(new Monat(Monat.MAERZ, 2004), new Monat(Monat.APRIL, 2004).getPreviousMonat());
    assertEquals(28, new Monat(Monat.FEBRUAR, 2005).getMonatsLaenge());
    assertEquals(31, new Monat(Monat.DEZEMBER, 2004).getMonatsLaenge());
    // The interval spans the whole month, from its first day through its last.
    assertEquals(new DatumInterval("01.12.2004", "31.12.2004"), new Monat(Monat.DEZEMBER, 2004).getInterval());
  }

  @Test
  void ordnetUndKenntAktuellenMonat() throws ParseException
  {
    Monat dezember = new Monat(Monat.DEZEMBER, 2004);
    Monat januar = new Monat(Monat.JANUAR, 2005);
    assertTrue(dezember.compareTo(januar) < 0);
    assertTrue(januar.compareTo(dezember) > 0);
    assertEquals(0, dezember.compareTo(new Monat("12.2004")));
    assertTrue(dezember.before(januar) && januar.after(dezember));
    assertFalse(dezember.after(januar));
    // Equal months built in different ways must share a hash code, which keeps equals and hashCode
    // consistent.
    assertEquals(dezember.hashCode(), new Monat("12.2004").hashCode());
    Datum.setFixedCurrentDate(new Datum("15.06.2001"));
    try
    {
      assertEquals(new Monat(Monat.JUNI, 2001), Monat.current());
    }
    finally
    {
      Datum.unsetFixedCurrentDate();
    }
  }
}
