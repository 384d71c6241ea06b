package com.gardaren.scannerwifiib;

import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.SubcolumnValue;

/**
 * The bars of one channel on the channel graph, and the chart column made from them.
 */
public class ChartColumn {
    public List<SubcolumnValue> values;
    public Column column;
}
