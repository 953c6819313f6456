package com.alvatra.wsensor.expertcollect.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvatra.wsensor.expertcollect.ClientManager;
import com.alvatra.wsensor.expertcollect.CollectedCallBack;
import com.alvatra.wsensor.expertcollect.entity.SenSorOrder;
import com.alvatra.wsensor.expertcollect.entity.Sensor;
import com.alvatra.wsensor.expertcollect.entity.SensorData;

import java.util.Locale;
import java.util.Random;

/**
 * Stand-in for the sensor SDK's collection: builds orders and runs one at a time on the bound,
 * connected sensor, which measures a running machine (a shaft at about 1480 r/min with its first
 * three harmonics, a surface at about 42 °C seen by an infrared cell). Waveforms are 2048 samples
 * at 5120 Hz; values are the RMS of the waveform; temperature is corrected for the emissivity the
 * order gives. Readings reach the CollectedCallBack on the main thread.
 */
public class CollectionUtil {
    private static final String TYPE_ACC = "COLLECTION_TYPE_ACCELERATION";
    private static final String TYPE_SPEED = "COLLECTION_TYPE_SPEED";
    private static final String TYPE_DIS = "COLLECTION_TYPE_DISPLACEMENT";

    private static final int SAMPLE_RATE = 5120;
    private static final int SAMPLES = 2048;
    /** Acceleration amplitude (m/s²) of the 1x, 2x and 3x running-speed components. */
    private static final double[] HARMONICS = {1.0, 0.4, 0.2};
    private static final double SURFACE_EMISSIVITY = 0.95;
    private static final double AMBIENT_C = 25.0;

    private final Context context;
    private final CollectedCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    public CollectionUtil(Context context, CollectedCallBack callBack) {
        this.context = context.getApplicationContext();
        this.callBack = callBack;
    }

    public SenSorOrder getTmpOrder(String sensorType, String emissivity) {
        return new SenSorOrder(SenSorOrder.KIND_TMP, sensorType, null, emissivity);
    }

    public SenSorOrder getRevOrder(String sensorType) {
        return new SenSorOrder(SenSorOrder.KIND_REV, sensorType, null);
    }

    public SenSorOrder getVibOrder(String sensorType, String collectType, String range) {
        return new SenSorOrder(SenSorOrder.KIND_VIB, sensorType, collectType, range);
    }

    public SenSorOrder getWaveOrder(String collectType, String range, String length, String sensorType) {
        return new SenSorOrder(SenSorOrder.KIND_WAVE, sensorType, collectType, range, length);
    }

    /** Starts the order; an order still running is dropped. */
    public void startCheck(Sensor sensor, final SenSorOrder order) {
        stopCheckout();
        ClientManager manager = ClientManager.getClientManager();
        if (TextUtils.isEmpty(manager.getBindedSensor(context))) {
            abnormal("未绑定传感器");
            return;
        }
        if (!manager.isConnected(context)) {
            abnormal("传感器未连接");
            return;
        }
        if (order == null) {
            abnormal("采集指令错误");
            return;
        }
        boolean wave = SenSorOrder.KIND_WAVE.equals(order.kind);
        // The reading arrives after a fixed 300 ms, or 600 ms for a waveform, rather than when the
        // sensor answers.
        handler.postDelayed(() -> {
            if (!manager.isConnected(context)) {
                callBack.onCollectAbnormal("传感器连接已断开");
                return;
            }
            try {
                callBack.informData(measure(order));
            } catch (IllegalArgumentException e) {
                callBack.onCollectAbnormal(e.getMessage());
            }
        }, wave ? 600 : 300);
    }

    public void stopCheckout() {
        handler.removeCallbacksAndMessages(null);
    }

    private void abnormal(String message) {
        handler.post(() -> callBack.onCollectAbnormal(message));
    }

