package ch.fenvolix.ste.stdutils.time;

import ch.fenvolix.ste.stdutils.Validate;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Diese Klasse stellt einen Monat dar. Ein Monat, ist ein bestimmter Monat eines bestimmten Jahres.
 * Z.B. Mai 2004.
 * 
 * @see Jahr
 */
public class Monat implements Comparable<Monat>, Serializable
{

  /**
   * 1-based like Datum.getMonth, unlike Calendar.MONTH, which starts at 0.
   */
  public static final int JANUAR = 1;

  public static final int FEBRUAR = 2;

  public static final int MAERZ = 3;

  public static final int APRIL = 4;

  public static final int MAI = 5;

  public static final int JUNI = 6;

  public static final int JULI = 7;

  public static final int AUGUST = 8;

  public static final int SEPTEMBER = 9;

  public static final int OKTOBER = 10;

  public static final int NOVEMBER = 11;

  public static final int DEZEMBER = 12;

  /**
   * Shared by toString and the one-argument string constructor, so "05.2004" round-trips.
   */
  public static final String MM_YYYY = "MM.yyyy";
  
  public static final String YYYYMM = "yyyyMM";
  /**
   * serial-id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Always the first day of the month. equals and hashCode depend only on this field.
   */
  private Datum mMonatsBeginn;

  /**
   * Lazy cache derived from mMonatsBeginn.
   */
  private Datum mMonatsEnde;

  /**
   * @param pDatum Ein Datum in diesem Monat
   */
  public Monat(Datum pDatum)
  {
    super();
    Validate.notNull(pDatum);
    // A date already on the first is kept as is.
    if (pDatum.getDay() == 1)
    {
      mMonatsBeginn = pDatum;
    }
    else
    {
      mMonatsBeginn = new Datum(pDatum.getYear(), pDatum.getMonth(), 1);
    }
  }

  /**
   * 
   * 
   * @param pMonat Der Monat (1-12)
   * @param pJahr Das Jahr
   */
  public Monat(int pMonat, int pJahr)
  {
    super();
    // Datum validates the month, so 0 or 13 raises IllegalArgumentException.
    mMonatsBeginn = new Datum(pJahr, pMonat, 1);
  }

  public Monat(String pDatum) throws ParseException
  {
    super();
    Datum datum = new Datum(pDatum, MM_YYYY);
    // MM.yyyy has no day field, and the result is normalised to the first anyway.
    mMonatsBeginn = new Datum(datum.getYear(), datum.getMonth(), 1);
  }
  
  public Monat(String pDatum, String pFormat) throws ParseException
  {
    super();
    Datum datum = new Datum(pDatum, pFormat);
    // Normalised to the first even when pFormat contains a day.
    mMonatsBeginn = new Datum(datum.getYear(), datum.getMonth(), 1);
  }

  /**
   * @return Der aktuelle Monat
   */
  public static Monat current()
  {
    return new Monat(Datum.current());
  }

  /**
   * @return The next Month
   */
  public Monat getNextMonat()
  {
    Datum datumBeginnNaechstenMonat;
    // December wraps to January of the next year.
    if (mMonatsBeginn.getMonth() == DEZEMBER)
    {
      datumBeginnNaechstenMonat = new Datum(mMonatsBeginn.getYear() + 1, JANUAR, 1);
    }
    else
    {
      datumBeginnNaechstenMonat = new Datum(mMonatsBeginn.getYear(), mMonatsBeginn.getMonth() + 1,
          1);
    }
    return new Monat(datumBeginnNaechstenMonat);
  }

  /**
   * @return The previous Month
   */
  public Monat getPreviousMonat()
  {
    Datum datumBeginnVorherigenMonat;
    // January wraps to December of the previous year.
    if (mMonatsBeginn.getMonth() == JANUAR)
    {
      datumBeginnVorherigenMonat = new Datum(mMonatsBeginn.getYear() - 1, DEZEMBER, 1);
    }
    else
    {
      datumBeginnVorherigenMonat = new Datum(mMonatsBeginn.getYear(), mMonatsBeginn.getMonth() - 1,
          1);
    }
    return new Monat(datumBeginnVorherigenMonat);
  }

  /**
   * @return The End Cycle Date for this Month
   */
  public Datum getMonatsEnde()
  {
    if (mMonatsEnde == null)
    {
      // The day before the next month's first day. For example, February 2004 gives 01.03.2004
      // previous, which is 29.02.2004.
      mMonatsEnde = getNextMonat().getMonatsBeginn().previous();
    }
    return mMonatsEnde;
  }

  /**
   * @return The Beginn Cycle Date for this Month
   */
  public Datum getMonatsBeginn()
  {
    return mMonatsBeginn;
  }

  /**
   * @return The length in Days of this Month
   */
  public int getMonatsLaenge()
  {
    // The last day's number is the month length, e.g. 29 for February 2004.
    return getMonatsEnde().getDay();
  }

  /**
   * @return The Interval for this Month
   */
  public DatumInterval getInterval()
  {
    return new DatumInterval(getMonatsBeginn(), getMonatsEnde());
  }

  /**
   * 
   * @return Das Jahr dieses Monats
   */
  public Jahr getJahr()
  {
    return mMonatsBeginn.getJahr();
  }

  /**
   * @return The Month of the Begin
   * 
   */
  public int getMonth()
  {
    return mMonatsBeginn.getMonth();
  }

  /**
   * @return The Year
   */
  public int getYear()
  {
    return mMonatsBeginn.getYear();
  }

  /**
   * 
   * 
   * @param pObject Der zu vergleichende Monat
   * @return -1, 0 oder 1 je nach Reihenfolge der Monatsanfänge
   */
  public int compareTo(Monat pObject)
  {
    // Negating the reversed comparison gives the natural order. This holds because Datum.compareTo
    // returns only -1, 0 or 1.
    return -pObject.mMonatsBeginn.compareTo(mMonatsBeginn);
  }

  /**
   * 
   * 
   * @param pOther Der andere Monat
   * @return true, falls dieser Monat vor dem anderen liegt
   */
  public boolean before(Monat pOther)
  {
    return mMonatsBeginn.before(pOther.mMonatsBeginn);
  }

  /**
   * 
   * 
   * @param pOther Der andere Monat
   * @return true, falls dieser Monat nach dem anderen liegt
   */
  public boolean after(Monat pOther)
  {
    return mMonatsBeginn.after(pOther.mMonatsBeginn);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // mMonatsEnde is left out, because it is a cache derived from mMonatsBeginn.
    result = prime * result + (mMonatsBeginn == null ? 0 : this.mMonatsBeginn.hashCode());
    return result;
  }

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
    Monat other = (Monat)obj;
    if (mMonatsBeginn == null)
    {
      if (other.mMonatsBeginn != null)
      {
        return false;
      }
    }
    else if (!mMonatsBeginn.equals(other.mMonatsBeginn))
    {
      return false;
    }
    return true;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return mMonatsBeginn.toString(MM_YYYY);
  }

  /**
   * 
   * @param pFormat Das Format
   * @return Der Monatsanfang im übergebenen Format
   */
  public String toString(String pFormat)
  {
    return mMonatsBeginn.toString(pFormat);
  }

}
