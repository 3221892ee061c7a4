/*
 * Projects a point's latitude and longitude to UTM easting and northing on an ellipsoid with
 * semi-major axis 6378137 m, using the transverse Mercator series expansion. All the work runs in
 * the constructor in a fixed order: the angles and their sine, cosine and tangent first, then the
 * offset from the zone's central meridian, the prime-vertical radius and eta squared. The easting
 * and northing steps read those values from fields. The getters return stored results, and
 * altitude passes through unchanged.
 */
package com.alvibex.tcpandroidlite;

public class UtmConverter {
    private static final double TO_RAD = 0.017453292519943295;
    // width of a UTM zone (6 degrees) in radians
    private static final double SIX_DEGREES = 0.10471975511965978;
    /**
     * Tolerance used by computeZone to decide whether an east longitude lies exactly on a zone
     * boundary.
     */
    private static final double ROUNDING_ERROR = 4.84813681109536e-12;
    private final double semiMajorAxis = 6378137.0; // 6 378 137
    private final double eccentricitySquared = 0.006694380022923; // f*(2-f)
    private final double secondEccentricitySquared = 0.00673949680048300; // e2/(1-e2)
    private Puntos point;
    private double latRad = 0.0;
    private double lonRad = 0.0;
    private double cosLat = 0.0;
    private double sinLat = 0.0;
    private double tanLat = 0.0;
    private double deltaLon = 0.0;
    private double radiusN = 0.0;
    private double eta2 = 0.0;
    private double easting = 0.0;
    private double northing = 0.0;
    private double altitude = 0.0;
    private int zone = 0;

    public UtmConverter(Puntos myPoint) {
        point = myPoint;
        latRad = point.getLatitud() * TO_RAD;
        lonRad = point.getLongitud() * TO_RAD;
        cosLat = Math.cos(latRad);
        sinLat = Math.sin(latRad);
        tanLat = Math.tan(latRad);
        // Order matters: cosLat must be set before computeEta2, and deltaLon, radiusN and eta2
        // before computeEasting and computeNorthing, which read them from fields.
        deltaLon = computeDeltaLon();
        radiusN = computeRadiusN();
        eta2 = computeEta2();
        computeEasting();
        computeNorthing();
        copyAltitude();
    }

    private double computeRadiusN() {
        // radius of curvature in the prime vertical
        radiusN = this.semiMajorAxis / Math.sqrt(1 - this.eccentricitySquared * Math.pow((Math.sin(point.getLatitud() * TO_RAD)), 2));
        return radiusN;
    }

    /**
     * Zones are counted from 30 at the 0 meridian. For 3.5 E the quotient is 0.583, so l is 0,
     * giving zone 30 plus 1, which is 31. For 3.5 W, l is 0 and the zone is 30. An east longitude
     * that is an exact multiple of 6 degrees gets no increment, so it falls in the zone to its
     * west.
     */
    private int computeZone() {
        double fixLong = Math.abs(lonRad);
        int l = (int) Math.floor(fixLong / SIX_DEGREES);
        if (lonRad >= 0) {
            zone = (l + 30);

            if (Math.abs((fixLong / SIX_DEGREES) - l) > ROUNDING_ERROR) {
                zone++;
             }

        } else {
            zone = (30 - l);
        }
        return zone;
    }

    /**
     * For zone 31: (31 - 30) * 6 - 3 = 3 degrees east; calling computeZone here also sets the zone
     * field.
     */
    private double centralMeridian() {
// calculation to find the central longitude (in degrees) from the zone.
        return ((computeZone() - 30) * 6) - 3;
    }

    // Series terms of the meridian arc length
    private double meridianTerm1() {
        return this.latRad;
    }

    /**
     * Terms 3 to 6 scale by eccentricitySquared to the powers 2 to 5, so each adds a smaller
     * correction to the plain latitude of term 1.
     */
    private double meridianTerm2() {
        return 0.0100415700343845 * ((-0.5 * sinLat * cosLat) + (0.5 * latRad));
    }

    private double meridianTerm3() {
        return 1.875 * Math.pow(this.eccentricitySquared, 2) * ((-0.25 * Math.pow(sinLat, 3) * cosLat) - (sinLat * 0.375 * cosLat) + latRad * 0.375);
    }

    private double meridianTerm4() {
        return 2.1875 * Math.pow(this.eccentricitySquared, 3) * ((-1.0 / 6.0 * Math.pow(sinLat, 5) * cosLat) - ((5.0 / 24.0) * Math.pow(sinLat, 3) * cosLat) - (sinLat * 5.0 / 16.0 * cosLat) + latRad * 5.0 / 16.0);
    }

