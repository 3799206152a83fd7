package ch.fenvolix.ste.stdutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hilfsmethoden für Ein- und Ausgabe.
 */
public final class IOUtil {

  private IOUtil() {
    // hide constructor
  }

  /**
   * Liest den InputStream bis zum Ende. Der Stream wird nicht geschlossen.
   *
   * @param inputStream der zu lesende Stream
   * @return alle gelesenen Bytes
   * @throws IOException wenn beim Lesen ein Fehler auftritt
   */
  public static byte[] toByteArray(final InputStream inputStream) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    StreamUtils.streamCopy(inputStream, bos);
    return bos.toByteArray();
  }
}
