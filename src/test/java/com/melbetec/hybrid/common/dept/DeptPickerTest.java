/*
 * Checks the department picker and the header fragment after a ServerTest signIn. The first test
 * opens BeoDeptSelectActivity in corps selection mode with the department data option and ALL
 * flags. It waits with await until the RecyclerView's adapter has rows, then expects exactly one.
 * It also checks that calling CorpListAdapter.setCopsList twice with the same list leaves a single
 * row. The second test attaches BeoDeptView to a plain FragmentActivity and reads the signed-in
 * user's name and employee id from it.
 */
package com.melbetec.hybrid.common.dept;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.melbetec.hybrid.common.dept.adapter.CorpListAdapter;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DeptPickerTest extends ServerTest {

    @Test
    public void departmentPickerListsDepartmentsOnlyAndKeepsThemOnARefresh() throws Exception {
        signIn("park");
        Intent intent = new Intent(activity, BeoDeptSelectActivity.class)
                .putExtra(DeptDefine.OPTION_SELECT_TYPE, DeptDefine.SELECT_TYPE_CORPS)
                .putExtra(DeptDefine.OPTION_SELECT_GUBUN, DeptDefine.OPTION_SELECT_DATA_DEPT)
                .putExtra(DeptDefine.OPTION_FLAG1, "ALL")
                .putExtra(DeptDefine.OPTION_FLAG2, "ALL");
        BeoDeptSelectActivity picker = Robolectric.buildActivity(BeoDeptSelectActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) picker.findViewById(R.id.listview);
        // The list fills asynchronously, so the test polls until rows exist instead of asserting
        // right after setup.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("departments only", 1, rows.getAdapter().getItemCount());

        CorpListAdapter adapter = new CorpListAdapter();
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        shown.add(new HashMap<String, Object>());
        adapter.setCopsList(shown);
        // Passing the same list a second time must not append it to itself. Both the caller's list
        // and the adapter stay at one item.
        adapter.setCopsList(shown);
        assertEquals(1, shown.size());
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void headerGivesTheSignedInUsersName() throws Exception {
        signIn("kim");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BeoDeptView header = new BeoDeptView();
        // commitNow attaches the fragment synchronously, so its user fields are read only after it
        // has been added.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).commitNow();
        assertEquals("김영업", header.getUserName());
        assertEquals("1001", header.getUserEMPID());
    }
}
