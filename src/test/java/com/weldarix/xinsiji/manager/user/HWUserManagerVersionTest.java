/*
 * Checks that compareVersion orders versions number by number rather than as text: 1.9 is below
 * 1.10, a leading v is ignored, and v1.0 equals 1.0.0, so missing parts count as zero.
 */
package com.weldarix.xinsiji.manager.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The update check compares versions number by number. */
public class HWUserManagerVersionTest {

    @Test
    public void comparesVersionsByNumber() {
        assertTrue(HWUserManager.compareVersion("1.9", "1.10") < 0);
        assertTrue(HWUserManager.compareVersion("2.0", "1.10") > 0);
        assertTrue(HWUserManager.compareVersion("v1.0", "1.0.1") < 0);
        assertEquals(0, HWUserManager.compareVersion("v1.0", "1.0.0"));
    }
}
