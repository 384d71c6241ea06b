// Stand-in for the chart library's subcolumn value (stubs/, not the library): one bar's height,
// colour and label.
package lecho.lib.hellocharts.model;

public class h {
    public final float value;
    public final int color;
    public String label;

    public h(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public h a(String label) {
        this.label = label;
        return this;
    }
}
