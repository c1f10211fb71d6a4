/*
 * Checks PreferenceUtil's defaults and round trips, and SharedPrefs' typed get. An unset name
 * reads as empty, unset flags read as false, and an absent Integer reads as 0.
 */
package com.fenrano.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrano.Support;

import org.junit.Test;

public class PreferenceUtilTest extends Support {

    @Test
    public void valuesAreKeptUnderTheirOwnKeysWithPlainDefaults() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        assertEquals("", prefs.getUserName());
        assertFalse(prefs.getCastState());
        prefs.saveCastState(true);
        assertTrue(prefs.getCastState());
        assertFalse(prefs.getLoginState());

        prefs.saveListFolder("{\"status\":200}");
        // Saving a folder list also marks the folder stage as loaded. DeleteFolder then clears the
        // list back to empty.
        assertTrue(prefs.getFolderLoadedStage());
        prefs.DeleteFolder();
        assertEquals("", prefs.getListFolder());

        SharedPrefs.getInstance().put("count", 3L);
        assertEquals(Long.valueOf(3), SharedPrefs.getInstance().get("count", Long.class));
        assertEquals(Integer.valueOf(0), SharedPrefs.getInstance().get("missing", Integer.class));
    }
}
