package ch.fenvolix.ste.stdutils.time;

import ch.fenvolix.ste.stdutils.Validate;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse stellt ein Interval von zwei Daten dar. Grundsätzlich beinhaltet
 * es das erste und das letzte Datum.<br>
 */
public class DatumInterval implements Serializable
{
  /** Ein Intervall das sich von BEGIN bis END erstreckt. */
  public static final DatumInterval ALWAYS = new DatumInterval(Datum.BEGIN, Datum.END);

  /** für Serialisation. */
  private static final long serialVersionUID = 1L;

  /** Das erste Datum des Intervals. */
  private Datum mBegin;

  /** Das letzte Datum des Intervals. */
  private Datum mEnd;

  /**
   * Erzeugt ein neues Intervall.
   * 
   * @param pBegin Das Anfangsdatum
   * @param pEnd Das Enddatum
   * 
   * @throws IllegalArgumentException Falls das Anfangsdatum nach dem Enddatum kommt
   */
  public DatumInterval(Datum pBegin, Datum pEnd)
  {
    super();
    Validate.notNull(pBegin);
    Validate.notNull(pEnd);
    // Begin equal to end is allowed and gives a one-day interval.
    Validate.isTrue(!pEnd.before(pBegin), "Begin date must be before end date (" + pBegin + ", "
        + pEnd);
    mBegin = pBegin;
    mEnd = pEnd;
  }

  /**
   * Erzeugt ein neues Intervall aus zwei Datumsstrings im Format dd.MM.yyyy.
   *
   * @param pBegin Das Anfangsdatum
   * @param pEnd Das Enddatum
   */
  public DatumInterval(String pBegin, String pEnd) throws ParseException
  {
    this(new Datum(pBegin), new Datum(pEnd));
  }

  /**
   * Liefert das erste Datum.
   * 
   * @return Das erste Datum
   */
  public Datum getBegin()
  {
    return this.mBegin;
  }

  /**
   * Liefert das letzte Datum.
   * 
   * @return Das letzte Datum
   */
  public Datum getEnd()
  {
    return this.mEnd;
  }

  /**
   * Liefert true, falls das Übergebene Datum in diesem Interval liegt, wobei
   * das erste Datum dieses Intervalls und das letzte Datum dieses Intervalls
   * eingeschlossen sind.
   * 
   * @param pPoint Das zu testende Datum
   * @return true, falls das Datum innerhalb dieses Intervalls liegt
   */
  public boolean contains(Datum pPoint)
  {
    Validate.notNull(pPoint);
    // Both ends are inclusive.
    return !pPoint.before(getBegin()) && !pPoint.after(getEnd());
  }

  /**
   * Liefert <code>true</code>, falls das übergebene Interval vollständig in
   * diesem Interval enthalten ist, wobei die äussersten Werte gültige Teile
   * dieses Intervals sind.
   * 
   * @param pOther Das andere Intervall
   * @return <code>true</code>, falls das Übergebene vollständig in diesem
   *         Intervall enthalten ist
   */
  public boolean contains(DatumInterval pOther)
  {
    // Inclusive on both sides, so equal intervals contain each other.
    return !pOther.getBegin().before(getBegin()) && !pOther.getEnd().after(getEnd());
  }

  /**
   * Liefert true, falls das Übergebene Interval dieses Interval (partiell)
   * überlappt.
   * 
   * @param pOther Das andere Intervall
   * @return true, falls das Übergebene sich mit diesem Intervall schneidet
   */
  public boolean overlaps(DatumInterval pOther)
  {
    if (!getBegin().after(pOther.getEnd()) && !getEnd().before(pOther.getEnd()))
    {
      return true;
    }
    return !pOther.getBegin().after(getEnd()) && !pOther.getEnd().before(getEnd());
  }

  /**
   * Berechnet das Intervall, das der Schnittmenge des Intervall mit dem
   * Übergebenen enspricht. Der Anfang liegt also immer dort wo der spätere
   * liegt und das Ende dort wo das Frühere ist.<br>
   * <br>
   * Das Intervall wird auch dann nicht null zurückgegeben, wenn die beiden
   * einen gemeinsamen Endpunkt teilen.
   * 
   * @param pOther Das Übergebene Intervall
   * @return Die Schnittmenge der beiden Intervalle oder <code>null</code>,
   *         wenn sie sich nicht schneiden
   */
  public DatumInterval intersect(DatumInterval pOther)
  {
    // Takes the later begin and the earlier end. For example, 01.01.–10.01. with 05.01.–20.01.
    // gives 05.01.–10.01.
    Datum begin = getBegin();
    if (pOther.getBegin().after(begin))
    {
      begin = pOther.getBegin();
    }
    Datum end = getEnd();
    if (pOther.getEnd().before(end))
    {
      end = pOther.getEnd();
    }
    // Touching endpoints leave begin equal to end, a one-day interval. The result is null only
    // when the intervals are disjoint.
    if (begin.after(end))
    {
      return null;
    }
    return new DatumInterval(begin, end);
  }

