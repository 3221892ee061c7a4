/*
 * Computes both results once, at construction. The horizontal distance is the straight-line
 * distance between the two points' UTM eastings and northings, and the altitude difference is
 * absolute, so the order of the points does not matter.
 */
package com.alvibex.tcpandroidlite;

public class DistanceCalculator {
    private double distance;
    private double altitudeDifference;

    public DistanceCalculator(Puntos pto1, Puntos pto2) {
        UtmConverter conv1 = new UtmConverter(pto1);
        UtmConverter conv2 = new UtmConverter(pto2);
        distance = Math.sqrt(Math.pow((conv2.getEasting() - conv1.getEasting()), 2) + Math.pow((conv2.getNorthing() - conv1.getNorthing()), 2));
        altitudeDifference = Math.abs(pto1.getAltitud()-pto2.getAltitud());
    }

    public double getDistance() {
        return distance;
    }

    public double getAltitudeDifference() {
        return altitudeDifference;
    }

}
