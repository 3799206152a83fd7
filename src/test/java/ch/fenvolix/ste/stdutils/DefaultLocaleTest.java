/*
 * Checks that DefaultLocale sets the JVM default locale to Swiss German and that get returns that
 * same locale.
 */
package ch.fenvolix.ste.stdutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class DefaultLocaleTest
{
    @Test
    void setsSwissGermanAsJvmDefault()
    {
        Locale before = Locale.getDefault();
        try
        {
            DefaultLocale.setAsDefaultJvmLocale();
            assertEquals(new Locale("de", "CH"), DefaultLocale.get());
            assertEquals(DefaultLocale.get(), Locale.getDefault());
        }
        finally
        {
            // Restores the earlier default so later tests in the same JVM keep their locale.
            Locale.setDefault(before);
        }
    }
}
