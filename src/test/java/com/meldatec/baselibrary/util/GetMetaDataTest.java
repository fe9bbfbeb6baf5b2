/*
 * Robolectric tests of GetMetaData.readConfig against the app's manifest meta-data. They cover the
 * channel id and domain URL it fills, a meta-data Bundle that is absent, and how a DEBUG entry or
 * a test.txt file turns MyLog.isDebug on. isTestPacket reads true on a fresh instance and false
 * once a manifest with values has been read.
 */
package com.meldatec.baselibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** The channel config as read from the manifest that the app ships. */
@RunWith(RobolectricTestRunner.class)
public class GetMetaDataTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // GetMetaData caches its instance and ApplicationInfo: each read starts afresh.
    @Before
    public void freshInstance() throws Exception {
        Field instance = GetMetaData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MyLog.isDebug = false;
    }

    @Test
    public void readsPrefixedThenBareKeysAndStripsPrefix() {
        GetMetaData meta = GetMetaData.getInstance();
        assertTrue(meta.isTestPacket());
        meta.readConfig(app, false);
        assertEquals("1449", meta.gameChannelId);
        assertEquals("https://game.portal.example", meta.sdkDemainUrl);
        assertFalse(meta.isTestPacket());
        assertFalse(MyLog.isDebug);
    }

    @Test
    public void manifestWithoutMetaDataReadsEmpty() {
        // Nulls the meta-data Bundle that Robolectric serves for this package. readConfig must
        // then leave sdkDemainUrl empty rather than null, and isTestPacket must stay true.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        GetMetaData meta = GetMetaData.getInstance();
        meta.readConfig(app, false);
        assertEquals("", meta.sdkDemainUrl);
        assertTrue(meta.isTestPacket());
    }

    @Test
    public void debugMetaDataOrTestFileTurnsDebugOn() throws Exception {
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putInt("DEBUG", 1);
        GetMetaData.getInstance().readConfig(app, false);
        assertTrue(MyLog.isDebug);

        // Runs the @Before reset by hand, so the next readConfig reads afresh with MyLog.isDebug
        // false. This makes the second check depend on test.txt alone.
        freshInstance();
        metaData.remove("DEBUG");
        // createNewFile returns false if test.txt already exists, which would fail this assertion.
        assertTrue(new File(app.getExternalFilesDir(null), "test.txt").createNewFile());
        GetMetaData.getInstance().readConfig(app, false);
        assertTrue(MyLog.isDebug);
    }
}
