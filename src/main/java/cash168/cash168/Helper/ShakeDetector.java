package cash168.cash168.Helper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    //minimum time between shake in ms
    private static final int SHAKE_SLOP_TIME_MS = 500;

    //time without shaking after which the shake count is reset
    private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

    //min force to shake
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;

    private OnShakeListener mListener;
    private long mShakeTimestamp;
    private int mShakeCount;

    public void setOnShakeListener(OnShakeListener listener) {
        this.mListener = listener;
    }

    public interface OnShakeListener {
        void onShake(int count);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //no expected
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(mListener != null){

            //get 3 axis setEvent
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            //calculate g force
            float gX = x/SensorManager.GRAVITY_EARTH;
            float gY = y/SensorManager.GRAVITY_EARTH;
            float gZ = z/SensorManager.GRAVITY_EARTH;

            //gforces
            float gForce = (float) Math.sqrt(gX * gX + gY *gY + gZ*gZ);

            if(gForce > SHAKE_THRESHOLD_GRAVITY ){
                final long now = System.currentTimeMillis();

                // Ignore shake events too close to each other
                if( mShakeTimestamp + SHAKE_SLOP_TIME_MS > now ) {
                    return;
                }

                //reset the shake count after 3 sec no shaking
                if(mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now){
                    mShakeCount = 0;
                }

                mShakeTimestamp = now;
                mShakeCount++;

                mListener.onShake(mShakeCount);

            }
        }
    }
}
