package ch.fenvolix.ste.stdutils;

/**
 * Hilfsmethoden für Strings.
 */
public final class StringUtil {

  private StringUtil() {
    // hide constructor
  }

  /**
   * Ersetzt nur das erste Vorkommen von search, ohne reguläre Ausdrücke.
   *
   * @param text der Text
   * @param search der gesuchte Teil
   * @param replacement der Ersatz
   * @return der Text mit dem ersten Vorkommen ersetzt, oder unverändert, falls search fehlt
   */
  public static String replaceOnce(final String text, final String search, final String replacement) {
    int index = text.indexOf(search);
    if (index < 0) {
      return text;
    }
    return text.substring(0, index) + replacement + text.substring(index + search.length());
  }
}
