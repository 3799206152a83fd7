package ch.fenvolix.ste.stdutils;

import java.util.Locale;

public final class DefaultLocale
{
    public static final Locale SWISS_GERMAN = new Locale("de", "CH");
    
    private static final Locale LOCALE = SWISS_GERMAN;
    private DefaultLocale() {
    }
    
    public static Locale get() {
        return LOCALE;
    }
    
    /**
     * <p>
     * Sets this as the application's default locale.
     * </p>
     * <p>
     * There is no state counter or similar to disallow multiple invocation or to fail in case of multiple invocations.
     * </p>
     */
    public static void setAsDefaultJvmLocale() {
        // This changes the default for the whole JVM, so later locale-sensitive calls without an
        // explicit locale use de_CH.
        Locale.setDefault(LOCALE);
    }
}
