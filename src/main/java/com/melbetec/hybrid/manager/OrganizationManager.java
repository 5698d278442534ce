/*
 * Holds one list of organization rows, each a map from field name to value, read by position.
 * setOrgList copies rows into the same list object, so a list taken earlier from getOrgList shows
 * the new contents.
 */
package com.melbetec.hybrid.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrganizationManager {
    private List<Map<String, Object>> orgList;

    public OrganizationManager() {
        orgList = new ArrayList<Map<String, Object>>();
    }

    public List<Map<String, Object>> getOrgList() {
        return orgList;
    }
    public void setOrgList(List<Map<String, Object>> orgList) {
        clearList();
        // Clearing comes first, so passing the list returned by getOrgList empties it and adds
        // nothing.
        this.orgList.addAll(orgList);
    }

    public void clearList() {
        orgList.clear();
    }

    public int getOrgListCnt() {
        if(orgList == null ) return 0;
        return orgList.size();
    }

    public Map<String, Object> getPositionMap(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getOrgListCnt() - 1.
        return orgList.get( position);
    }
}
