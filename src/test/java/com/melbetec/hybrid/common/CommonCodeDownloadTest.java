/*
 * Signs in through ServerTest's signIn, which this test expects to also download the common codes
 * into the local table, so searchInfoList("S14") gives the two served names in order.
 */
package com.melbetec.hybrid.common;

import static org.junit.Assert.assertEquals;

import com.melbetec.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonCodeDownloadTest extends ServerTest {

    @Test
    public void downloadFillsTheLocalCodeTable() throws Exception {
        signIn("kim");
        assertEquals("[브로셔, 샘플]", new DBHelper(activity).searchInfoList("S14").toString());
    }
}
