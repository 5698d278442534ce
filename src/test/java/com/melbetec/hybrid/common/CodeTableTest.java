/*
 * Checks how DBHelper stores downloaded common codes and filters them for the signed-in user.
 * setUp loads five rows in groups S02 and S14 through addCode, and an empty-string return is
 * treated as success. Each test first writes the user's work permission and flow code into the
 * USER_INFO shared preferences with user(), then calls searchInfoList, so the preferences must be
 * set before the query. In these tests the USE_YN column acts as a filter: Y rows always appear,
 * the T row appears only for permission 2, a flow-code row appears only for the matching flow, and
 * the N row appears in neither test.
 */
package com.melbetec.hybrid.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nortalor.logiutility.dto.CodeDto;
import com.nortalor.logiutility.util.AndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CodeTableTest {

    private Context context;
    private DBHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DBHelper(context);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        rows.add(code("S02", "01", "Visit", "Y"));
        rows.add(code("S02", "02", "Team call", "T"));
        rows.add(code("S02", "03", "Flow A only", "FA"));
        rows.add(code("S02", "04", "Unused", "N"));
        rows.add(code("S14", "01", "Section", "Y"));
        assertEquals("", db.addCode(rows));
    }

    /**
     * Builds one code row with the nine keys these tests pass to addCode. The short and full names
     * share one value, and the ERP and parent columns are empty, so rows differ only in P_CODE,
     * C_CODE, the name and USE_YN.
     */
    private static Map<String, Object> code(String p, String c, String name, String useYn) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("P_CODE", p);
        row.put("C_CODE", c);
        row.put("F_NAME", name);
        row.put("S_NAME", name);
        row.put("USE_YN", useYn);
        row.put("ERP_MAJORCD", "");
        row.put("ERP_MINORCD", "");
        row.put("CODE_LVL", "1");
        row.put("PARENTCD", "");
        return row;
    }

    /**
     * Turns each CodeDto into "value:text", with the text taken from its toString. One string
     * comparison then checks both the codes and their order.
     */
    private List<String> values(List<CodeDto> list) {
        List<String> values = new ArrayList<String>();
        for (CodeDto dto : list) {
            values.add(dto.getValue() + ":" + dto);
        }
        return values;
    }

    private void user(String permission, String flowCode) {
        AndroidUtils.setSharedPreferences(context, "USER_INFO", "WORK_PERMISSION", permission);
        AndroidUtils.setSharedPreferences(context, "USER_INFO", "FLOW_CODE", flowCode);
    }

    @Test
    public void representativeSeesUsedCodesAndHisFlow() {
        // With permission 1 and flow FA, row 01 (Y) and row 03 (FA) pass. Row 02 (T) and row 04
        // (N) do not.
        user("1", "FA");
        assertEquals("[01:Visit, 03:Flow A only]", values(db.searchInfoList("S02")).toString());
    }

    @Test
    public void managerAlsoSeesTeamCodesOfS02Only() {
        // With permission 2 and flow FB, the T row 02 is added and row 03 drops out, because its
        // flow FA does not match. S14 holds only its Y row.
        user("2", "FB");
        assertEquals("[01:Visit, 02:Team call]", values(db.searchInfoList("S02")).toString());
        assertEquals("[01:Section]", values(db.searchInfoList("S14")).toString());
    }

    @Test
    public void newDownloadReplacesTheTable() {
        user("1", "FA");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        rows.add(code("S02", "09", "Only one", "Y"));
        // A second addCode call replaces what setUp stored, so only code 09 is left in S02.
        db.addCode(rows);
        assertEquals("[09:Only one]", values(db.searchInfoList("S02")).toString());
    }
}
