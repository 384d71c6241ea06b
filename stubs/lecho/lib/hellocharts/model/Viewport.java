// Stand-in for the chart library's Viewport (stubs/, not the library): the visible x and y range.
package lecho.lib.hellocharts.model;

public class Viewport {
    public final float left, top, right, bottom;

    public Viewport(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
