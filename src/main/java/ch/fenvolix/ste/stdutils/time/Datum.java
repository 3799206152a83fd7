package ch.fenvolix.ste.stdutils.time;

import ch.fenvolix.ste.stdutils.DefaultLocale;
import ch.fenvolix.ste.stdutils.ThreadLocalCalendar;
import ch.fenvolix.ste.stdutils.Validate;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Diese Klasse stellt ein Datum in der Gregorianischen Zeitrechnung dar.
 */
public final class Datum implements Serializable, Comparable<Datum>
{
  /** Das erste Jahr das vom Framework verwaltet wird. */
  public static final int FIRST_YEAR = 1900;

  /** Das letzte Jahr das vom Framework verwaltet wird. */
  public static final int LAST_YEAR = 9999;

  /**
   * Text form of BEGIN. toString writes it and parseString reads it back as BEGIN.
   */
  public static final String STRING_BEGIN = "-\u221E";

  /**
   * Text form of END. toString writes it and parseString reads it back as END.
   */
  public static final String STRING_END = "\u221E";

  /**
   * BEGIN and END must be declared above the static block, because static initializers run in
   * textual order and the block reads them.
   */
  public static final Datum BEGIN = new Datum(FIRST_YEAR, 1, 1);
  public static final Datum END = new Datum(LAST_YEAR, 12, 31);

  /**
   * TT_MM_JJJJ is the default for toString and the string constructor, and it gets a parse path
   * without SimpleDateFormat.
   */
  public static final String TT_MM_JJJJ = "dd.MM.yyyy";
  public static final String TTMMJJJJ = "ddMMyyyy";
  public static final String JJJJ_MM_TT = "yyyy.MM.dd";
  public static final String XML_FORMAT = "yyyy-MM-dd";

  /** Für Serialisierung. */
  private static final long serialVersionUID = 1L;

  /** Das Datum des ersten Tages das vom Framework verwaltet wird. */
  private static final Date JUDATE_BEGIN;

  /** Das Datum des letzten Tages das vom Framework verwaltet wird. */
  private static final Date JUDATE_END;

  static
  {
    // Uses its own calendar because tCalendar is assigned further down and is still null while
    // this block runs.
    Calendar cal = Calendar.getInstance(DefaultLocale.get());
    // Calendar months are 0-based, hence the -1.
    cal.set(BEGIN.getYear(), BEGIN.getMonth() - 1, BEGIN.getDay(), 0, 0, 0);
    cal.set(Calendar.MILLISECOND, 0);
    JUDATE_BEGIN = cal.getTime();

    // END gets 23:59:59 so that as a java.util.Date it covers the whole last day.
    cal.set(END.getYear(), END.getMonth() - 1, END.getDay(), 23, 59, 59);
    cal.set(Calendar.MILLISECOND, 0);
    JUDATE_END = cal.getTime();
  }

  private static Datum sFixedCurrentDate = null;

  /**
   * One calendar per thread, because Calendar is mutable and not thread-safe.
   */
  private static ThreadLocalCalendar tCalendar = new ThreadLocalCalendar();

  /**
   * SimpleDateFormat is not thread-safe either, so formats are cached per thread.
   */
  private static ThreadLocalSDFCache sSimpleDate = new ThreadLocalSDFCache();

  /**
   * Packed year, month and day. See set for the layout.
   */
  private int mValue;
  
  /**
   * Erzeugt ein Datum aus Jahr, Monat (1-12) und Tag (1-31).
   * 
   * @param pYear Das Jahr (4-stellig)
   * @param pMonth Der Monat
   * @param pDay Der Tag
   */
  public Datum(int pYear, int pMonth, int pDay)
  {
    super();
    // Only the digit count of the year is checked, and the day is not matched against the month.
    // So 31.02.2004 is stored as given.
    if (pYear < 1000)
    {
      throw new IllegalArgumentException("Das Jahr muss 4 stellig sein (war " + pYear + ")");
    }
    if (pMonth < 1)
    {
      throw new IllegalArgumentException("Der Monat ist 1 basiert");
    }
    if (pMonth > 12)
    {
      throw new IllegalArgumentException("Es gibt nur 12 Monate");
    }
    if (pDay < 1)
    {
      throw new IllegalArgumentException("Der Tag ist 1 basiert");
    }
    if (pDay > 31)
    {
      throw new IllegalArgumentException("Es gibt maximal 31 Tage in einem Monat");
    }
    set(pDay, pMonth, pYear);
  }

