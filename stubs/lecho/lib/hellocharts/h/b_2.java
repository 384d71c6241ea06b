// Stand-in for the chart library's colour constants (stubs/, not the library).
package lecho.lib.hellocharts.h;

public class b_2 {
    /** The highlight colour: the connected network's bars. */
    public static final int e = 0xFFFF4444;
}
