package ch.fenvolix.ste.stdutils.time;

import ch.fenvolix.ste.stdutils.Validate;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Diese Klasse stellt ein einzelnes Jahr und dessen erstes und letztes Datum dar.<br>
 * 
 * @see Datum
 */
public final class Jahr implements Comparable<Jahr>, Serializable
{
  /** Serializable. */
  private static final long serialVersionUID = 1L;

  private int mJahrZahl;

  private Datum mErsterTag;

  /**
   * @param pDatum Ein Datum in diesem Jahr
   */
  public Jahr(Datum pDatum)
  {
    super();
    // Only the year number is kept. mErsterTag is built on demand.
    mJahrZahl = pDatum.getYear();
  }

  /**
   * 
   * 
   * @param pJahr Die Jahreszahl
   */
  public Jahr(int pJahr)
  {
    super();
    // Goes through Datum so that a year below 1000 raises IllegalArgumentException.
    Datum datum = new Datum(pJahr, 1, 1);
    mJahrZahl = datum.getYear();
  }

  /**
   * @return Das aktuelle Jahr
   */
  public static Jahr current()
  {
    return new Jahr(Datum.current());
  }

  /**
   * @return Anzahl Tage (365 oder 366) im Jahr
   */
  public int getAnzahlTage()
  {
    Datum datum = new Datum(mJahrZahl, 1, 1);
    // The maximum day of the year, e.g. 366 for 2004.
    return datum.toCalendar().getActualMaximum(Calendar.DAY_OF_YEAR);
  }

  /**
   * @return Wochentag, des 1.1.
   */
  public int getErsterWochenTag()
  {
    Datum datum = getErsterTag();
    // A Calendar constant from SUNDAY (1) to SATURDAY (7).
    return datum.toCalendar().get(Calendar.DAY_OF_WEEK);
  }

  /**
   * @return Das Datum des 1. Tages im Jahre
   */
  public Datum getErsterTag()
  {
    // Lazy cache. It is not part of equals or hashCode.
    if(mErsterTag == null) {
      mErsterTag = new Datum(mJahrZahl, 1, 1);
    }
    return mErsterTag;
  }

  /**
   * @return Das Datum des 31.12. dieses Jahres
   */
  public Datum getLetzterTag()
  {
    return new Datum(mJahrZahl, 12, 31);
  }

  /**
   * @return Ein Interval vom 1.1. bis 31.12.
   */
  public DatumInterval getInterval()
  {
    return new DatumInterval(getErsterTag(), getLetzterTag());
  }

  /**
   * @return Anzahl Wochen 52 oder 53
   */
  public int getAnzahlWochen()
  {
    Datum datum = getErsterTag();
    // The week count depends on the first-day-of-week and minimal-days settings of the calendar
    // returned by toCalendar.
    return datum.toCalendar().getActualMaximum(Calendar.WEEK_OF_YEAR);
  }

  /**
   * @return true, wenn es ein Schaltjahr ist, sonst false
   */
  public boolean isSchaltJahr()
  {
    return getAnzahlTage() == 366;
  }

  /**
   * @return The Year
   */
  public int getJahrZahl()
  {
    return mJahrZahl;
  }

  /**
   * @return the Year as String
   */
  public String getJahrString()
  {
    return "" + getJahrZahl();
  }

  /**
   * 
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(Jahr o)
  {
    Validate.notNull(o);
    // Both dates are 1 January, so this orders exactly like the year numbers.
    Datum vergleichsDatum = new Datum(o.getJahrZahl(), 1, 1);
    Datum datum = getErsterTag();
    return datum.compareTo(vergleichsDatum);
  }

  /**
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return String.valueOf(mJahrZahl);
  }

  /**
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + mJahrZahl;
    return result;
  }

  /**
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    Jahr other = (Jahr)obj;
    if (mJahrZahl != other.mJahrZahl)
    {
      return false;
    }
    return true;
  }
}