  /**
   * Erzeugt ein Datum aus einem String im übergebenen Format.
   *
   * @param pDatumString Der Datumsstring
   * @param pFormatString Das Format
   * @throws ParseException Wenn der String nicht dem Format entspricht
   */
  public Datum(String pDatumString, String pFormatString) throws ParseException
  {
    super();
    if (pDatumString == null)
    {
      throw new IllegalArgumentException("Der Datumsstring darf nicht null sein");
    }
    if (pFormatString == null)
    {
      throw new IllegalArgumentException("Der Formatstring darf nicht null sein");
    }
    parseString(pDatumString, pFormatString);
  }

  /**
   * Erzeugt ein neues Datum aus dem übergebenen Wert.
   *
   * @param pTime Zeitwert, der in ein Datum umgewandelt werden soll
   */
  public Datum(long pTime)
  {
    super();
    // The date pTime falls on depends on the time zone of this thread's calendar.
    Calendar cal = tCalendar.get();
    cal.setTimeInMillis(pTime);
    if (isBegin(cal))
    {
      copyFrom(BEGIN);
    }
    else if (isEnd(cal))
    {
      copyFrom(END);
    }
    else
    {
      readFromCal(cal);
    }
  }

  /**
   * Erzeugt ein neues Datum aus dem übergebenen Wert.
   *
   * @param pDate Datum, welches intern abgespeichert werden soll
   */
  protected Datum(Date pDate)
  {
    super();
    if (pDate == null)
    {
      throw new IllegalArgumentException("date darf nicht null sein");
    }
    Calendar cal = tCalendar.get();
    cal.setTime(pDate);
    if (isBegin(cal))
    {
      copyFrom(BEGIN);
    }
    else if (isEnd(cal))
    {
      copyFrom(END);
    }
    else
    {
      readFromCal(cal);
    }
  }

  /**
  * Erzeugt ein Datum aus einem String im Format dd.MM.yyyy.
  *
  * @param pDatumString Der Datumsstring
  * @throws ParseException Wenn der String nicht dem Format entspricht
  */
 public Datum(String pDatumString) throws ParseException
 {
   super();
   Validate.notNull(pDatumString);
   parseString(pDatumString, Datum.TT_MM_JJJJ);
 }

  /**
   * Liefert das Datum zum übergebenen java.util.Date.
   *
   * @param pDate Das Datum
   * @return Das Datum
   */
  public static Datum valueOf(Date pDate)
  {
    // JUDATE_BEGIN.equals(null) is false, so null reaches the constructor and raises
    // IllegalArgumentException. An exact match returns the shared constant.
    if (JUDATE_BEGIN.equals(pDate))
    {
      return BEGIN;
    }
    if (JUDATE_END.equals(pDate))
    {
      return END;
    }
    return new Datum(pDate);
  }

  /**
   * Liefert das Datum zum übergebenen Timestamp.
   *
   * @param pDateTime Der Timestamp
   * @return Das Datum
   */
  public static Datum valueOf(java.sql.Timestamp pDateTime)
  {
    // A null Timestamp fails here. The time of day is dropped when the Datum is built.
    return valueOf(new Date(pDateTime.getTime()));
  }

  /**
   * 
   * @param pString Das Datum im Format dd.MM.yyyy, also z.B. 24.07.2006
   * @return Das Datum
   * @throws ParseException Wenn der String nicht dem Format dd.MM.yyyy entspricht
   */
  public static Datum valueOf(String pString) throws ParseException
  {
    return new Datum(pString);
  }

  /**
   * 
   * @return Das Datum aus dem String im übergebenen Format
   */
  public static Datum valueOf(String pDatum, String pFormat) throws ParseException
  {
    return new Datum(pDatum, pFormat);
  }

  /**
   * Liefert das heutige Datum oder das fest gesetzte Datum.
   *
   * @return Das heutige Datum
   */
  public static Datum current()
  {
    // The fixed date is a plain static, so it applies to every thread until unsetFixedCurrentDate.
    if (sFixedCurrentDate != null)
    {
      return sFixedCurrentDate;
    }
    return valueOf(new Date());
  }

