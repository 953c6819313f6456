package com.alvatra.wsensor.expertcollect.entity;

/**
 * Stand-in for the sensor SDK's reading: one of temperature, speed, vibration value or waveform,
 * as the order asked (the others are null).
 */
public class SensorData {
    private final TmpData tmpData;
    private final RevData revData;
    private final VibData vibData;
    private final VibWaveData vibWaveData;

    public SensorData(TmpData tmpData, RevData revData, VibData vibData, VibWaveData vibWaveData) {
        this.tmpData = tmpData;
        this.revData = revData;
        this.vibData = vibData;
        this.vibWaveData = vibWaveData;
    }

    public TmpData getTmpData() {
        return tmpData;
    }

    public RevData getRevData() {
        return revData;
    }

    public VibData getVibData() {
        return vibData;
    }

    public VibWaveData getVibWaveData() {
        return vibWaveData;
    }

    /** Temperature in °C. */
    public static class TmpData {
        private final String tmpValue;

        public TmpData(String tmpValue) {
            this.tmpValue = tmpValue;
        }

        public String getTmpValue() {
            return tmpValue;
        }
    }

    /** Rotating speed in r/min. */
    public static class RevData {
        private final String revValue;

        public RevData(String revValue) {
            this.revValue = revValue;
        }

        public String getRevValue() {
            return revValue;
        }
    }

    /** RMS values: acceleration m/s², velocity mm/s, displacement μm. */
    public static class VibData {
        private final String accValue;
        private final String speedValue;
        private final String disValue;

        public VibData(String accValue, String speedValue, String disValue) {
            this.accValue = accValue;
            this.speedValue = speedValue;
            this.disValue = disValue;
        }

        public String getAccValue() {
            return accValue;
        }

        public String getSpeedValue() {
            return speedValue;
        }

        public String getDisValue() {
            return disValue;
        }
    }

    /** Waveforms, in the units of VibData. */
    public static class VibWaveData {
        private final float[] accValue;
        private final float[] speedValue;
        private final float[] disValue;

        public VibWaveData(float[] accValue, float[] speedValue, float[] disValue) {
            this.accValue = accValue;
            this.speedValue = speedValue;
            this.disValue = disValue;
        }

        public float[] getAccValue() {
            return accValue;
        }

        public float[] getSpeedValue() {
            return speedValue;
        }

        public float[] getDisValue() {
            return disValue;
        }
    }
}
