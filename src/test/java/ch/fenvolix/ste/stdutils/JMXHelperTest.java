/*
 * Checks JMXHelper against a private MBeanServer, so registrations stay out of the platform
 * server, except in the one test that uses the default server and unregisters afterwards. Object
 * names are built from the helper's domain, its key properties and a name part, which for a plain
 * bean is the simple class name. The test types are standard MBeans: each class implements an
 * interface named after it with the suffix MBean, which JMX needs in order to expose getWert as
 * the attribute Wert.
 */
package ch.fenvolix.ste.stdutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

class JMXHelperTest
{
    public interface ZaehlerMBean
    {
        int getWert();
    }

    public static class Zaehler implements ZaehlerMBean
    {
        private final int mWert;

        Zaehler( int wert )
        {
            mWert = wert;
        }

        @Override
        public int getWert()
        {
            return mWert;
        }
    }

    public interface BenannterZaehlerMBean extends ZaehlerMBean
    {
    }

    /**
     * Also implements JMXHelper.AutoMBean, whose getMBeanName supplies the name part instead of
     * the class name.
     */
    public static class BenannterZaehler extends Zaehler implements BenannterZaehlerMBean, JMXHelper.AutoMBean
    {
        BenannterZaehler()
        {
            super( 7 );
        }

        @Override
        public String getMBeanName()
        {
            return "a:b=c";
        }
    }

    private final MBeanServer mServer = MBeanServerFactory.newMBeanServer();

    /**
     * Each test gets a fresh server and helper, because JUnit creates a new instance of the class
     * for every test method.
     */
    private final JMXHelper mHelper = new JMXHelper( mServer, "stdutils", Collections.singletonMap( "type", "Test" ) );

    @Test
    void registersVisibleMBeanAndReplacesOnSecondRegistration() throws Exception
    {
        ObjectName name = mHelper.registerMBean( new Zaehler( 1 ) );
        assertEquals( new ObjectName( "stdutils:type=Test,name=Zaehler" ), name );
        assertEquals( 1, mServer.getAttribute( name, "Wert" ) );

        // Registering again under the same name replaces the earlier bean instead of failing, so
        // the attribute now reads 2.
        assertEquals( name, mHelper.registerMBean( new Zaehler( 2 ), "Zaehler" ) );
        assertEquals( 2, mServer.getAttribute( name, "Wert" ) );
    }

    @Test
    void namesAutoMBeanAndEncodesNameParts() throws Exception
    {
        ObjectName name = mHelper.registerMBean( new BenannterZaehler() );
        // The name from getMBeanName is encoded before use: the colon, which is special in object
        // names, becomes an underscore, and the equals sign becomes &amp;.
        assertEquals( "a_b&amp;c", name.getKeyProperty( "name" ) );
        assertTrue( mServer.isRegistered( name ) );
        // Comma, single quote and double quote become underscores, while the question mark and the
        // asterisk become the escapes &qe; and &ast;.
        assertEquals( "x_y_z_&qe;&ast;", JMXHelper.encodeObjectNamePart( "x,y'z\"?*" ) );
    }

    @Test
    void copyAddsKeyProperties() throws Exception
    {
        // The varargs copy takes keys and values in pairs: type gets a new value, and modul, then
        // teil from the map copy, are added.
        JMXHelper kopie = mHelper.copy( "modul", "eins", "type", "Kopie" ).copy( Collections.singletonMap( "teil", "zwei" ) );
        ObjectName name = kopie.registerMBean( new Zaehler( 3 ), Collections.singletonMap( "name", "z" ) );
        assertEquals( new ObjectName( "stdutils:type=Kopie,modul=eins,teil=zwei,name=z" ), name );
        assertTrue( mServer.isRegistered( name ) );
        // Copying leaves the key properties of the original helper unchanged.
        assertNull( mHelper.getKeyProperty( "modul" ) );
        // An odd number of arguments leaves a key without its value, which surfaces as an array
        // index error.
        assertThrows( ArrayIndexOutOfBoundsException.class, () -> mHelper.copy( "ohneWert" ) );
    }

    @Test
    void findsStandardMBeansAndDefaultServer() throws Exception
    {
        assertTrue( JMXHelper.isStandardMBean( new Zaehler( 1 ) ) );
        assertFalse( JMXHelper.isStandardMBean( "kein MBean" ) );
        assertFalse( JMXHelper.isStandardMBean( null ) );

        // The constructor that takes only a domain registers in the default server, so the finally
        // block unregisters the bean to leave that shared server as it was.
        ObjectName name = new JMXHelper( "stdutils.default" ).registerMBean( new Zaehler( 4 ) );
        try
        {
            assertTrue( JMXHelper.getDefaultServer().isRegistered( name ) );
        }
        finally
        {
            JMXHelper.getDefaultServer().unregisterMBean( name );
        }
    }
}
