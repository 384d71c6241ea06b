// Stand-in for the speedometer library's gauge base class (stubs/, not the library; a renderer is
// not rebuilt): a View that keeps its max speed and speed and tells its listener when the speed
// changes. It draws nothing.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.anastr.speedviewlib.b.c;

public abstract class a_2 extends View {
    private float maxSpeed = 100, speed;
    private float[] ticks = new float[0];
    private c listener;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getSpeed() {
        return speed;
    }

    /** Moves the needle to the given speed. */
    public void b(float speed) {
        this.speed = speed;
        if (listener != null) listener.a(this, false, false);
    }

    public void setOnSpeedChangeListener(c listener) {
        this.listener = listener;
    }

    public void setTicks(float... ticks) {
        this.ticks = ticks;
    }
}
