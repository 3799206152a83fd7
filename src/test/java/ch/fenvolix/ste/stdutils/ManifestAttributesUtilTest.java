/*
 * Checks that ManifestAttributesUtil reads build attributes from META-INF/MANIFEST.MF below a
 * given directory, and that it returns null when an attribute or the whole manifest is absent.
 */
package ch.fenvolix.ste.stdutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManifestAttributesUtilTest
{
    @Test
    void readsBuildInfoAndNullWhenAbsent(@TempDir File dir) throws Exception
    {
        File metaInf = new File(dir, "mit/META-INF");
        metaInf.mkdirs();
        Files.write(new File(metaInf, "MANIFEST.MF").toPath(), ("Manifest-Version: 1.0\nmaven-version: 1.2.3\n"
            + "maven-build-timestamp: 2026-12-17 10:00\n\n").getBytes(StandardCharsets.UTF_8));
        String mit = new File(dir, "mit").getPath();

        assertEquals("1.2.3", ManifestAttributesUtil.getMavenVersion(mit));
        assertEquals("2026-12-17 10:00", ManifestAttributesUtil.getMavenBuildTimestamp(mit));
        // The manifest has no build number attribute, so null is expected rather than an empty
        // string.
        assertNull(ManifestAttributesUtil.getMavenBuildNumber(mit));
        // The directory ohne was never created, so there is no manifest at all, and the getter
        // returns null instead of throwing.
        assertNull(ManifestAttributesUtil.getMavenVersion(new File(dir, "ohne").getPath()));
    }
}
