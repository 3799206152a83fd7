/*
 * Checks StreamUtils: rewriting XML declared in another encoding into a UTF-8 string or byte
 * array, copying and reading whole streams, and argument checks. The nested Stream records calls
 * to close, so tests can tell which methods close the stream they are given. LATIN1_XML and
 * UTF8_XML differ only in the encoding named in the declaration, so a correct conversion of the
 * first yields the second.
 */
package ch.fenvolix.ste.stdutils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StreamUtilsTest {

  private static final String LATIN1_XML = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<a>Grüezi Zürich</a>";
  private static final String UTF8_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a>Grüezi Zürich</a>";

  /** Merkt sich, ob close() aufgerufen wurde. */
  private static final class Stream extends ByteArrayInputStream {
    /**
     * Set by close and read directly by the tests, which the enclosing class can do despite the
     * private access.
     */
    private boolean closed;

    Stream(byte[] bytes) {
      super(bytes);
    }

    @Override
    public void close() {
      closed = true;
    }
  }

  @Test
  void convertsLatin1XmlToUtf8() throws IOException {
    byte[] latin1 = LATIN1_XML.getBytes(StandardCharsets.ISO_8859_1);
    // Decoding the bytes as ISO-8859-1 keeps the umlauts, and the returned string's declaration
    // names UTF-8.
    assertEquals(UTF8_XML, StreamUtils.xmlStreamToUtf8String(latin1));
    Stream stream = new Stream(latin1);
    assertEquals(UTF8_XML, StreamUtils.xmlStreamToUtf8String(stream));
    // The stream overload closes its input after reading it.
    assertTrue(stream.closed);
  }

  @Test
  void leavesUtf8AndHeaderlessXmlAlone() throws IOException {
    // A lower-case utf-8 declaration is returned as it was, not rewritten to upper case.
    String lowerCase = UTF8_XML.replace("UTF-8", "utf-8");
    assertEquals(lowerCase, StreamUtils.xmlStreamToUtf8String(lowerCase.getBytes(StandardCharsets.UTF_8)));
    // Input that already declares UTF-8 comes back as the same String instance.
    assertSame(UTF8_XML, StreamUtils.xmlStringToUtf8XmlString(UTF8_XML));
    // Without an XML declaration the bytes are decoded as UTF-8 and the text comes back unchanged.
    assertEquals("<a>Grüezi</a>", StreamUtils.xmlStreamToUtf8String("<a>Grüezi</a>".getBytes(StandardCharsets.UTF_8)));
    assertEquals("<a>ä</a>", StreamUtils.xmlStringToUtf8XmlString("<a>ä</a>"));

    assertEquals(UTF8_XML, StreamUtils.xmlStringToUtf8XmlString(LATIN1_XML));
    // Only the declaration is rewritten: the same encoding name inside the element stays, and the
    // single quotes of the declaration are kept.
    assertEquals("<?xml version='1.0' encoding='UTF-8'?><a>ISO-8859-1</a>",
        StreamUtils.xmlStringToUtf8XmlString("<?xml version='1.0' encoding='ISO-8859-1'?><a>ISO-8859-1</a>"));
    assertArrayEquals(UTF8_XML.getBytes(StandardCharsets.UTF_8), StreamUtils.xmlStringToUtf8ByteArray(LATIN1_XML));
  }

  @Test
  void copiesAndReadsWholeStreams() throws IOException {
    // Casting i to byte cycles through all 256 values, so any dropped, doubled or reordered bytes
    // would show in the comparison.
    byte[] bytes = new byte[20000];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) i;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StreamUtils.streamCopy(new ByteArrayInputStream(bytes), out);
    assertArrayEquals(bytes, out.toByteArray());

    File file = StreamUtils.createTempFileFrom(new ByteArrayInputStream(bytes), true);
    assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    file.delete();

    Stream stream = new Stream("Grüezi".getBytes(StandardCharsets.ISO_8859_1));
    assertEquals("Grüezi", StreamUtils.readStreamToString(stream, "ISO-8859-1"));
    assertTrue(stream.closed);
    assertEquals("Hoi", StreamUtils.readStreamToString(new ByteArrayInputStream("Hoi".getBytes(StandardCharsets.US_ASCII))));

    StringWriter writer = new StringWriter();
    // The 13 characters with a buffer of 3 take four full reads and a last read of one character,
    // so partial reads must be written out exactly.
    StreamUtils.copyReader(new StringReader("Grüezi Zürich"), writer, 3);
    assertEquals("Grüezi Zürich", writer.toString());
  }

  @Test
  void refusesBadArguments() {
    final Stream stream = new Stream(new byte[1]);
    // A null encoding fails with UnsupportedEncodingException, and the stream is still closed.
    assertThrows(UnsupportedEncodingException.class, () -> StreamUtils.readStreamToString(stream, null));
    assertTrue(stream.closed);
    assertThrows(IllegalArgumentException.class, () -> StreamUtils.readStreamToString(null, "UTF-8"));
    assertThrows(IllegalArgumentException.class, () -> StreamUtils.readStreamToString((InputStream) null));
    assertThrows(IllegalArgumentException.class, () -> StreamUtils.copyReader(null, new StringWriter()));
    assertThrows(IllegalArgumentException.class, () -> StreamUtils.copyReader(new StringReader(""), null));
    // A buffer size of 0 is rejected.
    assertThrows(IllegalArgumentException.class, () -> StreamUtils.copyReader(new StringReader(""), new StringWriter(), 0));
    // An encoding name in the declaration that the JVM does not know surfaces as
    // UnsupportedEncodingException.
    assertThrows(UnsupportedEncodingException.class,
        () -> StreamUtils.xmlStreamToUtf8String("<?xml encoding=\"NIX-1\"?><a/>".getBytes(StandardCharsets.UTF_8)));
  }
}