    /**
     * Readings are computed here from a model machine with random noise, not measured by the
     * sensor over Bluetooth as the SDK does. Each call draws a fresh speed near 1480 r/min and
     * fresh noise, so repeated orders give slightly different values.
     */
    private SensorData measure(SenSorOrder order) {
        double rpm = 1480 + random.nextGaussian() * 2;
        switch (order.kind) {
            case SenSorOrder.KIND_TMP:
                return new SensorData(new SensorData.TmpData(
                        format("%.1f", temperature(emissivity(order)))), null, null, null);
            case SenSorOrder.KIND_REV:
                return new SensorData(null, new SensorData.RevData(format("%.0f", rpm)), null, null);
            case SenSorOrder.KIND_VIB: {
                String rms = format("%.2f", rms(wave(order.collectType, rpm)));
                return new SensorData(null, null, new SensorData.VibData(
                        TYPE_ACC.equals(order.collectType) ? rms : null,
                        TYPE_SPEED.equals(order.collectType) ? rms : null,
                        TYPE_DIS.equals(order.collectType) ? rms : null), null);
            }
            case SenSorOrder.KIND_WAVE: {
                float[] wave = wave(order.collectType, rpm);
                return new SensorData(null, null, null, new SensorData.VibWaveData(
                        TYPE_ACC.equals(order.collectType) ? wave : null,
                        TYPE_SPEED.equals(order.collectType) ? wave : null,
                        TYPE_DIS.equals(order.collectType) ? wave : null));
            }
            default:
                throw new IllegalArgumentException("采集指令错误");
        }
    }

    private static double emissivity(SenSorOrder order) {
        try {
            double e = Double.parseDouble(order.params[0]);
            if (e > 0 && e <= 1) {
                return e;
            }
        } catch (RuntimeException ignored) {
            // reported below
        }
        throw new IllegalArgumentException("发射率错误");
    }

    /** Surface temperature from the cell's radiance, corrected for emissivity (Kelvin, T^4 law). */
    private double temperature(double emissivity) {
        double surface = 42.0 + random.nextGaussian() * 0.2 + 273.15;
        double ambient = AMBIENT_C + 273.15;
        double radiance = SURFACE_EMISSIVITY * Math.pow(surface, 4)
                + (1 - SURFACE_EMISSIVITY) * Math.pow(ambient, 4);
        double corrected = (radiance - (1 - emissivity) * Math.pow(ambient, 4)) / emissivity;
        return Math.pow(corrected, 0.25) - 273.15;
    }

    /**
     * One frame: acceleration (m/s²), or its integral once (velocity, mm/s) or twice
     * (displacement, μm), each harmonic shifted a quarter turn per integration.
     */
    private float[] wave(String collectType, double rpm) {
        int integrations;
        double scale;
        if (TYPE_ACC.equals(collectType)) {
            integrations = 0;
            scale = 1;
        } else if (TYPE_SPEED.equals(collectType)) {
            integrations = 1;
            scale = 1e3;
        } else if (TYPE_DIS.equals(collectType)) {
            integrations = 2;
            scale = 1e6;
        } else {
            throw new IllegalArgumentException("采集类型错误");
        }
        double base = rpm / 60;
        double[] amplitude = new double[HARMONICS.length];
        double[] phase = new double[HARMONICS.length];
        for (int k = 0; k < HARMONICS.length; k++) {
            double omega = 2 * Math.PI * base * (k + 1);
            amplitude[k] = HARMONICS[k] / Math.pow(omega, integrations) * scale;
            phase[k] = random.nextDouble() * 2 * Math.PI - integrations * Math.PI / 2;
        }
        float[] samples = new float[SAMPLES];
        for (int i = 0; i < SAMPLES; i++) {
            double t = (double) i / SAMPLE_RATE;
            double value = 0;
            for (int k = 0; k < HARMONICS.length; k++) {
                value += amplitude[k] * Math.sin(2 * Math.PI * base * (k + 1) * t + phase[k]);
            }
            samples[i] = (float) (value + random.nextGaussian() * amplitude[0] * 0.03);
        }
        return samples;
    }

    private static double rms(float[] samples) {
        double sum = 0;
        for (float s : samples) {
            sum += (double) s * s;
        }
        return Math.sqrt(sum / samples.length);
    }

    private static String format(String pattern, double value) {
        return String.format(Locale.US, pattern, value);
    }
}