  /**
   * Liefert das Intervall, das den Teil zwischen den beiden Intervallen
   * darstellt.
   * 
   * @param pOther Das andere Intervall
   * @return Das Zwischenintervall zwischen den beiden oder <code>null</code>,
   *         wenn die beiden sich schneiden oder direkt aneinander stossen.
   */
  public DatumInterval gap(DatumInterval pOther)
  {
    // For example, 01.01.–10.01. and 15.01.–20.01. give the gap 11.01.–14.01.
    if (getEnd().before(pOther.getBegin()))
    {
      Datum begin = getEnd().next();
      Datum end = pOther.getBegin().previous();
      // Adjacent intervals such as ...–10.01. and 11.01.–... produce begin after end, so null is
      // returned.
      if (begin.after(end))
      {
        return null;
      }
      return new DatumInterval(begin, end);
    }
    else if (pOther.getEnd().before(getBegin()))
    {
      Datum begin = pOther.getEnd().next();
      Datum end = getBegin().previous();
      if (begin.after(end))
      {
        return null;
      }
      return new DatumInterval(begin, end);
    }
    return null;
  }

  /**
   * Schneidet ein Datumsintervall aus diesem aus und liefert, das was übrig
   * bleibt.
   * 
   * @param pCutter Das Intervall, welches entfernt werden soll
   * @return Ein Array mit den übrigen Intervallen
   */
  public DatumInterval[] cut(DatumInterval pCutter)
  {
    // For example, cutting 10.01.–15.01. from 01.01.–31.01. leaves 01.01.–09.01. and 16.01.–31.01.
    // A cutter that does not touch this interval leaves it whole.
    if (!overlaps(pCutter))
    {
      return new DatumInterval[] {this};
    }
    List<DatumInterval> result = new ArrayList<DatumInterval>(3);
    if (contains(pCutter.getBegin()))
    {
      Datum newBegin = getBegin();
      Datum newEnd = pCutter.getBegin().previous();
      // A cutter starting on this interval's first day leaves no left piece.
      if (!newEnd.before(newBegin))
      {
        result.add(new DatumInterval(newBegin, newEnd));
      }
    }
    if (contains(pCutter.getEnd()))
    {
      Datum newBegin = pCutter.getEnd().next();
      Datum newEnd = getEnd();
      // A cutter ending on this interval's last day leaves no right piece.
      if (!newEnd.before(newBegin))
      {
        result.add(new DatumInterval(newBegin, newEnd));
      }
    }
    // A cutter covering this interval entirely contains neither end of it, so the array is empty.
    return result.toArray(new DatumInterval[result.size()]);
  }

  /**
   * Liefert true, falls dieses Interval den Anfang der Zeit darstellt. Dies
   * ist dann der Fall, wenn das erste Datum dieses Intervals das erste vom
   * Framework verwaltete Datum ist.
   * 
   * @return true, falls es beim Anfang der Zeit beginnt
   */
  public boolean isBeginOfTime()
  {
    return getBegin().isBegin();
  }

  /**
   * Liefert true, falls dieses Interval das Ende der Zeit beinhaltet. Dies
   * ist dann der Fall, wenn das letzte Datum dieses Intervals das letzte vom
   * Framework verwaltete Datum ist.
   * 
   * @return true, falls es bis zum Ende der Zeit dauert
   */
  public boolean isEndOfTime()
  {
    return getEnd().isEnd();
  }

  /**
   * Liefert eine Repräsentation der Dauer dieses Intervalls. Dabei sind immer
   * sowohl die unterste als auch die oberste Grenze des Intervalls enthalten.
   * Bei Datumsintervallen beträgt die Dauer von <code>01.01.2003</code> bis
   * <code>01.01.2003</code> also <code>1</code> Tag!
   * 
   * @return Die Dauer
   */
  public Duration getDuration()
  {
    // Both ends are counted, so a one-day interval has length 1.
    return new Duration(getBegin(), getEnd());
  }

// -----------------------------------------------------------------------------------------------
// Methodes von java.lang.Object
// -----------------------------------------------------------------------------------------------

  /**
   * Liefert true, falls die beiden Objekte inhaltlich gleich sind.
   * 
   * @param pObj Das zu vergleichende Objekt
   * @return true, falls die beiden inhaltlich gleich sind
   */
  @Override
  public boolean equals(Object pObj)
  {
    if (!(pObj instanceof DatumInterval))
    {
      return false;
    }
    DatumInterval other = (DatumInterval)pObj;
    if (!this.mBegin.equals(other.mBegin))
    {
      return false;
    }
    if (!this.mEnd.equals(other.mEnd))
    {
      return false;
    }
    return true;
  }

  /**
   * Liefert einen Hash-Wert für dieses Objekt, der dem Wert für inhaltlich
   * gleiche Objekte entspricht.
   */
  @Override
  public int hashCode()
  {
    // Begin equal to end gives 0. That is acceptable, because equals still compares both fields.
    return this.mBegin.hashCode() ^ this.mEnd.hashCode();
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return getBegin().toString() + " - " + getEnd().toString();
  }
}
