/*
 * Forwards Android sensor readings to one listener per sensor type, keyed by type in a
 * SparseArray. setListener records the listener and registers this object for the default sensor
 * of that type, except while paused; pause unregisters every sensor but keeps the listeners, and
 * resume registers the default sensor of each recorded type again. onSensorChanged dispatches each
 * event by its sensor type.
 */
package com.renvovio.black.platform;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.SparseArray;

import com.renvovio.black.consumerism.Application;

/**
 * Forwards sensor events to listeners: setListener(type, listener) registers the sensor of that
 * type, and each event's values go to listener.onFloatArray(type, values). The sensors are
 * unregistered on pause and registered again on resume.
 */
public final class LifecycleManager implements SensorEventListener {
   private final SensorManager sensorManager;
   private final SparseArray<FloatArrayListener> listeners = new SparseArray<>();
   private boolean paused;

   public LifecycleManager( Application app ){
      // The service may be missing, so every method checks sensorManager before using it.
      sensorManager = (SensorManager)app.getSystemService(Context.SENSOR_SERVICE);
   }

   /**
    * A null listener stops the events of that sensor type.
    */
   public final void setListener( int type, FloatArrayListener listener ){
      Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(type) : null;
      // The old registration for this sensor is removed first, so replacing a listener never
      // registers this object twice.
      if( listeners.get(type) != null && sensor != null )
         sensorManager.unregisterListener(this, sensor);
      if( listener == null ){
         listeners.remove(type);
         return;
      }
      listeners.put(type, listener);
      // While paused the listener is only recorded; resume registers it later.
      if( !paused && sensor != null )
         sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
   }

   public final void pause(){
      paused = true;
      // One call unregisters every sensor; the listeners map stays intact for resume.
      if( sensorManager != null )
         sensorManager.unregisterListener(this);
   }

   public final void resume(){
      paused = false;
      if( sensorManager == null )
         return;
      for( int i = 0; i < listeners.size(); ++i ){
         // The default sensor is looked up again for each stored type; types without one are
         // skipped.
         Sensor sensor = sensorManager.getDefaultSensor(listeners.keyAt(i));
         if( sensor != null )
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
      }
   }

   @Override
   public final void onSensorChanged( SensorEvent event ){
      int type = event.sensor.getType();
      FloatArrayListener listener = listeners.get(type);
      if( listener != null )
         listener.onFloatArray(type, event.values);
   }

   @Override
   public final void onAccuracyChanged( Sensor sensor, int accuracy ){
   }
}
