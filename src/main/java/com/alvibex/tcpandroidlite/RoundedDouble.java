/*
 * Rounds a number once, at construction, with Math.rint, which sends halves to even. For example,
 * 1.25 at 1 decimal gives 12.5, which becomes 12, so the value is 1.2.
 */
package com.alvibex.tcpandroidlite;

public class RoundedDouble {
    private double value = 0;

    RoundedDouble(double number, int decimals) {
        int factor = (int) Math.pow(10.0D, decimals);
        this.value = Math.rint(factor * number) / factor;
    }

    public double getValue() {
        return this.value;
    }

    public int getIntegerPart() {
        return (int) this.value;
    }

}
