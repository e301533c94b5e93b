/*
 * Abstract integer counter: subclasses supply storage through getValue and setValue, and increment
 * reads, adds one and writes back as two separate calls.
 */
package com.dradario.custompromos;

public abstract class Counter {

    public abstract int getValue();

    public abstract void setValue(int value);

    public void increment() {
        int newVal = getValue() + 1;
        setValue(newVal);
    }

}
