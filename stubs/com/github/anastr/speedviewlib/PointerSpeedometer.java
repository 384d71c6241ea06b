// Stand-in for the speedometer library's PointerSpeedometer (stubs/, not the library).
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

public class PointerSpeedometer extends a_2 {
    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