  /**
   * Setzt ein festes Datum, das von {@link #current()} anstelle des heutigen
   * Datums zurückgegeben wird. Dies ist vor allem für Unit-Tests nützlich.
   */
  public static void setFixedCurrentDate(Datum pFixedCurrentDate)
  {
    sFixedCurrentDate = pFixedCurrentDate;
  }

  /**
   * Löscht ein gesetztes festes Datum. Ab sofort ist heute wieder das aktuelle Datum des Rechners.
   */
  public static void unsetFixedCurrentDate()
  {
    sFixedCurrentDate = null;
  }

  /**
   * Liest das Datum aus dem String im übergebenen Format.
   *
   * @param pString Der Datumsstring
   * @param pFormat Das Format
   * @throws ParseException Wenn der String nicht dem Format entspricht
   */
  protected void parseString(String pString, String pFormat) throws ParseException
  {
    // The infinity strings are checked before any format is applied, so the toString output of
    // BEGIN and END parses back.
    if (STRING_BEGIN.equals(pString))
    {
      copyFrom(BEGIN);
    }
    else if (STRING_END.equals(pString))
    {
      copyFrom(END);
    }
    else if (TT_MM_JJJJ.equals(pFormat) && pString.length() == 10)
    {
      parseDDMMYYYYString(pString);
    }
    else
    {
      SimpleDateFormat sdf = getSimpleDate(pFormat);
      Date date = sdf.parse(pString);
      // readFromCal keeps only day, month and year, so any parsed time of day is dropped.
      Calendar cal = tCalendar.get();
      cal.setTime(date);
      readFromCal(cal);
    }
  }

  /**
   * Liest ein Datum im Format dd.MM.yyyy ohne SimpleDateFormat.
   *
   * @param pString Der Datumsstring
   * @throws ParseException Wenn der String nicht dem Format entspricht
   */
  protected void parseDDMMYYYYString(String pString) throws ParseException
  {
    // The caller guarantees length 10, so indices 2 and 5 exist and the year is the last four
    // characters.
    if (pString.charAt(2) != '.')
    {
      throw new ParseException("Falsches Format: " + pString, 0);
    }
    if (pString.charAt(5) != '.')
    {
      throw new ParseException("Falsches Format: " + pString, 0);
    }
    try
    {
      String tag = pString.substring(0, 2);
      String monat = pString.substring(3, 5);
      String jahr = pString.substring(6);
      int tagI = Integer.valueOf(tag);
      int monatI = Integer.valueOf(monat);
      int jahrI = Integer.valueOf(jahr);
      // Same bounds as the int constructor. A day of 31 passes for every month.
      if (tagI < 1 || tagI > 31 || monatI < 1 || monatI > 12 || jahrI < 1000)
      {
        throw new ParseException("Falsches Format: " + pString, 0);
      }
      set(tagI, monatI, jahrI);
    }
    catch (NumberFormatException e)
    {
      throw new ParseException("Falsches Format: " + pString, 0);
    }
  }

  /**
   * Liefert das thread-lokal gecachte Format.
   *
   * @param pFormat Das Format
   * @return Das SimpleDateFormat
   */
  private static SimpleDateFormat getSimpleDate(String pFormat)
  {
    return sSimpleDate.get(pFormat);
  }

  /**
   * Speichert das Datum kompakt: Jahr ab Bit 9, Monat in Bit 5-8, Tag in Bit 0-4.
   *
   * @param pDay Der Tag
   * @param pMonth Der Monat
   * @param pYear Das Jahr
   */
  protected void set(int pDay, int pMonth, int pYear)
  {
    // Year from bit 9 up, month in bits 5-8, day in bits 0-4. For example, 24.07.2006 gives
    // 2006*512 + 7*32 + 24 = 1027320. Because the year sits highest, comparing mValue as an int
    // orders dates chronologically. Callers must keep month in 1-12 and day in 1-31, or the bits
    // spill into the neighbouring field.
    mValue = (((pYear << 4) | pMonth) << 5) | pDay;
  }

  /**
   * Übernimmt den Wert des übergebenen Datums.
   *
   * @param pDatum Das Datum
   */
  private void copyFrom(Datum pDatum)
  {
    mValue = pDatum.mValue;
  }

  /**
   * Liefert das Jahr dieses Datums.
   *
   * @return Das Jahr
   */
  public int getYear()
  {
    return mValue >> 9;
  }

