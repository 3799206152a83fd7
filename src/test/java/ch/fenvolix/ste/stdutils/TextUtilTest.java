/*
 * Checks TextUtil.getText against a resource bundle: a found key gives its text, a missing key or
 * bundle gives key:bundle, and a missing key gives null when the last argument is true.
 */
package ch.fenvolix.ste.stdutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TextUtilTest {

  private static final String BUNDLE = "ch.fenvolix.ste.stdutils.Texte";

  @Test
  void findsTextOrReportsMissingKey() {
    assertEquals("Hoi", TextUtil.getText(BUNDLE, DefaultLocale.get(), "gruss", false));
    assertEquals("fehlt:" + BUNDLE, TextUtil.getText(BUNDLE, DefaultLocale.get(), "fehlt", false));
    assertNull(TextUtil.getText(BUNDLE, DefaultLocale.get(), "fehlt", true));
    assertEquals("gruss:gibt.es.nicht", TextUtil.getText("gibt.es.nicht", DefaultLocale.get(), "gruss", false));
  }
}
