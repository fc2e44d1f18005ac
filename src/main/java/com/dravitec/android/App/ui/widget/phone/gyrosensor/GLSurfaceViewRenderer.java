/*
 * Sensor callbacks and GL drawing run on different threads and meet only in mAngle, guarded by
 * synchronizing on that array. onSensorChanged integrates each gyroscope reading into the three
 * angles, and onDrawFrame applies them as x, y and z rotations to the cube. No readings arrive
 * until start() registers the listener; the GL callbacks come from the GLSurfaceView this renderer
 * is set on.
 */
package com.dravitec.android.App.ui.widget.phone.gyrosensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a cube with coloured corners (OpenGL ES 1) turned by the integrated gyroscope readings, so
 * the cube follows the phone's turns.
 */
public class GLSurfaceViewRenderer implements GLSurfaceView.Renderer, SensorEventListener {

    /**
     * Sensor timestamps are nanoseconds; this factor turns their difference into seconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    private static final float[] VERTICES = {
            -1, -1, -1, 1, -1, -1, 1, 1, -1, -1, 1, -1,
            -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1};
    private static final float[] COLORS = {
            0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 0, 1, 0, 1, 0, 1,
            0, 0, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1};
    private static final byte[] INDICES = {
            0, 4, 5, 0, 5, 1, 1, 5, 6, 1, 6, 2, 2, 6, 7, 2, 7, 3,
            3, 7, 4, 3, 4, 0, 4, 7, 6, 4, 6, 5, 3, 0, 1, 3, 1, 2};

    private final SensorManager mSensorManager;
    private final Sensor mGyroscope;
    /**
     * GL client arrays need direct buffers in native byte order; floats() builds them and resets
     * the position to 0 so GL reads from the start.
     */
    private final FloatBuffer mVertexBuffer = floats(VERTICES);
    private final FloatBuffer mColorBuffer = floats(COLORS);
    /**
     * Single bytes need no byte order, so a plain direct buffer, filled in the constructor, holds
     * the indices.
     */
    private final ByteBuffer mIndexBuffer = ByteBuffer.allocateDirect(INDICES.length);
    /** Turned angle about x, y, z in degrees. */
    private final float[] mAngle = new float[3];
    private long mTimestamp;

    public GLSurfaceViewRenderer(SensorManager sensorManager) {
        mSensorManager = sensorManager;
        // getDefaultSensor returns null on a device without a gyroscope; start() checks for that.
        mGyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mIndexBuffer.put(INDICES).position(0);
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Starts listening to the gyroscope (a phone without one leaves the cube still). */
    public void start() {
        if (mGyroscope != null) {
            mSensorManager.registerListener(this, mGyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Angular speed (rad/s) times the time since the last reading gives the turn.
        if (mTimestamp != 0) {
            // Speed times dt is the turn in radians: 0.5 rad/s about x over 20 ms adds
            // toDegrees(0.01) ≈ 0.57 degrees.
            float dt = (event.timestamp - mTimestamp) * NS2S;
            synchronized (mAngle) {
                // The lock keeps onDrawFrame from reading the three angles halfway through an
                // update.
                for (int i = 0; i < 3; i++) mAngle[i] += (float) Math.toDegrees(event.values[i] * dt);
            }
        }
        // Stored after integrating, so the next reading measures from this one; the first reading,
        // with mTimestamp still 0, only sets it.
        mTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0.95f, 0.95f, 0.95f, 1f);
        // Depth testing hides the far faces behind the near ones whatever order the triangles are
        // drawn in.
        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Math.max keeps a zero height from dividing by zero. The near and far planes at 1 and 20
        // contain the cube, which spans distances 5 to 7 after the translation in onDrawFrame.
        GLU.gluPerspective(gl, 45f, (float) width / Math.max(1, height), 1f, 20f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // The rotations come after the translation in the call order, so the cube turns about its
        // own centre rather than about the eye.
        gl.glTranslatef(0, 0, -6f);
        synchronized (mAngle) {
            gl.glRotatef(mAngle[0], 1, 0, 0);
            gl.glRotatef(mAngle[1], 0, 1, 0);
            gl.glRotatef(mAngle[2], 0, 0, 1);
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        // Each vertex takes 3 floats and each colour 4 (RGBA); a stride of 0 means tightly packed.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
        // GL_UNSIGNED_BYTE matches the byte array behind mIndexBuffer.
        gl.glDrawElements(GL10.GL_TRIANGLES, INDICES.length, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);
        // The client states are switched off again, so every frame starts from the same GL state.
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
