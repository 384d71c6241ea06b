// Stand-in for the chart library's axis (stubs/, not the library): its values, colours and name.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public final List<c> values;
    public boolean hasLines;
    public int textColor, lineColor;
    public String name;

    public b_2() {
        this(new ArrayList<c>());
    }

    public b_2(List<c> values) {
        this.values = values;
    }

    public b_2 a(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public b_2 a(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public b_2 b(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public b_2 a(String name) {
        this.name = name;
        return this;
    }
}
