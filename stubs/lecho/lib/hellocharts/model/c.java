// Stand-in for the chart library's axis value (stubs/, not the library): a position and its label.
package lecho.lib.hellocharts.model;

public class c {
    public final float value;
    public String label;

    public c(float value) {
        this.value = value;
    }

    public c a(String label) {
        this.label = label;
        return this;
    }
}