  /**
   * @return Das Jahr dieses Datums
   */
  public Jahr getJahr()
  {
    return new Jahr(getYear());
  }

  /**
   * Liefert den Monat dieses Datums.
   *
   * @return Der Monat
   */
  public int getMonth()
  {
    // Four bits hold months 1-12.
    return (mValue >> 5) & 0x0f;
  }

  /**
   * @return Der Monat dieses Datums
   */
  public Monat getMonat()
  {
    return new Monat(getMonth(), getYear());
  }

  /**
   * @return true, falls dieses Datum der erste Tag des Monats ist.
   */
  public boolean isMonatsanfang()
  {
    // True only on day 1, because Monat normalises its begin to the first of the month.
    return getMonat().getMonatsBeginn().equals(this);
  }

  /**
   * @return true, falls dieses Datum der letzte Tag des Monats ist.
   */
  public boolean isMonatsende()
  {
    return getMonat().getMonatsEnde().equals(this);
  }

  /**
   * Liefert den Tag in diesem Monat.
   *
   * @return Der Tag
   */
  public int getDay()
  {
    // Five bits hold days 1-31.
    return mValue & 0x1f;
  }

  /**
   * Liefert true falls dieses Datum vor dem andern liegt.
   *
   * @param pOther Das andere Datum mit dem verglichen werden soll
   */
  public boolean before(Datum pOther)
  {
    // Valid because the packed layout sorts like the calendar. See set.
    return mValue < pOther.mValue;
  }

  /**
   * Liefert true falls dieses Datum nach dem Übergebenen liegt.
   *
   * @param pOther Das andere Datum mit dem verglichen werden soll
   */
  public boolean after(Datum pOther)
  {
    return mValue > pOther.mValue;
  }

  /**
   *
   * 
   * @param pOther
   * @return -1 falls this vor pOther, 1 falls nach pOther, 0 falls gleich
   */
  public int compareTo(Datum pOther)
  {
    if (mValue < pOther.mValue)
    {
      return -1;
    }
    if (this.mValue > pOther.mValue)
    {
      return 1;
    }
    return 0;
  }

  /**
   * Vergleicht dieses Datum mit dem Übergebenen auf Equals.<br>
   *
   * @param pObj Das zu vergleichende Objekt
   * @return true, wenn es das gleiche Datum ist
   */
  @Override
  public boolean equals(Object pObj)
  {
    if (!(pObj instanceof Datum))
    {
      return false;
    }
    Datum other = (Datum)pObj;
    // The same packed value means the same year, month and day. hashCode returns that value, so
    // the two stay consistent.
    return mValue == other.mValue;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    return mValue;
  }

  /**
   * Liefert eine Stringrepräsentation dieses Datums, wobei die Standard-Formatierung verwendet wird.
   *
   * @return Der String
   */
  @Override
  public String toString()
  {
    // BEGIN and END print as the infinity strings, while toString(String) formats their real
    // dates.
    if (isBegin())
    {
      return STRING_BEGIN;
    }
    else if (isEnd())
    {
      return STRING_END;
    }
    return toString(TT_MM_JJJJ);
  }

  /**
   * 
   *
   * @param pFormat Das Format wie z.B. yyyyMMdd
   * @return Das formatierte Datum
   */
  public String toString(String pFormat)
  {
    // Den String mit dem thread-lokal gecachten Format erzeugen
    SimpleDateFormat sdf = getSimpleDate(pFormat);
    // getAsCal hands out the shared thread calendar, so getTime takes the value before anything
    // else can reuse it.
    return sdf.format(getAsCal().getTime());
  }

  /**
   * Liefert das Datum als String im XML Format
   *
   * @return Das Datum im Format yyyy-MM-dd
   */
  public String toXmlString()
  {
    return toString(XML_FORMAT);
  }

// -----------------------------------------------------------------------------------------------
// Konvertierungsmethoden
// -----------------------------------------------------------------------------------------------

  /**
   * Liefert eine Repraesentation des Datums als java.sql.Date.
   *
   * @return Der Wert
   */
  public java.sql.Date asSqlDate()
  {
    if (isBegin())
    {
      // A new object on every call, because Date is mutable and JUDATE_BEGIN must not be altered
      // by callers.
      return new java.sql.Date(JUDATE_BEGIN.getTime());
    }
    if (isEnd())
    {
      return new java.sql.Date(JUDATE_END.getTime());
    }
    // Midnight of this day in the calendar's time zone.
    Calendar cal = getAsCal();
    return new java.sql.Date(cal.getTime().getTime());
  }

