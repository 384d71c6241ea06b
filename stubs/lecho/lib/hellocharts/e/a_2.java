// Stand-in for the chart library's value-touch listener (stubs/, not the library).
package lecho.lib.hellocharts.e;

import lecho.lib.hellocharts.model.h;

public interface a_2 {
    void a(int columnIndex, int subcolumnIndex, h value);

    void a();
}
