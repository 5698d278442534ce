/*
 * Stand-in for the charting library's Legend, written because the library is not served by the
 * package registries reachable here: when enabled, BarChart draws one colour box and label per
 * data set under the chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
