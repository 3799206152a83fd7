/*
 * Checks the thread-local helpers: get returns the same object within a thread and a different one
 * in another thread, and the objects come configured as the helpers set them up. inOtherThread
 * reads a ThreadLocal on a fresh single-thread executor and shuts the executor down afterwards.
 */
package ch.fenvolix.ste.stdutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.xml.parsers.DocumentBuilder;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class ThreadLocalHelpersTest {

  private static <T> T inOtherThread(final ThreadLocal<T> local) throws Exception {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    try {
      return executor.submit(local::get).get();
    } finally {
      executor.shutdown();
    }
  }

  private static Document parse(DocumentBuilder builder, String xml) throws Exception {
    return builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  void calendarIsSwissGermanPerThread() throws Exception {
    ThreadLocalCalendar calendar = new ThreadLocalCalendar();
    // Monday as first day and at least four days in the first week give ISO 8601 style week
    // numbering.
    assertEquals(Calendar.MONDAY, calendar.get().getFirstDayOfWeek());
    assertEquals(4, calendar.get().getMinimalDaysInFirstWeek());
    assertSame(calendar.get(), calendar.get());
    assertNotSame(calendar.get(), inOtherThread(calendar));
  }

  @Test
  void documentBuilderParsesWithoutLoadingExternalDtds() throws Exception {
    // The DOCTYPE names a DTD file that does not exist, so parsing succeeds only if the builder
    // does not try to load it.
    String xml = "<!DOCTYPE p:a SYSTEM \"file:/gibt/es/nicht.dtd\"><p:a xmlns:p=\"urn:stdutils\"/>";
    assertEquals("urn:stdutils", parse(new ThreadLocalDocumentBuilder().get(), xml).getDocumentElement().getNamespaceURI());
    // The builder created with false is not namespace-aware, so the element has no namespace URI.
    assertNull(parse(new ThreadLocalDocumentBuilder(false).get(), xml).getDocumentElement().getNamespaceURI());
  }

  @Test
  void dateFormatWithPatternZoneOrDefaultPatternPerThread() throws Exception {
    Date epoch = new Date(0);
    // Time zero is midnight UTC, and Tokyo is nine hours ahead, so 09:00 shows that the zone
    // passed to the constructor is applied.
    assertEquals("1970-01-01 09:00", new ThreadLocalSimpleDateFormat("yyyy-MM-dd HH:mm",
        TimeZone.getTimeZone("Asia/Tokyo")).get().format(epoch));
    assertEquals("dd.MM.yyyy", new ThreadLocalSimpleDateFormat("dd.MM.yyyy").get().toPattern());

    ThreadLocalSimpleDateFormat standard = new ThreadLocalSimpleDateFormat();
    // The no-argument form formats like a plain SimpleDateFormat with its default pattern and
    // locale.
    assertEquals(new SimpleDateFormat().format(epoch), standard.get().format(epoch));
    assertSame(standard.get(), standard.get());
    assertNotSame(standard.get(), inOtherThread(standard));
  }
}
