package ch.fenvolix.ste.stdutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that copy streams and readers, and that rewrite the encoding declared in an XML
 * header to UTF-8.
 */
public final class StreamUtils {

  private static final String CHARSET_UTF8 = "UTF-8";

  /**
   * Group 1 runs up to and including the opening quote, group 2 is the encoding name, and group 3
   * is the closing quote plus the rest of the line. For example, <?xml version="1.0"
   * encoding="ISO-8859-1"?> gives group 2 "ISO-8859-1". '.' does not match line breaks, so the
   * whole declaration must be on one line.
   */
  private static final Pattern PATTERN_XML_ENCODING = Pattern
      .compile("(<.*\\?.*encoding\\s*=\\s*[\"'])([a-zA-Z0-9\\-]*)(\\s*[\"'].*)");

  private StreamUtils() {
    // hide constructor
  }

  public static void streamCopy(final InputStream inputStream,
                                final OutputStream outputStream) throws IOException {
    streamCopy(inputStream, outputStream, 8192);
  }

  public static void streamCopy(final InputStream inputStream,
                                final OutputStream outputStream,
                                final int bufferSize) throws IOException {
    // Copies until end of stream. Neither stream is flushed or closed here.
    int read = -1;
    byte[] readBuffer = new byte[bufferSize];
    while ((read = inputStream.read(readBuffer, 0, bufferSize)) != -1) {
      outputStream.write(readBuffer, 0, read);
    }
  }

  public static String readStreamToString(final InputStream is,
                                          final String encoding) throws IOException {
    if (is == null) {
      throw new IllegalArgumentException("InputStream was null");
    }
    // The stream is closed on every path, including when the encoding is null.
    try {
      if (encoding == null) {
        throw new UnsupportedEncodingException("null is not a valid encoding");
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        streamCopy(is, bos);
        return new String(bos.toByteArray(), encoding);
      }
    } finally {
      is.close();
    }
  }

