/*
 * Checks that AndroidToolsForNative.isAppInstalled reports a package as installed only when the
 * package manager knows it. The test first starts the game through App.start. It registers one
 * package through Robolectric's package manager shadow. That name must come back true, while an
 * unregistered name, an empty string and null must each come back false.
 */
package com.ixleria.nativetools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class AndroidToolsForNativeTest {

    @Test
    public void tellsTheGameWhetherAnAppIsInstalled() throws Exception {
        App.start("device-tools");
        // Only this package is registered; the Winter name never is, so it must read false.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.cyvirex.english.Autumn";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);

        assertTrue(AndroidToolsForNative.isAppInstalled("com.cyvirex.english.Autumn"));
        assertFalse(AndroidToolsForNative.isAppInstalled("com.cyvirex.english.Winter"));
        // Empty and null names must give false instead of throwing.
        assertFalse(AndroidToolsForNative.isAppInstalled(""));
        assertFalse(AndroidToolsForNative.isAppInstalled(null));
    }
}