  /**
   * Liefert das Datum als java.util.Date ohne die Zeit-Komponenten. Nur für
   * END wird die Zeit 23:59:59 verwendet.
   * 
   * @return Der Wert
   */
  public Date asUtilDate()
  {
    if (isBegin())
    {
      return new Date(JUDATE_BEGIN.getTime());
    }
    if (isEnd())
    {
      return new Date(JUDATE_END.getTime());
    }
    Calendar cal = getAsCal();
    return new Date(cal.getTime().getTime());
  }

  /**
   * Liefert eine Repräsentation des Datums als java.sql.Date.<br>
   * <br>
   * Die Stunden, Minuten und Sekunden des Datums werden auf den jeweiligen Maximum-Wert gesetzt.
   * Damit repräsentiert das erzeugte Date das Ende des Tages.
   *
   * @return Der Wert
   */
  public java.sql.Date asSqlDateWithMaxTime()
  {
    if (isBegin())
    {
      return new java.sql.Date(JUDATE_BEGIN.getTime());
    }
    if (isEnd())
    {
      return new java.sql.Date(JUDATE_END.getTime());
    }
    Calendar cal = getAsCal();
    // Hier nehmen wir explizit die Max-Stundenangabe
    cal.set(getYear(), getMonth() - 1, getDay(), 23, 59, 59);
    // Milliseconds stay 0 from getAsCal, so the result is 23:59:59.000.
    return new java.sql.Date(cal.getTime().getTime());
  }

  /**
   * Liefert true, falls dieses Datum das letzte Datum ist, das vom Framework verwaltet wird.
   *
   * @return true, falls es das letzte Datum ist
   */
  public boolean isEnd()
  {
    // Compares the packed value, so any Datum for 31.12.9999 counts, not only the END instance.
    return equals(END);
  }

  /**
   * Liefert true, falls dieses Datum das erste Datum ist, das vom Framework verwaltet wird.
   *
   * @return true, falls es das erste Datum ist
   */
  public boolean isBegin()
  {
    return equals(BEGIN);
  }

  /**
   * @param pCal Der Kalender
   * @return true, falls der Kalender auf dem 1.1.1900 steht
   */
  private static boolean isBegin(Calendar pCal)
  {
    // Only the date fields are checked, so the time of day is ignored.
    return pCal.get(Calendar.YEAR) == FIRST_YEAR
        && pCal.get(Calendar.MONTH) == Calendar.JANUARY && pCal.get(Calendar.DAY_OF_MONTH) == 1;
  }

  /**
   * @param pCal Der Kalender
   * @return true, falls der Kalender im letzten verwalteten Jahr steht
   */
  private static boolean isEnd(Calendar pCal)
  {
    return pCal.get(Calendar.YEAR) == LAST_YEAR;
  }

// -----------------------------------------------------------------------------------------------
// Operationen
// -----------------------------------------------------------------------------------------------

  /**
   * Liefert eine Repräsentation des Datums als java.util.Calendar.
   *
   * @return Der Wert
   */
  public Calendar toCalendar()
  {
    // The clone is required, because getAsCal returns the per-thread calendar that the next Datum
    // call on this thread overwrites.
    return (Calendar)getAsCal().clone();
  }

  /**
   * Liefert das im Kalender darauffolgende Datum.
   *
   * @return Das nächste Datum im Kalender
   */
  public Datum next()
  {
    return shift(1);
  }

  /**
   * Liefert das im Kalender vorhergehende Datum.
   *
   * @return Das vorherige Datum im Kalender
   */
  public Datum previous()
  {
    return shift(-1);
  }

  /**
   * Verschiebt das Datum um die angegebene Anzahl von Tagen.
   *
   * @param pTage Anzahl der Tage die das Datum verschoben wird. Mit + wird in der Zeit nach vorne,
   *          mit - in der Zeit zurueck geschoben.
   * @return Das neue Datum (nach dem Verschieben)
   */
  public Datum shift(int pTage)
  {
    Calendar cal = getAsCal();
    // DAY_OF_YEAR carries into month and year. For example, 31.12.2004 shifted by 1 gives
    // 01.01.2005.
    cal.add(Calendar.DAY_OF_YEAR, pTage);
    return new Datum(cal.getTime());
  }

