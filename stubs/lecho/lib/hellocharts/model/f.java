// Stand-in for the chart library's column chart data (stubs/, not the library): the columns and
// both axes.
package lecho.lib.hellocharts.model;

import java.util.List;

public class f {
    public final List<e> columns;
    public b_2 axisX, axisY;

    public f(List<e> columns) {
        this.columns = columns;
    }

    public void a(b_2 axisX) {
        this.axisX = axisX;
    }

    public void b(b_2 axisY) {
        this.axisY = axisY;
    }
}
