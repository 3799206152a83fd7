/*
 * Reads the main attributes of META-INF/MANIFEST.MF below a given directory and caches them per
 * directory string in a synchronized map, so later calls for the same string reuse them. A file
 * that cannot be read is cached as empty attributes, which makes every lookup return null without
 * trying the file again.
 */
package ch.fenvolix.ste.stdutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public final class ManifestAttributesUtil
{
    private ManifestAttributesUtil() {}

    private static Map<String, Attributes> manifestAttrs = Collections.synchronizedMap(new HashMap<String, Attributes>());

    public static String getMavenVersion(String parentDirOfMetaInf)
    {
        return getManifestAttribute("maven-version", parentDirOfMetaInf);
    }

    public static String getMavenBuildTimestamp(String parentDirOfMetaInf)
    {
        return getManifestAttribute("maven-build-timestamp", parentDirOfMetaInf);
    }

    public static String getMavenBuildNumber(String parentDirOfMetaInf)
    {
        return getManifestAttribute("maven-build-number", parentDirOfMetaInf);
    }

    public static String getManifestAttribute(String key, String parentDirOfMetaInf)
    {
        // The key is the string as given, so "app" and "app/" are cached separately.
        Attributes attrs = manifestAttrs.get(parentDirOfMetaInf);

        if (attrs == null)
        {
            try
            {
                File manifestFile = new File(parentDirOfMetaInf, "META-INF/MANIFEST.MF");

                Manifest mf = new Manifest();
                try (FileInputStream in = new FileInputStream(manifestFile))
                {
                    mf.read(in);
                }
                attrs = mf.getMainAttributes();

                manifestAttrs.put(parentDirOfMetaInf, attrs);
            }
            catch (IOException e)
            {
                // Caching the empty result stops repeated failed reads for a missing manifest.
                attrs = new Attributes();
                manifestAttrs.put(parentDirOfMetaInf, attrs);
            }
        }

        return attrs.getValue(key);
    }

}
