package ch.fenvolix.ste.stdutils;

import ch.fenvolix.ste.stdutils.exceptions.JNDIRuntimeException;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Helper to read config data out of JNDI.
 *
 */
public final class JNDIUtil
{
	private JNDIUtil()

	{
	}

	public static String lookup( String key )
	{
		return lookup( null, String.class, key, null );
	}
	
	public static String lookup( Properties initialProperties, String key )
	{
		return lookup( initialProperties, String.class, key, null );
	}
	
	public static String lookup( String key, String defaultValue )
	{
		return lookup( null, String.class, key, defaultValue );
	}
	
	public static String lookup( Properties initialProperties, String key, String defaultValue )
	{
		return lookup( initialProperties, String.class, key, defaultValue );
	}

	/**
	 * Look-up a JNDI value by a key and cast the return value to a given class.
	 */
	public static <T> T lookup( Class<T> type, String key )
	{
		return lookup( null, type, key, null );
	}

	/*
	 * Allows to pass in additional Contextproperties
	 */
	public static <T> T lookup( Properties initialProperties, Class<T> type, String key )
	{
		return lookup( initialProperties, type, key, null );
	}

	public static <T> T lookup( Class<T> type, String key, T defaultValue )
	{
		return lookup( null, type, key, defaultValue );
	}

	/**
	 * Look-up a JNDI value by a key and cast the return value to a given class.
	 * If arg {@code defaultValue} is given it will be used when the given {@code key} can't be found
	 */
	public static <T> T lookup( Properties initialProperties, Class<T> type, String key, T defaultValue )
	{
		// This is declared outside the try so the ClassCastException message can report the type
		// actually found.
		Object returnValue = null;
		InitialContext initialCtx = null;
		try
		{
		    if ( initialProperties != null )
            {
                initialCtx = new InitialContext( initialProperties );
            } else {
                initialCtx = new InitialContext();
            }
            returnValue = initialCtx.lookup( key );


			// A value bound as null also yields defaultValue, which may itself be null.
			if ( returnValue == null )
				return defaultValue;

			// A wrong type is never replaced by the default. The ClassCastException is reported
			// below.
			return type.cast( returnValue );
		}
		catch ( NameNotFoundException e )
		{
			// for key we will fallback to the default
			if ( defaultValue != null )
				return defaultValue;

			throw new JNDIRuntimeException( "Can't find JNDI value for key: " + key, e );
		}
		catch ( NamingException e )
		{
			// Any other naming failure also falls back to a non-null default. This catch must stay
			// after NameNotFoundException, which is its subclass.
			if ( defaultValue != null )
				return defaultValue;

			throw new JNDIRuntimeException( "Can't find JNDI value for key: " + key, e );
		}
		catch ( ClassCastException e )
		{
			throw new JNDIRuntimeException( "Can't cast " + key + "(" + ( returnValue != null ? returnValue.getClass().getName() : "?" ) + ") to "
					+ type.getName(), e );
		}
		finally
		{
			// Releases the context's resources; a failure to close does not replace the result.
			if ( initialCtx != null )
			{
				try
				{
					initialCtx.close();
				}
				catch ( NamingException e )
				{
					/* ignorieren */
				}
			}
		}
	}
}
