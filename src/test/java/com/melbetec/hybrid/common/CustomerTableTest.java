/*
 * Exercises DBHelper's customer table. setUp stores two customers through addCustomer and expects
 * an empty string back. The tests then query them with searchCustList, searchTradeCustList and
 * searchClientList. Selector "1" matches one of the two rows, while an empty selector returns
 * both. The second test also adds a client with insertClient_Phone and reads it back under its
 * trade customer.
 */
package com.melbetec.hybrid.common;

import static org.junit.Assert.assertEquals;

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
public class CustomerTableTest {

    private DBHelper db;

    @Before
    public void setUp() {
        db = new DBHelper(RuntimeEnvironment.getApplication());
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        rows.add(customer("C001", "Hanbit Clinic", "2", "D10", "Internal medicine"));
        rows.add(customer("C002", "Saebom Hospital", "7", "D20", "Surgery"));
        assertEquals("", db.addCustomer(rows));
    }

    /**
     * Fills the ten columns the tests do not vary with empty strings so the row still carries
     * them, then sets the code, names, division and department. CLIENT_NAME is the customer name
     * prefixed with "Dr. ".
     */
    private static Map<String, Object> customer(String code, String name, String div, String dept, String deptName) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (String key : new String[]{"CUST_SEQ", "ERP_CUST_CD", "CLIENT_CD", "CLIENT_GUBUN", "FLOWTYPE",
                "ADDRESS1", "ADDRESS2", "CUST_DIV_NM", "USCHOOL_NAME", "UNIV_SCHOOL_NAME"}) {
            row.put(key, "");
        }
        row.put("SFA_CUST_CD", code);
        row.put("CUST_NAME", name);
        row.put("CLIENT_NAME", "Dr. " + name);
        row.put("CUST_DIV", div);
        row.put("CLIENT_DEPT", dept);
        row.put("CLIENT_DEPT_NAME", deptName);
        return row;
    }

    @Test
    public void selectorOtherThanADivisionSearchesEveryCustomer() {
        assertEquals(1, db.searchCustList("1", "").size());
        assertEquals(2, db.searchCustList("", "").size());
        assertEquals(2, db.searchTradeCustList("", "").size());
    }

    @Test
    public void clientsKeepTheirDepartmentCodeAndName() {
        // Filtering by department D20 leaves only the second customer, whose client name was built
        // as "Dr. Saebom Hospital".
        List<Map<String, Object>> surgery = db.searchClientList("", "D20", "");
        assertEquals(1, surgery.size());
        assertEquals("Dr. Saebom Hospital", surgery.get(0).get("CLIENT_NAME"));

        CustDto phone = new CustDto();
        phone.setTrade_code("C001");
        phone.setClient_code("K9");
        phone.setClient_name("Dr. Kim");
        phone.setClient_dept("D30");
        phone.setClient_dept_name("Pediatrics");
        db.insertClient_Phone(phone);
        // Searching selector "1" for "Hanbit" gives the stored C001 row at index 0 and the
        // phone-added client at index 1. That client must keep the department code and name set on
        // its CustDto.
        CustDto saved = db.searchTradeCustList("1", "Hanbit").get(1);
        assertEquals("Dr. Kim", saved.getClient_name());
        assertEquals("D30", saved.getClient_dept());
        assertEquals("Pediatrics", saved.getClient_dept_name());
    }
}
