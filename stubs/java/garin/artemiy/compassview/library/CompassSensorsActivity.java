// Stand-in for the sensor activity of garin.artemiy's CompassView library (GitHub only, not served by any Maven
// registry): while resumed it reads the device heading and hands it to every CompassView in its window.
package garin.artemiy.compassview.library;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

public class CompassSensorsActivity extends Activity implements SensorEventListener {

    private SensorManager mSensorManager = null;
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];
    private boolean mHasGravity = false;
    private boolean mHasGeomagnetic = false;
    private final float[] mRotation = new float[9];
    private final float[] mOrientation = new float[3];

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            return;
        }
        Sensor rotationVector = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotationVector != null) {
            mSensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI);
        } else {
            // Without a rotation-vector sensor the heading comes from the accelerometer and the magnetometer.
            Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (accelerometer != null && magnetometer != null) {
                mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mHasGravity = false;
        mHasGeomagnetic = false;
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(mRotation, event.values);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, mGravity, 0, 3);
                mHasGravity = true;
                if (!mHasGeomagnetic || !SensorManager.getRotationMatrix(mRotation, null, mGravity, mGeomagnetic)) {
                    return;
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
                mHasGeomagnetic = true;
                if (!mHasGravity || !SensorManager.getRotationMatrix(mRotation, null, mGravity, mGeomagnetic)) {
                    return;
                }
                break;
            default:
                return;
        }
        SensorManager.getOrientation(mRotation, mOrientation);
        float heading = (float) Math.toDegrees(mOrientation[0]);
        feedCompassViews(getWindow().getDecorView(), heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static void feedCompassViews(View view, float heading) {
        if (view instanceof CompassView) {
            ((CompassView) view).setHeading(heading);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                feedCompassViews(group.getChildAt(i), heading);
            }
        }
    }
}