    private double meridianTerm5() {
        return 2.4609375 * Math.pow(this.eccentricitySquared, 4) * ((-0.125 * Math.pow(sinLat, 7) * cosLat) - ((7.0 / 48.0) * Math.pow(sinLat, 5) * cosLat) - (0.18229166666666666 * Math.pow(sinLat, 3) * cosLat) - (sinLat * 35.0 / 128.0 * cosLat) + latRad * 35.0 / 128.0);
    }

    private double meridianTerm6() {
        return 2.70703125 * Math.pow(this.eccentricitySquared, 5) * ((-0.1 * Math.pow(sinLat, 9) * cosLat) - (9.0 / 80.0 * Math.pow(sinLat, 7) * cosLat) - ((21.0 / 160.0) * Math.pow(sinLat, 5) * cosLat) - (0.1640625 * Math.pow(sinLat, 3) * cosLat) - (sinLat * 63.0 / 256.0 * cosLat) + latRad * 63.0 / 256.0);
    }



    /**
     * Distance along the meridian from the equator, in metres; at the equator every term is zero,
     * so it is 0.
     */
    private double meridianArc() {
        // a * (1 - e2) multiplied by the sum of the meridian terms

        return 6335439.327083734 * (meridianTerm1() + meridianTerm2() + meridianTerm3() + meridianTerm4() + meridianTerm5() + meridianTerm6());

    }

    private double computeDeltaLon() {
        // difference between actual longitude and the zone's central meridian longitude
        return lonRad - (centralMeridian() * TO_RAD);
    }

    private double computeEta2() {
        // Eta2 term
        return this.secondEccentricitySquared * Math.pow(this.cosLat, 2);
    }

    private void computeEasting() {

        // k0 * (N*A + N*A^3/6 * (1 - t^2 + eta2)
        //       + N*A^5/120 * (5 - 18*t^2 + t^4 + 14*eta2 - 58*eta2*t^2)) + 500000,
        // with A = Dlambda * cos(phi) and t = tan(phi)
        double A1 = this.deltaLon * this.radiusN * this.cosLat;
        double A2 = (Math.pow(this.deltaLon, 3) / 6.0) * (this.radiusN) * (Math.pow(this.cosLat, 3)) * (1.0 - Math.pow(this.tanLat, 2) + this.eta2);
        double A3 = (Math.pow(this.deltaLon, 5) / 120.0) * (this.radiusN) * (Math.pow(this.cosLat, 5)) * (5.0 - 18.0 * Math.pow(this.tanLat, 2) + Math.pow(tanLat, 4) + 14.0 * this.eta2 - 58.0 * this.eta2 * Math.pow(this.tanLat, 2));
        // On the central meridian deltaLon is zero, so every term vanishes and easting is exactly
        // 500000; points west of it get smaller values.
        easting = 0.9996 * (A1 + A2 + A3) + 500000.0;
    }

    private void computeNorthing() {

        // k0 * (M + N*t * (A^2/2 + A^4/24 * (5 - t^2 + 9*eta2 + 4*eta2^2)
        //       + A^6/720 * (61 - 58*t^2 + t^4 + 270*eta2 - 330*eta2*t^2))),
        // plus 10 000 000 on the southern hemisphere

        double A1 = (Math.pow(this.deltaLon, 2) / 2.0) * (this.radiusN) * (this.tanLat) * (Math.pow(this.cosLat, 2));
        double A2 = (Math.pow(this.deltaLon, 4) / 24.0) * (this.radiusN) * (this.tanLat) * (Math.pow(this.cosLat, 4)) * (5.0 - Math.pow(this.tanLat, 2) + 9.0 * this.eta2 + 4.0 * Math.pow(this.eta2, 2));
        double A3 = (Math.pow(this.deltaLon, 6) / 720.0) * (this.radiusN) * (this.tanLat) * (Math.pow(this.cosLat, 6)) * (61.0 - 58.0 * Math.pow(this.tanLat, 2) + Math.pow(this.tanLat, 4) + 270.0 * this.eta2 - 330.0 * this.eta2 * Math.pow(this.tanLat, 2));

        // At the equator on the central meridian every part is zero and northing is 0; southern
        // points get the offset below so their values stay positive.
        northing = (meridianArc() + A1 + A2 + A3) * 0.9996;
        if (this.latRad < 0) {
            northing += 10000000;
        }
    }

    private void copyAltitude() {
        altitude = point.getAltitud();
    }


    public double getEasting() {
        return easting;
    }

    public double getNorthing() {
        return northing;
    }

    public double getAltitude() {
        return altitude;
    }

}
