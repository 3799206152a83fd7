/*
 * Checks JNDIUtil lookups against an in-memory JNDI context configured by PROPERTIES. Two values
 * are bound once before all tests. Lookups then use either the explicit properties or, in the last
 * test, the system properties, which the teardown clears again. Missing names either fall back to
 * a given default or raise JNDIRuntimeException wrapping the naming error.
 */
package ch.fenvolix.ste.stdutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.fenvolix.ste.stdutils.exceptions.JNDIRuntimeException;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JNDIUtilTest
{
	private static final Properties PROPERTIES = new Properties();

	@BeforeAll
	static void bind() throws Exception
	{
		PROPERTIES.setProperty( Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory" );
		// Shared mode lets every InitialContext created with these settings see the same bindings,
		// so the lookups in the tests find what bind stored.
		PROPERTIES.setProperty( "org.osjava.sj.jndi.shared", "true" );
		// Like an application server, closing a context must not drop the bindings.
		PROPERTIES.setProperty( "org.osjava.sj.jndi.ignoreClose", "true" );
		Context context = new InitialContext( PROPERTIES );
		context.rebind( "text", "Hoi" );
		context.rebind( "anzahl", 42 );
	}

	@AfterAll
	static void unbind()
	{
		// Only the last test copies PROPERTIES into the system properties; clearing them keeps
		// other test classes from picking up this context factory.
		System.clearProperty( Context.INITIAL_CONTEXT_FACTORY );
		System.clearProperty( "org.osjava.sj.jndi.shared" );
		System.clearProperty( "org.osjava.sj.jndi.ignoreClose" );
	}

	@Test
	void looksUpTypedValues()
	{
		assertEquals( "Hoi", JNDIUtil.lookup( PROPERTIES, "text" ) );
		assertEquals( Integer.valueOf( 42 ), JNDIUtil.lookup( PROPERTIES, Integer.class, "anzahl" ) );
		// The trailing argument is a default that is used only when the name is missing, so the
		// bound 42 wins here.
		assertEquals( Integer.valueOf( 42 ), JNDIUtil.lookup( PROPERTIES, Integer.class, "anzahl", 1 ) );
		assertEquals( "Hoi", JNDIUtil.lookup( PROPERTIES, "text", "Default" ) );
	}

	@Test
	void fallsBackToDefaultOrThrows()
	{
		assertEquals( "Default", JNDIUtil.lookup( PROPERTIES, "fehlt", "Default" ) );
		JNDIRuntimeException e = assertThrows( JNDIRuntimeException.class,
			() -> JNDIUtil.lookup( PROPERTIES, Integer.class, "fehlt" ) );
		assertInstanceOf( NameNotFoundException.class, e.getCause() );

		// A value of the wrong type is not replaced by the default: the ClassCastException is
		// wrapped, and the message names the class actually found.
		e = assertThrows( JNDIRuntimeException.class, () -> JNDIUtil.lookup( PROPERTIES, Integer.class, "text", 1 ) );
		assertTrue( e.getMessage().contains( "java.lang.String" ), e.getMessage() );
		assertInstanceOf( ClassCastException.class, e.getCause() );
	}

	@Test
	void usesEnvironmentWithoutInitialProperties()
	{
		// Without explicit properties an InitialContext reads its settings from the system
		// properties, so these are set there first.
		System.getProperties().putAll( PROPERTIES );
		assertEquals( "Hoi", JNDIUtil.lookup( "text" ) );
		assertEquals( "Default", JNDIUtil.lookup( "fehlt", "Default" ) );
		assertEquals( Integer.valueOf( 42 ), JNDIUtil.lookup( Integer.class, "anzahl" ) );
		assertEquals( Integer.valueOf( 5 ), JNDIUtil.lookup( Integer.class, "fehlt", 5 ) );
	}
}