  /**
   * Verschiebt das Datum um die angegebene Anzahl von Monaten.
   *
   * @param pMonate Anzahl der Monate die das Datum verschoben wird. Mit + wird in der Zeit nach
   *          vorne, mit - in der Zeit zurueck geschoben.
   * @return Das neue Datum (nach dem Verschieben)
   */
  public Datum shiftMonth(int pMonate)
  {
    Calendar cal = getAsCal();
    // Calendar clamps to the month end. For example, 31.01.2004 plus one month gives 29.02.2004.
    cal.add(Calendar.MONTH, pMonate);
    return new Datum(cal.getTime());
  }

  /**
   * Verschiebt das Datum um die angegebene Anzahl von Jahren.
   *
   * @param pJahre Anzahl der Jahre die das Datum verschoben wird. Mit + wird in der Zeit nach
   *          vorne, mit - in der Zeit zurueck geschoben.
   * @return Das neue Datum (nach dem Verschieben)
   */
  public Datum shiftYear(int pJahre)
  {
    Calendar cal = getAsCal();
    // 29.02.2004 plus one year gives 28.02.2005.
    cal.add(Calendar.YEAR, pJahre);
    return new Datum(cal.getTime());
  }

  /**
   * Bestimmt die Laenge des Datum-Intervalls zwischen diesem Datum und dem übergebenen.
   *
   * @param pDatum Das Datum bis zu welchem die Laenge bestimmt werden soll
   * @return Die Laenge des Datum-Intervalls zwischen diesem Datum und dem Übergebenen
   */
  public Duration duration(Datum pDatum)
  {
    return new Duration(this, pDatum);
  }

  /**
   * @param pCal
   */
  private void readFromCal(Calendar pCal)
  {
    set(pCal.get(Calendar.DAY_OF_MONTH), pCal.get(Calendar.MONTH) + 1, pCal.get(Calendar.YEAR));
  }

  /**
   * Liefert den thread-lokalen Kalender, gesetzt auf dieses Datum.
   *
   * @return Der Kalender
   */
  private Calendar getAsCal()
  {
    // Returns the shared per-thread calendar, not a copy. Callers must read it before the next
    // Datum call on this thread and must not hand it out.
    Calendar cal = tCalendar.get();
    if (isBegin())
    {
      cal.setTime(JUDATE_BEGIN);
    }
    else if (isEnd())
    {
      cal.setTime(JUDATE_END);
    }
    else
    {
      // Every field, milliseconds included, is set, so nothing from the calendar's previous use
      // leaks in.
      cal.set(getYear(), getMonth() - 1, getDay(), 0, 0, 0);
      cal.set(Calendar.MILLISECOND, 0);
    }
    return cal;
  }

  /**
   * Diese Methode nimmt dieses Datum und rollt es innerhalb des Monats solange um einzelne
   * Tage weiter, bis der gewünschte Wochentag erreicht wird. Falls bereits der gewünschte
   * Wochentag ist, wird das Datum nicht verschoben.
   * 
   * @param pDayOfWeek Wochentag, welcher erreicht werden soll. Mögliche
   *          Werte sind: <li> <tt>Calendar.MONDAY</tt> </li> <li> <tt>Calendar.TUESDAY</tt> </li> <li>
   *          <tt>Calendar.WEDNESDAY</tt> </li> <li> <tt>Calendar.THURSDAY</tt> </li> <li> <tt>Calendar.FRIDAY</tt>
   *          </li> <li> <tt>Calendar.SATURDAY</tt> </li> <li> <tt>Calendar.SUNDAY</tt> </li>
   * @return das Datum des gewünschten Wochentages
   */
  public Datum rollingUpToDayOfWeek(int pDayOfWeek)
  {
    Calendar cal = getAsCal();
    // pDayOfWeek must be one of the Calendar day constants, or the loop never ends. roll wraps
    // inside the month without changing it. For example, from Friday 30.04.2004, rolling to Monday
    // yields 05.04.2004, which is earlier.
    while (cal.get(Calendar.DAY_OF_WEEK) != pDayOfWeek)
    {
      cal.roll(Calendar.DAY_OF_MONTH, true);
    }
    return new Datum(cal.getTime());
  }

}
