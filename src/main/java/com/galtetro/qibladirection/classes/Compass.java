/*
 * Turns accelerometer and magnetometer readings into a compass heading and shows it on screen.
 * Each sensor event is low-pass filtered into mGravity or mGeomagnetic. Both vectors are then
 * combined into a rotation matrix, which yields two headings: one goes to the CompassListener with
 * azimuthFix added, and one is smoothed and written with its direction label into MainActivity's
 * static text views. The caller sets listeners, then calls start() to register for events and
 * stop() to unregister.
 */
package com.galtetro.qibladirection.classes;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.activities.MainActivity;

public class Compass implements SensorEventListener {
    /**
     * Degrees added only to the heading passed to the CompassListener; the only call shown, in
     * resetAzimuthFix, sets it to 0.
     */
    private float azimuthFix;
    private CompassListener compassListener;
    private float[] inclinationMatrix = new float[9];
    private float[] mGeomagnetic = new float[3];
    private float[] mGravity = new float[3];
    private PhoneStateListener phoneStateListener;
    private Context mContext;
    /**
     * Latest unsmoothed heading in degrees, in the range -180 to 180, taken from the second
     * rotation-matrix path in onSensorChanged.
     */
    Float lastAzimuth = 0f;
    private SensorManager sensorManager;
    private Sensor gsensor;
    private Sensor msensor;
    private float[] rotationMatrix = new float[9];
    /**
     * Filter state that persists across sensor events; each event moves it 5% of the way toward
     * the new heading.
     */
    float smoothedAzimuth = 0;

    protected float smoothAzimuth( float newAzimuth, float oldAzimuth ){
        // low-pass filter that moves along the shorter way around the circle
        float a=0.05f;
        float d = newAzimuth - oldAzimuth;

        // A jump of more than 150 degrees is treated as crossing the ±180 seam, so the step goes
        // the short way round. For example, old 170 and new -170 give 170 + (10 + 10) * 0.05 =
        // 171, which moves toward 180 rather than back through 0.
        if (Math.abs(d) > 150) {
            if (newAzimuth > 0) {
                return oldAzimuth - ((oldAzimuth+180) + (180-newAzimuth))*a ;
            }else{
                return oldAzimuth + ((newAzimuth+180) + (180-oldAzimuth))*a ;
            }
        }

        // Ordinary case: old 10 and new 30 give 10 + 20 * 0.05 = 11.
        return oldAzimuth + d*a;
    }

