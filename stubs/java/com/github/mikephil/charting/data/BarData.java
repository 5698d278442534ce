/*
 * Stand-in for the charting library's BarData, written because the library is not served by the
 * package registries reachable here: the x labels and the bar data sets of one chart. Its
 * value-label setters are handed on to every data set, so the last call wins.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarData {
    private final List<String> xVals;
    private final List<IBarDataSet> dataSets;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : new ArrayList<String>(xVals);
        this.dataSets = dataSets == null ? new ArrayList<IBarDataSet>() : new ArrayList<IBarDataSet>(dataSets);
    }

    public List<String> getXVals() {
        return Collections.unmodifiableList(xVals);
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<IBarDataSet> getDataSets() {
        return Collections.unmodifiableList(dataSets);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** All entries of all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (IBarDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public void setDrawValues(boolean enabled) {
        for (IBarDataSet set : dataSets) {
            set.setDrawValues(enabled);
        }
    }

    public void setValueTextColor(int color) {
        for (IBarDataSet set : dataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setValueTextSize(float size) {
        for (IBarDataSet set : dataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (IBarDataSet set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }
}
