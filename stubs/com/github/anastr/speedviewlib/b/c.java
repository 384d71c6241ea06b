// Stand-in for the speedometer library's speed-change listener (stubs/, not the library).
package com.github.anastr.speedviewlib.b;

import com.github.anastr.speedviewlib.a_2;

public interface c {
    void a(a_2 speedView, boolean byProgressTextChanged, boolean byTextBounds);
}