    public Compass(Context context) {
        mContext = context;
        sensorManager = (SensorManager) context.getSystemService( Context.SENSOR_SERVICE);
        gsensor = sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER);
        msensor = sensorManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD);
    }

    public interface CompassListener {
        void onNewAzimuth( float azimuth);
    }
    public interface PhoneStateListener {
        void onPhoneStateChanged(boolean isFlat);
    }

    private void setAzimuthFix(float fix) {
        azimuthFix = fix;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Runs on every reading from either registered sensor. It updates one filtered vector, then
     * tries to derive a heading from both vectors, so either sensor can trigger a new heading.
     */
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Exponential filter: each call keeps 97% of the old value and adds 3% of the
                // sample. The arrays start at zero, so they need many events to settle.
                final float alpha = 0.97f;
                this.mGravity[0] = (alpha * this.mGravity[0]) + ((1.0f - alpha) * event.values[0]);
                this.mGravity[1] = (alpha * this.mGravity[1]) + ((1.0f - alpha) * event.values[1]);
                this.mGravity[2] = (alpha * this.mGravity[2]) + ((1.0f - alpha) * event.values[2]);
                // Uses the raw z acceleration. When the phone lies flat, most of gravity (about
                // 9.8) is on z, so a value between -7 and 7 is reported as not flat.
                if (event.values[2] < 7f && event.values[2] > -7f) {
                    if (phoneStateListener != null ) {
                        phoneStateListener.onPhoneStateChanged( false );
                    }
                } else if (phoneStateListener != null) {
                    phoneStateListener.onPhoneStateChanged( true );
                }
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                final float alpha = 0.97f;
                this.mGeomagnetic[0] = (alpha * this.mGeomagnetic[0]) + ((1.0f - alpha) * event.values[0]);
                this.mGeomagnetic[1] = (alpha * this.mGeomagnetic[1]) + ((1.0f - alpha) * event.values[1]);
                this.mGeomagnetic[2] = (alpha * this.mGeomagnetic[2]) + ((1.0f - alpha) * event.values[2]);
                // Strength of the raw field sample, for example (30, 0, 40) gives 50 μT.
                double F = Math.sqrt((double) event.values[0]*event.values[0] + (double) event.values[1]*event.values[1] + (double) event.values[2]*event.values[2]);
                MainActivity.tvManagic.setText(Math.round(F)+"μT");
            } else if (event.sensor.getType() != Sensor.TYPE_AMBIENT_TEMPERATURE)
                MainActivity.tvAngle.setText(textNumber((int)event.values[0]));
            // getRotationMatrix returns false when the inputs cannot give a valid orientation,
            // such as the all-zero vectors present before any samples arrive; no heading is sent
            // then.
            if (SensorManager.getRotationMatrix( this.rotationMatrix, this.inclinationMatrix, this.mGravity, this.mGeomagnetic)) {
                float[] values = new float[3];
                SensorManager.getOrientation(this.rotationMatrix, values);
                // getOrientation gives radians from -π to π. Adding 360 and taking the remainder
                // maps this to 0 up to 360, so -90 degrees with no fix becomes 270.
                float azimuth = (((float) Math.toDegrees(values[0])) + azimuthFix + 360.0f) % 360.0f;
                if (this.compassListener != null) {
                    this.compassListener.onNewAzimuth( azimuth);
                }
            }
            if (rotationMatrix != null && inclinationMatrix != null) {
                float[] r1 = new float[9];
                if (SensorManager.getRotationMatrix(r1, new float[9], mGravity, mGeomagnetic)) {
                    float[] resultAgl = new float[3];
                    SensorManager.getOrientation(r1, resultAgl);
                    // 6.28318 approximates 2π, so this converts radians to degrees without the
                    // listener's offset.
                    float azimuth = resultAgl[0] * 360 / 6.28318f;
                    lastAzimuth = azimuth;
                    float last = smoothAzimuth(lastAzimuth,smoothedAzimuth);
                    smoothedAzimuth = last;
                    // Adding 360 before the remainder maps negative headings into range: a
                    // smoothed value of -90.4 rounds to 270. A value of 359.6 rounds to 360 and
                    // wraps to 0.
                    int angle = Math.round(smoothedAzimuth + 360);
                    angle = angle % 360;
                    MainActivity.tvAngle.setText( textNumber(angle));
                }
            }
        }
    }

    /**
     * Appends a compass-point letter to the degree value and, as a side effect, sets
     * MainActivity.tvDirections to the matching localized word. N covers 0 to 15 and 345 and
     * above, NE 16 to 75, E 76 to 105, SE 106 to 165, S 166 to 195, SW 196 to 255, W 256 to 285,
     * and NW everything else.
     */
    public String textNumber(int value) {
        String finalValue = String.valueOf(value)+"°";
        if (value <= 15 || value >= 345) {
            finalValue = finalValue + "N";
            MainActivity.tvDirections.setText( mContext.getString(R.string.north));
        } else {
            if (value <= 75) {
                finalValue = finalValue + "NE";
                MainActivity.tvDirections.setText( mContext.getString(R.string.northeast));
            } else {
                if (value <= 105) {
                    finalValue = finalValue + "E";
                    MainActivity.tvDirections.setText( mContext.getString(R.string.east));
                } else {
                    if (value <= 165) {
                        finalValue = finalValue + "SE";
                        MainActivity.tvDirections.setText( mContext.getString(R.string.southeast));
                    } else {
                        if (value <= 195) {
                            finalValue =finalValue +  "S";
                            MainActivity.tvDirections.setText(  mContext.getString(R.string.south));
                        } else {
                            if (value <= 255) {
                                finalValue =finalValue +  "SW";
                                MainActivity.tvDirections.setText( mContext.getString(R.string.southwest));

                            } else {
                                if (value <= 285) {
                                    finalValue =finalValue +  "W";
                                    MainActivity.tvDirections.setText( mContext.getString(R.string.west));
                                } else {
                                    finalValue =finalValue +  "NW";
                                    MainActivity.tvDirections.setText(  mContext.getString(R.string.northwest));
                                }
                            }

                        }
                    }
                }
            }
        }
        return finalValue;
    }


    public void resetAzimuthFix() {
        setAzimuthFix( 0.0f);
    }

    public Compass setCompassListener(CompassListener listener) {
        this.compassListener = listener;
        return this;
    }

    public Compass setPhoneStateListener(PhoneStateListener listener) {
        this.phoneStateListener = listener;
        return this;
    }

    /**
     * Registers both sensors at game rate. Readings flow only between start() and stop().
     */
    public void start() {
        sensorManager.registerListener( this, this.gsensor,  SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener( this, this.msensor,  SensorManager.SENSOR_DELAY_GAME);

    }

    /**
     * Removes this listener from every sensor it was registered for.
     */
    public void stop() {
        sensorManager.unregisterListener( this);
    }
}
