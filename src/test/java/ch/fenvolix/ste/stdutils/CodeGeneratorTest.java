/*
 * Checks CodeGenerator's random outputs by sampling them many times and asserting the shape or
 * range of each sample.
 */
package ch.fenvolix.ste.stdutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CodeGeneratorTest {

  @Test
  void generatesCodesFromTheAlphabetWithDigitAndCapital() {
    for (int i = 0; i < 500; i++) {
      // Cycles the requested length through 2 to 9, so each length in that range is sampled many
      // times.
      int length = 2 + i % 8;
      String code = CodeGenerator.generateCode(length);
      assertEquals(length, code.length());
      assertTrue(code.matches("[A-HJ-NP-Z1-9]*[1-9][A-HJ-NP-Z1-9]*"), code);
      assertTrue(code.matches(".*[A-Z].*"), code);
    }
  }

  @Test
  void randomIntsLieBetween1and100() {
    boolean[] seen = new boolean[101];
    for (int i = 0; i < 5000; i++) {
      int value = CodeGenerator.getRandomIntBetween1and100();
      assertTrue(value >= 1 && value <= 100, Integer.toString(value));
      seen[value] = true;
    }
    // With 5000 draws both bounds should turn up, which would expose an off-by-one at either end.
    assertTrue(seen[1] && seen[100]);
  }
}
