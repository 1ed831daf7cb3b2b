// Stand-in for garin.artemiy CompassView: not served here; an arrow image turned towards a target
// location with the device heading from the accelerometer and magnetic field sensors.
package garin.artemiy.compassview.library;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CompassView extends ImageView implements SensorEventListener {
    private SensorManager sensors;
    private float[] gravity, geomagnetic;
    private float bearing, azimuth;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows arrowRes turned from user towards object, following the heading from then on. */
    public void initializeCompass(Location user, Location object, int arrowRes) {
        bearing = user.bearingTo(object);
        setImageResource(arrowRes);
        setRotation(bearing - azimuth);
        if (sensors == null) {
            sensors = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
                sensors.registerListener(this, sensors.getDefaultSensor(type), SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone();
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) geomagnetic = event.values.clone();
        if (gravity == null || geomagnetic == null) return;
        float[] r = new float[9];
        if (SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            azimuth = (float) Math.toDegrees(SensorManager.getOrientation(r, new float[3])[0]);
            setRotation(bearing - azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sensors != null) sensors.unregisterListener(this);
        sensors = null;
    }
}
