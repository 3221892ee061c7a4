/*
 * Parses NMEA GGA sentences into time, position, fix type and quality, satellite count, HDOP,
 * altitude, differential age and station id. parseGgaSentence is the entry point and hands GGA
 * sentences to parseSentence, which fills each field or resets it when the input is empty. Missing
 * values hold sentinels: -1.0E7 for decimals and -100000 for integers. The string getters show
 * these as "N/A". Stored values persist between calls.
 */
package com.alvibex.tcpandroidlite;

public class GgaParser {
    private StringBuffer time = new StringBuffer("");
    private double latitude = -1.0E7D;
    private double longitude = -1.0E7D;
    private StringBuffer fixType = new StringBuffer("");
    private int fixQuality = -100000;
    private int satellites = -100000;
    private float hdop = -1.0E7F;
    private double altitude = -1.0E7D;
    private float dgpsAge = -1.0E7F;
    private StringBuffer dgpsStationId = new StringBuffer("");

    // Converts an NMEA ddmm.mmmm value into decimal degrees
    public static double toDecimalDegrees(double value) {
        byte sign = 1;
        if (value < 0.0D) {
            sign = -1;
        }

        double abs = Math.abs(value);
        double degrees = (int) (abs / 100.0D);
        double minutes = (int) (abs - degrees * 100.0D);
        // Whole minutes and the leftover fraction are added separately; fraction times 60 over
        // 3600 equals fraction over 60. For 4023.5 this gives 40 + 23/60 + 0.5*60/3600 =
        // 40.391667.
        double result = degrees + minutes / 60.0D + (abs - degrees * 100.0D - minutes) * 60.0D / 3600.0D;
        return sign * result;
    }

    public boolean parseSentence(String sentence) {
        try {
            String[] fields = sentence.split(",");
            // Fields 1 to 14 are read by fixed index. split drops trailing empty strings, so a
            // short or empty-ended sentence clears every value and returns false.
            if (fields.length < 15) {
                this.clear();
            } else {
                // Only the first six characters of hhmmss are used, so 123519.00 becomes 12:35:19.
                if (fields[1].length() >= 6) {
                    this.time.setLength(0);
                    this.time.append(fields[1].charAt(0));
                    this.time.append(fields[1].charAt(1));
                    this.time.append(':');
                    this.time.append(fields[1].charAt(2));
                    this.time.append(fields[1].charAt(3));
                    this.time.append(':');
                    this.time.append(fields[1].charAt(4));
                    this.time.append(fields[1].charAt(5));
                } else {
                    this.time.setLength(0);
                }

                byte sign;
                // The hemisphere sign is applied before conversion, and toDecimalDegrees keeps it,
                // so 4807.038 with S gives -48.1173.
                if (fields[2].length() > 0 && fields[3].length() > 0) {
                    sign = 1;
                    if (fields[3].contains("S") || fields[3].contains("s")) {
                        sign = -1;
                    }
                    this.latitude = toDecimalDegrees(Double.valueOf(fields[2]) * sign);
                } else {
                    this.latitude = -1.0E7D;
                }

                if (fields[4].length() > 0 && fields[5].length() > 0) {
                    sign = 1;
                    if (fields[5].contains("W") || fields[5].contains("w")) {
                        sign = -1;
                    }
                    this.longitude = toDecimalDegrees(Double.valueOf(fields[4]) * sign);
                } else
                {   this.longitude = -1.0E7D; }

                // The raw code is kept for 1, 2, 4 and 5; code 3, 0 or any other value stores the
                // sentinel, with the type set to N/A.
                if (fields[6].length() > 0) {
                    this.fixType.setLength(0);
                    this.fixQuality = Integer.valueOf(fields[6]);
                    switch(Integer.valueOf(fields[6])) {
                        case 1:
                            this.fixType.append("Auto");
                            break;
                        case 2:
                            this.fixType.append("DGPS");
                            break;
                        case 3:
                        default:
                            this.fixType.append("N/A");
                            this.fixQuality = -100000;
                            break;
                        case 4:
                            this.fixType.append("RTK fixed");
                            break;
                        case 5:
                            this.fixType.append("RTK float");
                    }
                } else {
                    this.fixType.setLength(0);
                    this.fixQuality = -100000;
                }

                if (fields[7].length() > 0) {
                    this.satellites = Integer.valueOf(fields[7]);
                } else {
                    this.satellites = -100000;
                }

                if (fields[8].length() > 0) {
                    this.hdop = Float.valueOf(fields[8]);
                } else {
                    this.hdop = -1.0E7F;
                }

                if (fields[9].length() > 0) {
                    this.altitude = Double.valueOf(fields[9]);
                } else {
                    this.altitude = -1.0E7D;
                }

                // Field 11 is the geoid separation, added to the altitude when field 9 holds one,
                // so a missing altitude keeps the sentinel and getAltitude reports "N/A".
                if (fields[9].length() > 0 && fields[11].length() > 0) {
                    this.altitude += Double.valueOf(fields[11]);
                }

                // Field 13 is the age of the differential data.
                if (fields[13].length() > 0) {
                    this.dgpsAge = Float.valueOf(fields[13]);
                } else {
                    this.dgpsAge = -1.0E7F;
                }

                // The station id is reset first, so an empty field leaves it empty instead of
                // keeping the last value.
                this.dgpsStationId.setLength(0);
                if (fields[14].length() > 0) {
                    this.dgpsStationId.append(fields[14]);
                }

                return true;
            }
        } catch (Exception e) {
            // malformed sentence
        }

        // Reached on too few fields or when a number fails to parse; any fields assigned before
        // the failure keep their new values.
        return false;
    }

    public String getLatitude() {
        return this.latitude != -1.0E7D ? String.valueOf(this.latitude) : "N/A";
    }

    public String getLongitude() {
        return this.longitude != -1.0E7D ? String.valueOf(this.longitude) : "N/A";
    }

    /**
     * Unlike the string getters, this returns the raw -100000 when no usable fix code was read.
     */
    public int getFixQuality() {
        return this.fixQuality;
    }

    public String getAltitude() {
        return this.altitude != -1.0E7D ? String.valueOf(this.altitude) : "N/A";
    }

    private void clear() {
        this.time.setLength(0);
        this.latitude = -1.0E7D;
        this.longitude = -1.0E7D;
        this.fixType.setLength(0);
        this.fixQuality = -100000;
        this.satellites = -100000;
        this.hdop = -1.0E7F;
        this.altitude = -1.0E7D;
        this.dgpsAge = -1.0E7F;
        this.dgpsStationId.setLength(0);
    }

    public boolean parseGgaSentence(String sentence) {
        boolean result = false;
        try {
            // Turning the checksum marker into a comma makes the checksum its own trailing field.
            // The station id in field 14 is then read without it, and empty age and station fields
            // are no longer trailing, so split keeps them.
            String normalized = sentence.replace("*", ",");
            // A sentence with GGA anywhere in it is parsed; any other sentence returns false and
            // leaves stored values as they were.
            if (normalized.contains("GGA")) {
                result = this.parseSentence(normalized);
            }
        } catch (Exception e) {
            // invalid input
        }
        return result;
    }
}
