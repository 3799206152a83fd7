package ch.fenvolix.ste.stdutils;

/**
 * Prüft Argumente und wirft bei einer Verletzung eine IllegalArgumentException.
 */
public final class Validate {

  private Validate() {
    // hide constructor
  }

  /**
   * @param object das zu prüfende Objekt
   * @throws IllegalArgumentException wenn das Objekt null ist
   */
  public static void notNull(final Object object) {
    if (object == null) {
      throw new IllegalArgumentException("Das Argument darf nicht null sein");
    }
  }

  /**
   * @param expression die zu prüfende Bedingung
   * @param message die Fehlermeldung, falls die Bedingung nicht erfüllt ist
   * @throws IllegalArgumentException wenn die Bedingung false ist
   */
  public static void isTrue(final boolean expression, final String message) {
    if (!expression) {
      throw new IllegalArgumentException(message);
    }
  }
}
