package ch.fenvolix.ste.stdutils.time;

import ch.fenvolix.ste.stdutils.Validate;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Diese Klasse stellt eine Dauer in Form von Tagen, Monaten
 * oder Jahren dar.
 */
public class Duration implements Serializable
{

  /** für Serialisierung. */
  private static final long serialVersionUID = 1L;

  private static final long SECOND = 1000L;

  private static final long MINUTE = 60 * SECOND;

  private static final long HOUR = 60 * MINUTE;

  /**
   * 86,400,000 milliseconds.
   */
  private static final long DAY = 24 * HOUR;

  private int mDayLength;

  private int mMonthLength;

  /**
   * Berechnet die Dauer zwischen den beiden Daten.
   */
  public Duration(Datum pFrom, Datum pUntil)
  {
    super();
    Validate.notNull(pFrom);
    Validate.notNull(pUntil);
    mDayLength = calcDays(pFrom, pUntil);
    mMonthLength = calcMonths(pFrom, pUntil);
  }

  public Duration(String pFrom, String pUntil) throws ParseException
  {
    this(new Datum(pFrom), new Datum(pUntil));
  }

  /** Anzahl Tage inklusive beider Grenzen, negativ falls pUntil vor pFrom liegt. */
  private int calcDays(Datum pFrom, Datum pUntil)
  {
    int factor = 1;
    if (pUntil.before(pFrom))
    {
      factor = -1;
    }
    // toCalendar returns clones, so the second call does not overwrite the first.
    long ms = pUntil.toCalendar().getTimeInMillis() - pFrom.toCalendar().getTimeInMillis();
    // Rounding absorbs days of 23 or 25 hours at daylight-saving changes. For example, 01.01.2004
    // to 03.01.2004 gives 2.
    int days = Math.round(ms / (float)DAY);
    // The extra counted day follows the sign. Forward gives 2 + 1 = 3, and from 03.01. back to
    // 01.01. gives -2 - 1 = -3.
    return days + factor;
  }

  private int calcMonths(Datum pFrom, Datum pUntil)
  {
    // Months are counted from year 0 so that year changes subtract correctly. Days are ignored, so
    // 31.01.2004 to 01.02.2004 gives 1.
    int monthFrom = pFrom.getMonth() + 12 * pFrom.getYear();
    int monthUntil = pUntil.getMonth() + 12 * pUntil.getYear();
    return monthUntil - monthFrom;
  }

  public int getLengthDays()
  {
    return mDayLength;
  }

  public int getLengthMonth()
  {
    return mMonthLength;
  }

  public int getLengthYear()
  {
    // Integer division truncates toward zero, so 23 months gives 1 and -23 gives -1.
    return getLengthMonth() / 12;
  }
}
