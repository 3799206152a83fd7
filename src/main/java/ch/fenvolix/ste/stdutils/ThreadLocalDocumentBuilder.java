/*
 * Gives each thread its own DocumentBuilder, built on that thread's first get() from a new factory
 * that uses the namespace setting fixed at construction and has external entity and external DTD
 * loading switched off.
 */
package ch.fenvolix.ste.stdutils;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class ThreadLocalDocumentBuilder extends ThreadLocal<DocumentBuilder> {

  private boolean isNamespaceAware;

  /**
   * Namespace awareness defaults to true.
   */
  public ThreadLocalDocumentBuilder() {
    this(true);
  }

  public ThreadLocalDocumentBuilder(final boolean isNamespaceAware) {
    this.isNamespaceAware = isNamespaceAware;
  }

  @Override
  protected DocumentBuilder initialValue() {
    try {
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(this.isNamespaceAware);
      // do not resolve external entities or load external DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      /* do nothing */
    }
    // A rejected feature or failed build lands here; null then becomes that thread's stored value,
    // so later get() calls return null without retrying until remove() is called.
    return null;
  }

}
