/*
 * Registers objects as MBeans on one MBeanServer, under object names made of a fixed domain plus a
 * set of default key properties. A helper never changes after construction, and the copy methods
 * derive a new helper whose defaults carry extra properties. Every registerMBean overload ends in
 * the Map variant, which merges the defaults with the per-call properties. If that name is already
 * taken, it unregisters the existing bean and registers again. Static helpers pick a default
 * server and escape characters that cannot appear in key property values.
 */
package ch.fenvolix.ste.stdutils;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public final class JMXHelper
{
    public interface AutoMBean
    {
        String getMBeanName();
    }
    
    /**
     * Looks through the servers known to MBeanServerFactory, returns the first whose
     * implementation class is in an org.jboss package, otherwise the first one found, and falls
     * back to the platform MBeanServer only when the factory knows none.
     */
    public static MBeanServer getDefaultServer()
    {
        List<MBeanServer> servers = MBeanServerFactory.findMBeanServer( null );
        if ( (servers != null) && (!servers.isEmpty()) )
        {
            for ( MBeanServer server : servers )
            {
                if ( server.getClass().getName().startsWith( "org.jboss" ) )
                {
                    return server;
                }
            }
            
            return servers.iterator().next();
        }
        
        return ManagementFactory.getPlatformMBeanServer();
    }
    
    /**
     * True only when the object's own class directly implements an interface named exactly its
     * class name plus "MBean", e.g. com.x.Foo implementing com.x.FooMBean. getInterfaces lists
     * only the interfaces declared by that class, so one inherited through a superclass is not
     * found.
     */
    public static boolean isStandardMBean( Object object )
    {
        if ( object == null )
        {
            return false;
        }
        
        String mBeanName = object.getClass().getName() + "MBean";
        for ( Class<?> clazz : object.getClass().getInterfaces() )
        {
            if ( mBeanName.equals( clazz.getName() ) )
            {
                return true;
            }
        }
        
        return false;
    }
    
    
    private final MBeanServer mJmxServer;
    private final String mDomain;
    /**
     * Copied in the constructor, so later changes to the caller's map do not reach this helper;
     * every copy and registration builds its own map from it.
     */
    private final Map<String, String> mDefaultKeyProperties;
    
    
    public JMXHelper( String domain )
    {
        this( getDefaultServer(), domain );
    }
    
    public JMXHelper( MBeanServer jmxServer, String domain )
    {
        this( jmxServer, domain, new HashMap<String, String>() );
    }
    
    public JMXHelper( MBeanServer jmxServer, String domain,
        Map<String, String> defaultProperties )
    {
        mDefaultKeyProperties = new HashMap<String, String>( defaultProperties );
        mJmxServer = jmxServer;
        mDomain = domain;
    }
    
    /**
     * Reads the varargs as key, value pairs, so copy("type", "Cache") adds type=Cache, overriding
     * a default with the same key; an odd count fails on the second read with
     * ArrayIndexOutOfBoundsException.
     */
    public JMXHelper copy( String... additionalProperties )
    {
        Map<String, String> properties = new HashMap<String, String>( mDefaultKeyProperties );
        
        int i = 0;
        while ( i < additionalProperties.length )
        {
            String key = additionalProperties[i++];
            String value = additionalProperties[i++];
            
            properties.put( key, value );
        }
        
        return new JMXHelper( mJmxServer, mDomain, properties );
    }
    
    public JMXHelper copy( Map<String, String> additionalProperties )
    {
        Map<String, String> properties = new HashMap<String, String>( mDefaultKeyProperties );
        // Entries in the given map win over defaults with the same key.
        properties.putAll( additionalProperties );
        
        return new JMXHelper( mJmxServer, mDomain, properties );
    }
    
    public MBeanServer getJmxServer()
    {
        return mJmxServer;
    }
    
    public String getDomain()
    {
        return mDomain;
    }
    
    public String getKeyProperty( String name )
    {
        return mDefaultKeyProperties.get( name );
    }
    
    public ObjectName registerMBean( Object mbean )
        throws MBeanRegistrationException, NotCompliantMBeanException, MalformedObjectNameException
    {
        if ( mbean instanceof AutoMBean )
        {
            return registerMBean( mbean, ( (AutoMBean) mbean ).getMBeanName() );
        }
        else
        {
            return registerMBean( mbean, mbean.getClass().getSimpleName() );
        }
    }
    
    /**
     * A non-null name is escaped and stored under the "name" key, replacing any default "name".
     * With a null name only the defaults remain, and an ObjectName with no key properties at all
     * is rejected with MalformedObjectNameException.
     */
    public ObjectName registerMBean( Object mbean, String name )
        throws MBeanRegistrationException, NotCompliantMBeanException, MalformedObjectNameException
    {
        Map<String, String> keyProperties = new Hashtable<String, String>( mDefaultKeyProperties );
        
        if ( name != null )
        {
            keyProperties.put( "name", encodeObjectNamePart( name ) );
        }
        
        return registerMBean( mbean, keyProperties );
    }
    
    public ObjectName registerMBean( Object mbean, Map<String, String> keyProperties )
        throws MBeanRegistrationException, NotCompliantMBeanException, MalformedObjectNameException
    {
        // ObjectName's constructor takes a Hashtable, which rejects null keys and values, so a
        // null property throws NullPointerException here.
        Map<String, String> realKeyProperties = new Hashtable<String, String>( mDefaultKeyProperties );
        realKeyProperties.putAll( keyProperties );
        
        ObjectName oname = new ObjectName( mDomain, (Hashtable) realKeyProperties );
        
        try
        {
            // A clash with an existing name is handled as a redeploy: the old bean is removed and
            // this one is registered in its place.
            mJmxServer.registerMBean( mbean, oname );
        }
        catch ( InstanceAlreadyExistsException e )
        {
            // (re-)deploy: unregister and re-register
            try
            {
                // The old bean may have been unregistered in the meantime; that is ignored and
                // registration is retried.
                mJmxServer.unregisterMBean( oname );
            }
            catch ( InstanceNotFoundException e1 )
            {
            }
            try
            {
                mJmxServer.registerMBean( mbean, oname );
            }
            catch ( InstanceAlreadyExistsException re )
            {
                // Another registration took the name again between unregister and register.
                throw new IllegalStateException( "Could not redeploy MBean " + oname );
            }
        }
        
        return oname;
    }
    
    public static String encodeObjectNamePart( String part )
    {
        // Separators and quotes become underscores, and ?, = and * become entity-like text. For
        // example, "a:b=c" becomes "a_b&amp;c".
        String answer = part.replaceAll( "[\\:\\,\\'\\\"]", "_" );
        answer = answer.replaceAll( "\\?", "&qe;" );
        answer = answer.replaceAll( "=", "&amp;" );
        answer = answer.replaceAll( "\\*", "&ast;" );
        return answer;
    }
}
