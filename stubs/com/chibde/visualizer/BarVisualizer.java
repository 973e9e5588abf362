// Stand-in for the bar visualizer library: a view that draws bars from the waveform that an
// android.media.audiofx.Visualizer captures from the player's audio session.
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class BarVisualizer extends View {
    private final Paint paint = new Paint();
    private int density = 50;
    private Visualizer visualizer;
    private byte[] waveform;

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** How many bars are drawn. */
    public void setDensity(float density) {
        this.density = Math.max(1, (int) density);
    }

    public void setPlayer(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        // 256 lies in the capture size range that every device offers (128 to 1024).
        visualizer.setCaptureSize(256);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null || waveform.length == 0) {
            return;
        }
        float barWidth = (float) getWidth() / density;
        paint.setStrokeWidth(barWidth * 0.8f);
        for (int i = 0; i < density; i++) {
            // Waveform bytes are unsigned 8-bit samples centred on 128.
            int sample = waveform[i * waveform.length / density] & 0xFF;
            float height = Math.abs(sample - 128) / 128f * getHeight();
            float x = i * barWidth + barWidth / 2;
            canvas.drawLine(x, getHeight(), x, getHeight() - height, paint);
        }
    }
}
