// Stand-in for an outside charting library that can't be had here, written from the app's calls
// (Padometer.openChart / openChart1); not the maker's code.
// Only the bar type names; the drawing is done by org.achartengine.GraphicalView.
package org.achartengine.chart;

public class BarChart {

    public enum Type { DEFAULT }

    private BarChart() {
    }
}
