package ch.fenvolix.ste.stdutils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized strings in ResourceBundles.
 */
public final class TextUtil {

  private TextUtil() {
    // private
  }

  /**
   * Get a localized text.
   * 
   * @param bundleBaseName
   *          the base name of the resource bundle, a fully qualified class name
   * @param locale
   *          the locale for which a resource bundle is desired
   * @param key
   *          the key for the desired string
   * @param returnNull
   *          if true - return null instead of a concatenated String on exception
   * @return the localized text; if it cannot be found, null or "key:bundleBaseName" depending on returnNull
   * @throws java.lang.NullPointerException
   *           if bundleBaseName, locale, or key is null
   * @see ResourceBundle#getBundle(java.lang.String, java.util.Locale)
   */
  public static String getText(final String bundleBaseName,
                               final Locale locale,
                               final String key,
                               boolean returnNull) {
    // A missing bundle and a missing key both raise MissingResourceException and are handled the
    // same way. For example, key "title" in bundle "app.Messages" yields "title:app.Messages" when
    // returnNull is false.
    try {
      return getResourceBundle(bundleBaseName, locale).getString(key);
    } catch (MissingResourceException mre) {
      if (returnNull) {
        return null;
      }
      return key + ":" + bundleBaseName;
    }
  }

  /**
   * Laedt das Resource-Bundle und gibt es zurueck.
   * 
   * @param inBundleBaseName
   *          Basisname des Resource-Bundles.
   * @param inLocale
   *          gewuenschtes Locale
   * @throws MissingResourceException
   *           Das Bundle konnte nicht geladen werden.
   */
  private static ResourceBundle getResourceBundle(final String inBundleBaseName,
                                                  final Locale inLocale)
      throws MissingResourceException {
    // ResourceBundle.getBundle caches loaded bundles, so repeated lookups do not reload them.
    return ResourceBundle.getBundle(inBundleBaseName, inLocale);
  }

}
