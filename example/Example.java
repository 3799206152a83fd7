/*
 * Prints a few library results once: a date shifted by days and by a month, the length of a month,
 * the overlap of two date intervals with its length in days, and squares computed by Parallel.map
 * on two threads.
 */
import ch.fenvolix.ste.stdutils.Parallel;
import ch.fenvolix.ste.stdutils.time.Datum;
import ch.fenvolix.ste.stdutils.time.DatumInterval;
import ch.fenvolix.ste.stdutils.time.Monat;

import java.util.Arrays;
import java.util.List;

/**
 * Kurzes Beispiel: ruft einige Funktionen der Bibliothek auf und gibt die Resultate aus.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    Datum datum = new Datum("30.01.2024");
    System.out.println(datum + " + 2 Tage = " + datum.shift(2));
    System.out.println(datum + " + 1 Monat = " + datum.shiftMonth(1));
    System.out.println("Länge Februar 2024: " + new Monat("02.2024").getMonatsLaenge() + " Tage");

    DatumInterval a = new DatumInterval("01.01.2024", "15.03.2024");
    DatumInterval b = new DatumInterval("01.03.2024", "30.06.2024");
    DatumInterval schnitt = a.intersect(b);
    System.out.println("Schnittmenge: " + schnitt + ", Dauer " + schnitt.getDuration().getLengthDays() + " Tage");

    // map returns the squares in input order, even though two threads share the work.
    List<Integer> quadrate = Parallel.map(2, Arrays.asList(1, 2, 3, 4, 5), new Parallel.Function<Integer, Integer>() {
      @Override
      public Integer f(Integer i) {
        return i * i;
      }
    });
    System.out.println("Quadrate (parallel): " + quadrate);
  }
}
