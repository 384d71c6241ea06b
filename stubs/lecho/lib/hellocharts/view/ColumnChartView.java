// Stand-in for the chart library's ColumnChartView (stubs/, not the library; a renderer is not
// rebuilt): a plain View that keeps the data, viewports and settings it is given and draws nothing.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import lecho.lib.hellocharts.e.a_2;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.model.f;

public class ColumnChartView extends View {
    private f data;
    private a_2 touchListener;
    private Viewport maximumViewport, currentViewport;
    private boolean viewportCalculationEnabled = true, zoomEnabled = true;

    public ColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueTouchListener(a_2 touchListener) {
        this.touchListener = touchListener;
    }

    public void setColumnChartData(f data) {
        this.data = data;
    }

    public f getColumnChartData() {
        return data;
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        viewportCalculationEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setMaximumViewport(Viewport viewport) {
        maximumViewport = viewport;
    }

    public void setCurrentViewport(Viewport viewport) {
        currentViewport = viewport;
    }
}
