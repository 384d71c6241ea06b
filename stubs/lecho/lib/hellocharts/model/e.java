// Stand-in for the chart library's column (stubs/, not the library): the bars of one x position.
package lecho.lib.hellocharts.model;

import java.util.List;

public class e {
    public final List<h> values;
    public boolean hasLabels, hasLabelsOnlyForSelected;

    public e(List<h> values) {
        this.values = values;
    }

    public e a(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public e b(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }
}
