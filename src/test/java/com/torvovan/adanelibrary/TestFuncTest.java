/*
 * Checks that testFunc returns its string argument behind the prefix "test result:", and returns
 * null rather than failing when it gets no argument.
 */
package com.torvovan.adanelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runtime.AneRunner;

@RunWith(RobolectricTestRunner.class)
public class TestFuncTest {
    @Test
    public void echoesItsArgumentAndAnswersNullWithout() throws Exception {
        AneRunner air = AneRunner.start(AndroidFREExtension.class.getName(), "");
        assertEquals("test result:abc", air.call("testFunc", "abc"));
        assertNull(air.call("testFunc"));
    }
}