  public static String readStreamToString(final InputStream is) throws IOException {
    if (is == null) {
      throw new IllegalArgumentException("InputStream was null");
    }
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      streamCopy(is, bos);
      // Decodes with the platform default charset.
      return new String(bos.toByteArray());
    } finally {
      is.close();
    }
  }

  public static File createTempFileFrom(final InputStream inputStream,
                                        final boolean deleteOnExit) throws IOException {
    // Creates the file in the default temp directory. The input stream is not closed here.
    File f = File.createTempFile("storage", "temp");
    if (deleteOnExit) {
      f.deleteOnExit();
    }
    // The file is closed on every path, and removed when the copy fails.
    try (OutputStream out = new FileOutputStream(f)) {
      streamCopy(inputStream, out);
    } catch (IOException e) {
      f.delete();
      throw e;
    }
    return f;
  }

  public static void copyReader(final Reader reader,
                                final Writer writer) throws IOException {
    copyReader(reader, writer, 512);
  }

  public static void copyReader(final Reader reader,
                                final Writer writer,
                                final int bufferSize) throws IOException {
    if (reader == null) {
      throw new IllegalArgumentException("reader must not be null");
    }
    if (writer == null) {
      throw new IllegalArgumentException("writer must not be null");
    }
    // With a zero-length buffer, read would return 0 on every call and the loop would never end.
    if (bufferSize <= 0) {
      throw new IllegalArgumentException("invalid buffer size");
    }
    char[] buffer = new char[bufferSize];
    int read;
    while ((read = reader.read(buffer)) != -1) {
      writer.write(buffer, 0, read);
    }
  }


  /**
   * Konvertiert einen InputStream mit XML-Daten in einen String. Es wird sichergestellt, dass die Bytes in UTF-8
   * enkodiert sind, indem der XML-Header korrekt gesetzt wird.
   * 
   * @param inputStream
   *          Dieser InputStream wird in einen String umgewandelt. Der InputStream wird in jedem Fall am Schluss
   *          geschlossen.
   * @return Einen String mit den aus dem InputStream gelesenen Daten. Die Bytes im String-Objekt sind garantiert in
   *         UTF-8 enkodiert.
   * @throws java.io.IOException
   *           Wenn beim Lesen des InputStreams ein Fehler auftritt.
   */
  public static String xmlStreamToUtf8String(final InputStream inputStream) throws IOException {
    // Errors from close are swallowed so they do not replace the result or an earlier exception.
    try {
      // InputStream einlesen
      byte[] bytes = IOUtil.toByteArray(inputStream);
      // Einen String aus den Bytes bauen, und sicherstellen, dass er UTF-8 enkodiert ist.
      return xmlStreamToUtf8String(bytes);
    } finally {
      // InputStream in jedem Fall schliessen.
      try {
        inputStream.close();
      } catch (IOException ioex) {
        /* ignorieren */
      }
    }
  }

  /**
   * Ersetzt bei XML-Daten im String-Format das Encoding im XML-Header mit UTF-8, und stellt somit sicher, dass die
   * Bytes beim Decodieren diesen String zur Laufzeit wirklich UTF-8 codiert sind.
   * 
   * @param xmlInput
   *          Das xmlInput Byte-Array enthaelt die XML-Daten.
   * @return Ein gultiger String mit einem XML-Header auf UTF-8.
   * @throws java.io.UnsupportedEncodingException
   *           Wenn das im XML-Header angegebene Encoding nicht unterstuetzt wird.
   */
  public static String xmlStreamToUtf8String(final byte[] xmlInput) throws UnsupportedEncodingException {
    // String auf UTF-8 normalisieren, damit wir auf den XML-Header zugreifen koennen
    String xmlString = new String(xmlInput, CHARSET_UTF8);
    // XML-Header suchen
    Matcher matcher = PATTERN_XML_ENCODING.matcher(xmlString);
    // The first decode as UTF-8 serves only to find the header, which is plain ASCII in
    // ASCII-compatible encodings.
    if (matcher.find()) {
      // Wenn der Encoding ungleich UTF-8 ist, koennen wir ihn nun korrigieren.
      // Dazu betrachten wir das geforderte Encoding im XML-Header
      String sourceEncoding = matcher.group(2);
      // The comparison ignores case, so "utf-8" also passes. Other spellings such as "UTF8" take
      // the re-decode path.
      if (CHARSET_UTF8.equalsIgnoreCase(sourceEncoding)) {
        // wenn der XML-Header bereits als UTF-8 angegeben ist, brauchen wir nichts mehr zu tun.
        return xmlString;
      }
      // wenn wir den XML-Header auf UTF-8 setzen, kommt es zur Laufzeit danach vor, dass wir den String auf korrektes
      // UTF-8 decodieren. Also bauen wir den String in das verlangte Encoding um, um konsistente UTF-8-Bytes im
      // String zu haben.
      xmlString = new String(xmlInput, sourceEncoding);
      // und setzen auf dem Resultat den XML-Header auf UTF-8
      matcher = PATTERN_XML_ENCODING.matcher(xmlString);
      StringBuffer newHeader = new StringBuffer();
      // Matches again because the characters in the re-decoded string can differ. If the declared
      // encoding is not ASCII-compatible, the header may not be found, and group(1) then throws
      // IllegalStateException. For example, ISO-8859-1 byte 0xE4 now becomes 'ä', and the header
      // says UTF-8, so getBytes("UTF-8") later agrees with the header.
      matcher.find();
      newHeader.append(matcher.group(1)).append(CHARSET_UTF8).append(matcher.group(3));
      return StringUtil.replaceOnce(xmlString, matcher.group(0), newHeader.toString());
    }
    // Wenn wir keinen XML-Header finden, koennen wir nur hoffen, dass die Bytes schon in UTF-8 enkodiert sind.
    return xmlString;
  }

  /**
   * <p>
   * Methode, welch ein XML (in Stringform) dekodiert, und anschliessend in ein Byte-Array zurück-encodiert. Dabei wird
   * dafür gesorgt, dass das Byte-Array auf jeden Fall mit UTF-8 encodiert wurde.
   * </p>
   * 
   * @param xmlString
   *          XML in Stringform.
   * @return XML als byte[], welch sicherstellt, dass das Byte-Array wirklich UTF-8 encodiert ist.
   * @throws java.io.UnsupportedEncodingException
   *           UTF-8 muss vorhanden sein.
   */
  public static byte[] xmlStringToUtf8ByteArray(final String xmlString) throws UnsupportedEncodingException {
    // Einen neuen String bauen, welcher garantiert UTF-8 encodiert ist.
    String fixedXMLString = xmlStringToUtf8XmlString(xmlString);
    // und jetzt encodieren wir den String nochmals zurück in Bytes. Das ganze in der Hoffnung, dass dabei auch wirklich
    // konsistentes UTF-8 in den Bytes steht :)
    return fixedXMLString.getBytes(CHARSET_UTF8);
  }

  /**
   * <p>
   * Methode, welche ein XML als String dekodiert, und zurückgibt. Tritt dabei in der Header-Section inkonsistenter
   * sourceEncoding auf, wird dieser im Header als "UTF-8" angegeben. Dies führt zum Resultat, dass das zurückgegebene
   * XML mit UTF-8 encodiert/dekoddiert werden kann.
   * </p>
   * 
   * @param xmlString
   *          XML in Stringform.
   * @return XML als String, welch sicherstellt, dass das XML wirklich UTF-8 konform ist.
   */
  public static String xmlStringToUtf8XmlString(final String xmlString) {
    // Wenn der Encoding ungleich UTF-8 ist, koennen wir ihn nun korrigieren.
    // Dazu betrachten wir das geforderte Encoding im XML-Header
    Matcher matcher = PATTERN_XML_ENCODING.matcher(xmlString);
    // Unlike the byte[] variant, nothing is re-decoded here. Only the header text changes.
    if (matcher.find()) {
      String sourceEncoding = matcher.group(2);
      if (CHARSET_UTF8.equalsIgnoreCase(sourceEncoding)) {
        // wenn der XML-Header bereits als UTF-8 angegeben ist, brauchen wir nichts mehr zu tun.
        return xmlString;
      }

      // Wir setzen den Header auf UTF-8, und gehen davon aus, dass das gelieferte XML wirklich ein UTF-8
      // konformes XML ist.
      StringBuffer newHeader = new StringBuffer();
      newHeader.append(matcher.group(1)).append(CHARSET_UTF8).append(matcher.group(3));

      return StringUtil.replaceOnce(xmlString, matcher.group(0), newHeader.toString());
    }
    // Wenn wir keinen XML-Header finden, koennen wir nur hoffen, dass die Bytes schon in UTF-8 enkodiert sind.
    return xmlString;
  }

}
