package com.gardaren.scannerwifiib;

import java.util.List;

import lecho.lib.hellocharts.model.e;
import lecho.lib.hellocharts.model.h;

/**
 * The bars of one channel on the channel graph, and the chart column made from them.
 */
public class ChartColumn {
    public List<h> values;
    public e column;
}
