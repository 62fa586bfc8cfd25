/*
 * Reads the device light sensor and shows the result as an analog meter with two rotating
 * pointers, a lux or foot-candle readout and a text panel that cycles through five modes.
 * onSensorChanged only stores the raw lux and colour temperature. A Timer fires every 100 ms and
 * posts refresh to the main-thread handler, and updateValue then applies the piecewise
 * calibration, fills the panel for the current mode, scrolls the graph array and animates the
 * pointers from prevresLux to the new value. onCreate binds the views, sizes them from the screen
 * width and registers the sensors. onStart then loads preferences into the calibration, exposure,
 * background and filter fields, so the views must already be bound. onResume sets the fullscreen
 * or windowed layout and places the ad banner in the space left under the meter.
 */
package com.ralbedex.lightMeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with the SensorManager in onCreate as the listener for up to three sensors, and
 * unregisters in onDestroy.
 */
public class lightMeter extends Activity implements SensorEventListener {

    public static Paint graphPaint = new Paint();
    public static Paint axisPaint = new Paint();
    public static Paint gridPaint = new Paint();
    /**
     * Flat array of line segments, four floats each (x1, y1, x2, y2). In graph mode updateValue
     * writes the newest segment to indexes 0 to 3. Empty slots hold -100, and the shift loop skips
     * them because their x is negative.
     */
    public static float[] graphPoints;

    // 静态变量
    static boolean fullscreen = true;
    /**
     * Screen density from the display metrics, set in onCreate. It converts dp to pixels for the
     * menu width and the graph step, and converts pixel sizes back to dip for text sizes.
     */
    public static float density = 1;
    /**
     * Half of the display cutout's safe top inset, set by onApplyWindowInsets and added to the
     * logo's top margin.
     */
    public static int topInset = 0;

    /**
     * Created on the main thread together with the activity, so the refresh runnables that the
     * Timer thread posts here run updateValue on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Carries the menu width updates from the menuSlide background thread to the main thread.
     */
    final Handler menuhandler = new Handler();
    private AdView mAdView;
    /**
     * Range flags with hysteresis, set in updateValue: midRange turns on above 115 lux and off
     * below 100, and highRange turns on above 1150 and off below 1000. A reading that hovers near
     * a boundary therefore does not flip the dial face on every tick.
     */
    private boolean highRange = false;
    private boolean midRange = false;
    /**
     * Set in onCreate when the device has no light sensor; updateValue then returns at once,
     * leaving the dial and texts in their start state.
     */
    private boolean no_sensor = false;
    /**
     * Decides whether onDestroy kills the process. It is true after onStart and when a child
     * screen is opened, and false after Back or the exit menu item.
     */
    private boolean inChildActivity = false;
    /**
     * Preference strings loaded in onStart. filter, background and the three *_value fields hold
     * numeric indexes decoded with Integer.decode; the cal strings hold the readings the user
     * stored for each reference point.
     */
    private String filter = "1";
    private String background = "1";
    private String cal10000 = "10000";
    private String cal9000 = "9000";
    private String cal6000 = "6000";
    private String cal3000 = "3000";
    private String cal1000 = "1000";
    private String cal100 = "100";
    private String aperture_value = "3";
    private String shutterSpeed_value = "10";
    private String iso_value = "4";
    /**
     * Display texts for the exposure panel, rewritten by updateExposureText from the numeric
     * fields.
     */
    private String aperture_text = "f/2.8";
    private String shutterSpeed_text = "1/15s";
    private String iso_text = "100";
    private boolean modeDayDream = false;
    private boolean screen_bright = true;
    /**
     * Only affects the graph x step: when set, segments move by half the density each tick, and
     * never by less than 1 pixel.
     */
    private boolean showGraph = false;
    private boolean fontSet = false;
    /**
     * When set, the readout shows foot-candles instead of lux.
     */
    private boolean fc_value = false;

    /**
     * Toggled by pause(). While it is set, sensor events are dropped and the graph stops
     * scrolling, although the timer keeps calling updateValue.
     */
    private boolean paused = false;
    /**
     * Reference points for the piecewise calibration, parsed in onStart from the cal strings. The
     * lux points are 100, 1000 and 10000, and the colour temperature points are 3000, 6000 and
     * 9000. The defaults equal the references, so the multipliers stay 1.
     */
    private float calibrate10000_value = 10000;
    private float calibrate9000_value = 9000;
    private float calibrate6000_value = 6000;
    private float calibrate3000_value = 3000;
    private float calibrate1000_value = 1000;
    private float calibrate100_value = 100;
    /**
     * Correction factor for each reference point: the reference divided by the stored reading. For
     * example, a stored 1000-lux reading of 800 gives 1000 / 800 = 1.25.
     */
    private float cal_multiplier10000 = 1;
    private float cal_multiplier9000 = 1;
    private float cal_multiplier6000 = 1;
    private float cal_multiplier3000 = 1;
    private float cal_multiplier1000 = 1;
    private float cal_multiplier100 = 1;
    /**
     * Current exposure values. On each tick, parseExposureValues resets them from the preference
     * indexes before one of them is recomputed from the light level.
     */
    private float aperture = 1;    // 光圈F值
    private float shutterSpeed = 1;    // 秒
    /**
     * Time of the last light event, used to measure the interval between events for animDuration.
     */
    private long lastSensorEventDate = 0;
    private int scaleSize = 0;
    private float iso = 1;

    private int height = 0;
    private int width = 0;
    private int colorTemperature = 0;
    /**
     * Display mode cycled by flip: 0 text description, 1 shutter speed, 2 aperture, 3 ISO, 4
     * graph.
     */
    private int mode = 0;
    /**
     * Calibrated lux before the filter multiplier; it drives the pointers, the range flags and the
     * exposure math.
     */
    private int resLux = 0;
    private String resLuxText = "Illumination: n/a";
    private String colorTempText = "Light color: n/a";
    /**
     * Length of each pointer animation in ms, adapted to the sensor event interval. The timer
     * period stays at the 100 ms this field holds when onCreate schedules the timer.
     */
    private long animDuration = 100;
    private float sensorColorTemp = 0;
    private float sensorLux = 0;
    /**
     * Filter factor of 1, 10, 100 or 1000 from the preferences, applied only to the shown value
     * and the description text.
     */
    private int multiplierValue = 1;
    /**
     * resLux from the previous tick. It is the start angle of the next pointer animation and the
     * left end of the next graph segment.
     */
    private int prevresLux = 0;
    private final Runnable doAfterAnimationThread = lightMeter.this::refresh;
    private Timer sensorTimer;

    // UI关键组件成员变量
    private static SensorManager sensorManager;
    private LinearLayout parent, pointer2, plaque, logo, pointer1, menu;
    private FrameLayout faceplate;
    private TextView multiply, display, value;
    private FrameLayout.LayoutParams scaleMenu;

    /**
     * Applies the current scaleMenu on the main thread. menuSlide keeps changing this same
     * LayoutParams object, so each run applies whatever width the object holds at that moment.
     */
    private final Runnable setLayoutParams = new Runnable() {
        public void run() {
            menu.setLayoutParams(scaleMenu);
        }
    };

    private void refresh() {
        updateValue();
    }

    /**
     * Moves the logo down by topInset when the display has a cutout. Android returns a null cutout
     * on screens without one; the call on it then throws, the exception is caught, and the logo
     * keeps its previous layout. The cutout mode is written straight into the window attributes
     * object.
     */
    private WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        try {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            topInset = (int) (insets.getDisplayCutout().getSafeInsetTop() / 2f);
            // Same logo size and margins as in onCreate, plus topInset on top; the negative bottom
            // margin pulls the next view up by width / 60.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (width * 0.2537f));
            params.topMargin = (int) (width / 60f) + topInset;
            params.bottomMargin = (int) (width / -60f);
            logo.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insets;
    }

    /**
     * Turns the raw sensor values into calibrated lux and colour temperature, writes the readout
     * and the text panel for the current mode, advances the graph in mode 4, and animates both
     * pointers when the lux has changed since the last tick. It is called every timer period
     * through refresh, on the main thread.
     */
    private void updateValue() {
        if (no_sensor) return;
        // 亮度线性分段插值
        if (sensorLux <= calibrate100_value) {
            resLux = Math.round(sensorLux * cal_multiplier100);
        }
        if (sensorLux > calibrate100_value && sensorLux <= calibrate1000_value) {
            float base = calibrate100_value;
            float top = calibrate1000_value;
            float factor = (sensorLux - base) / (top - base);
            resLux = Math.round(sensorLux * cal_multiplier100 * (1 - factor) + sensorLux * cal_multiplier1000 * factor);
        }
        if (sensorLux > calibrate1000_value && sensorLux <= calibrate10000_value) {
            float base = calibrate1000_value;
            float top = calibrate10000_value;
            float factor = (sensorLux - base) / (top - base);
            resLux = Math.round(sensorLux * cal_multiplier1000 * (1 - factor) + sensorLux * cal_multiplier10000 * factor);
        }
        if (sensorLux > calibrate10000_value) {
            resLux = Math.round(sensorLux * cal_multiplier10000);
        }
        // 色温
        if (sensorColorTemp <= calibrate3000_value) {
            colorTemperature = Math.round(sensorColorTemp * cal_multiplier3000);
        }
        if (sensorColorTemp > calibrate3000_value && sensorColorTemp <= calibrate6000_value) {
            float base = calibrate3000_value;
            float top = calibrate6000_value;
            float factor = (sensorColorTemp - base) / (top - base);
            colorTemperature = Math.round(sensorColorTemp * cal_multiplier3000 * (1 - factor) + sensorColorTemp * cal_multiplier6000 * factor);
        }
        if (sensorColorTemp > calibrate6000_value && sensorColorTemp <= calibrate9000_value) {
            float base = calibrate6000_value;
            float top = calibrate9000_value;
            float factor = (sensorColorTemp - base) / (top - base);
            colorTemperature = Math.round(sensorColorTemp * cal_multiplier6000 * (1 - factor) + sensorColorTemp * cal_multiplier9000 * factor);
        }
        if (sensorColorTemp > calibrate9000_value) {
            colorTemperature = Math.round(sensorColorTemp * cal_multiplier9000);
        }
        // Negative results are clamped to 0. A temperature above 100000 K is treated as no
        // reading, so the text then shows n/a.
        if (resLux < 0) resLux = 0;
        if (colorTemperature < 0) colorTemperature = 0;
        if (colorTemperature > 100000) colorTemperature = 0;
        if (fc_value) {
            // One foot-candle is 10.764 lux. Example: 1000 lux with filter x10 gives round(10000 /
            // 10.764) = 929 fc.
            value.setText(Math.round(resLux * multiplierValue / 10.764f) + " fc");
        } else {
            value.setText(resLux * multiplierValue + " lux");
        }
        colorTempText = (colorTemperature == 0) ? "Light color : n/a" : "Light color : " + colorTemperature + "K";

        // === 明暗描述 ===
        int valueAdjusted = resLux * multiplierValue;
        if (valueAdjusted == 0) resLuxText = "Illumination : n/a";
        if (valueAdjusted > 0 && valueAdjusted < 10) resLuxText = "Illumination : Very low";
        if (valueAdjusted >= 10 && valueAdjusted < 50) resLuxText = "Illumination : Low";
        if (valueAdjusted >= 50 && valueAdjusted < 100) resLuxText = "Illumination : Fair";
        if (valueAdjusted >= 100 && valueAdjusted < 500) resLuxText = "Illumination : Normal";
        if (valueAdjusted >= 500 && valueAdjusted < 1000) resLuxText = "Illumination : High";
        if (valueAdjusted >= 1000 && valueAdjusted < 25000) resLuxText = "Illumination : Very high";
        if (valueAdjusted >= 25000 && valueAdjusted < 500000) resLuxText = "Illumination : Sunlight";
        if (valueAdjusted >= 500000) resLuxText = "Illumination : Supernova";

        if (mode == 0) {
            // Text mode blanks every graph segment with -100, so graph mode starts from an empty
            // chart.
            try {
                for (int i = 0; i < graphPoints.length; i++) {
                    graphPoints[i] = -100.0f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            display.setText("   " + resLuxText + "\n   " + colorTempText);
        }
        // 曝光相关描述
        if (mode == 1) {
            // Each exposure mode first restores all three values from the preferences, because the
            // previous tick left a computed value in one of them.
            parseExposureValues();
            // Aperture and ISO come from the settings. Example: f/2.8, ISO 100, 1000 lux gives 2.8
            // * 2.8 * 250 / 100000 = 0.0196, shown as 1/60s. At 0 lux the float division gives
            // Infinity, shown as 30s.
            shutterSpeed = aperture * aperture * 250f / (resLux * iso);
            updateExposureText();
            display.setText("   Lens : " + aperture_text + "  Iso : " + iso_text + "\n   Speed : " + shutterSpeed_text);
        }
        if (mode == 2) {
            parseExposureValues();
            // Example: 1/15s (0.0667), ISO 100 and 1000 lux give sqrt(0.0667 * 100 * 1000 / 250) =
            // sqrt(26.68), about 5.17, shown as f/5.6. At 0 lux the root is 0, shown as f/1.4.
            aperture = (float) Math.sqrt(shutterSpeed * iso * resLux / 250f);
            updateExposureText();
            display.setText("   Spd : " + shutterSpeed_text + "  Iso : " + iso_text + "\n   Lens : " + aperture_text);
        }
        if (mode == 3) {
            parseExposureValues();
            // Example: f/2.8, 0.0667 s, 1000 lux gives 1960 / 66.7, about 29.4, shown as 50. At 0
            // lux the result is Infinity, shown as 6400.
            iso = aperture * aperture * 250f / (resLux * shutterSpeed);
            updateExposureText();
            display.setText("   Lns : " + aperture_text + "  Spd : " + shutterSpeed_text + "\n   Iso : " + iso_text);
        }

        // 量程切换
        if (resLux > 115) midRange = true;
        if (resLux < 100) midRange = false;
        if (resLux > 1150) highRange = true;
        if (resLux < 1000) highRange = false;
        // Local copies leave prevresLux and resLux untouched. They are capped at 11500, the top of
        // the high range, for the graph and the pointer angles.
        int previousLux = prevresLux;
        int currentLux = resLux;
        if (previousLux > 11500) previousLux = 11500;
        if (currentLux > 11500) currentLux = 11500;
        if (currentLux < 0) currentLux = 0;

        if (mode == 4) {
            if (!paused) {
                // Graph geometry comes from the array length. For 460 floats, graphPointDivision
                // is 4 (the x of the newest segment) and graphPointStep is int(3.24) = 3 (the
                // pixel lift applied to every y value).
                int graphPointDivision = (int) (graphPoints.length / 115f);
                int graphPointStep = (int) (graphPointDivision * 0.81f);
                int graphPointLength = graphPoints.length;
                int display_height = (display.getHeight() - 10);
                int xAdvance = (int) density;
                if (showGraph) xAdvance = (int) ((density / 2 < 1) ? 1 : (density / 2));
                // Walks the segments from the end in steps of 4 and copies each segment at L-3..L
                // into L+1..L+4 with both x values advanced, so every segment moves one slot
                // toward the end and one step right. Going backwards means no source is
                // overwritten before it is copied. For 460 floats, L starts at 455, and the last
                // pass, at 3, copies slot 0 into slot 1.
                graphPointLength = graphPointLength - 5;
                while (graphPointLength > 0) {
                    // Empty slots have x = -100 and are not copied.
                    if (graphPoints[graphPointLength - 3] >= 0) {
                        graphPoints[graphPointLength + 1] = graphPoints[graphPointLength - 3] + xAdvance;
                        graphPoints[graphPointLength + 2] = graphPoints[graphPointLength - 2];
                        graphPoints[graphPointLength + 3] = graphPoints[graphPointLength - 1] + xAdvance;
                        graphPoints[graphPointLength + 4] = graphPoints[graphPointLength];
                    }
                    // Segments whose right x passes 97% of length / 4 are wiped, so the chart
                    // width in pixels is tied to the array size.
                    if (graphPoints[graphPointLength + 3] > graphPoints.length / 4 * 0.97f) {
                        graphPoints[graphPointLength + 1] = -100.0f;
                        graphPoints[graphPointLength + 2] = -100.0f;
                        graphPoints[graphPointLength + 3] = -100.0f;
                        graphPoints[graphPointLength + 4] = -100.0f;
                    }
                    graphPointLength = graphPointLength - 4;
                }
                // The y divisors are about 1.31 times each range's cap. In the low range a reading
                // of 115 lands at height * (1 - 115/155) - step, which is about 26% of the height
                // minus the step. previousLux is the last reading, so each segment runs from the
                // last value to the current one.
                if (highRange) {
                    if (currentLux > 11500) currentLux = 11500;
                    if (previousLux > 11500) previousLux = 11500;
                    graphPoints[0] = graphPointDivision;
                    graphPoints[1] = (display_height - (display_height * currentLux / 15100f) - graphPointStep);
                    graphPoints[2] = graphPointDivision + xAdvance;
                    graphPoints[3] = (display_height - (display_height * previousLux / 15100f) - graphPointStep);
                } else if (midRange) {
                    if (currentLux > 1150) currentLux = 1150;
                    if (previousLux > 1150) previousLux = 1150;
                    graphPoints[0] = graphPointDivision;
                    graphPoints[1] = (display_height - (display_height * currentLux / 1510f) - graphPointStep);
                    graphPoints[2] = graphPointDivision + xAdvance;
                    graphPoints[3] = (display_height - (display_height * previousLux / 1510f) - graphPointStep);
                } else {
                    if (currentLux > 115) currentLux = 115;
                    if (previousLux > 115) previousLux = 115;
                    graphPoints[0] = graphPointDivision;
                    graphPoints[1] = (display_height - (display_height * currentLux / 155f) - graphPointStep);
                    graphPoints[2] = graphPointDivision + xAdvance;
                    graphPoints[3] = (display_height - (display_height * previousLux / 155f) - graphPointStep);
                }
            }
            display.setText("");
        }

        // The pointers only animate when the lux has changed. Fill-after keeps each pointer at its
        // end angle between animations, and both rotate around their bottom centre.
        if (this.prevresLux != this.resLux) {
            Animation rotate;
            Animation rotateBack;
            if (highRange) {
                int startLux = previousLux;
                if (startLux > 11500) startLux = 11500;
                faceplate.setBackgroundResource(R.drawable.face100);
                // The angle is -46 degrees plus the lux scaled to the range, so 0 lux gives -46
                // and each range cap gives 58.5 degrees: 11500 / 110 = 104.5 here, 1150 / 11 in
                // the mid range and 115 / 1.1 in the low range. The second pointer starts at -47.5
                // and uses a slightly larger scale; 115 / 1.069 gives about 60.1 degrees at the
                // cap.
                rotate = new RotateAnimation(-46f + startLux / 110f, -46f + currentLux / 110f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
                rotateBack = new RotateAnimation(-47.5f + startLux / 106.9f, -47.5f + currentLux / 106.9f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
            } else if (midRange) {
                int startLux = previousLux;
                if (startLux > 1150) startLux = 1150;
                faceplate.setBackgroundResource(R.drawable.face10);
                rotate = new RotateAnimation(-46f + startLux / 11f, -46f + currentLux / 11f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
                rotateBack = new RotateAnimation(-47.5f + startLux / 10.69f, -47.5f + currentLux / 10.69f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
            } else {
                faceplate.setBackgroundResource(R.drawable.face);
                int startLux = previousLux;
                if (startLux > 115) startLux = 115;
                rotate = new RotateAnimation(-46f + startLux / 1.1f, -46f + currentLux / 1.1f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
                rotateBack = new RotateAnimation(-47.5f + startLux / 1.069f, -47.5f + currentLux / 1.069f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
            }
            rotate.setDuration(animDuration);
            rotate.setInterpolator(lightMeter.this, android.R.anim.linear_interpolator);
            rotate.setFillEnabled(true);
            rotate.setFillAfter(true);
            rotateBack.setDuration(animDuration);
            rotateBack.setInterpolator(lightMeter.this, android.R.anim.linear_interpolator);
            rotateBack.setFillEnabled(true);
            rotateBack.setFillAfter(true);
            pointer1.startAnimation(rotate);
            pointer2.startAnimation(rotateBack);
        }
        // Stored after its last use, so the next tick animates and draws from this value.
        this.prevresLux = resLux;
    }

    // 解析光圈、快门、ISO字符串配置
    private void parseExposureValues() {
        try {
            switch (Integer.decode(shutterSpeed_value)) {
                case 1:
                    shutterSpeed = 30;
                    break;
                case 2:
                    shutterSpeed = 15;
                    break;
                case 3:
                    shutterSpeed = 8;
                    break;
                case 4:
                    shutterSpeed = 4;
                    break;
                case 5:
                    shutterSpeed = 2;
                    break;
                case 6:
                    shutterSpeed = 1;
                    break;
                case 7:
                    shutterSpeed = 0.5f;
                    break;
                case 8:
                    shutterSpeed = 0.25f;
                    break;
                case 9:
                    shutterSpeed = 0.125f;
                    break;
                case 10:
                    shutterSpeed = 0.0667f;
                    break;
                case 11:
                    shutterSpeed = 0.0334f;
                    break;
                case 12:
                    shutterSpeed = 0.0167f;
                    break;
                case 13:
                    shutterSpeed = 0.008F;
                    break;
                case 14:
                    shutterSpeed = 0.004F;
                    break;
                case 15:
                    shutterSpeed = 0.002F;
                    break;
                case 16:
                    shutterSpeed = 0.001F;
                    break;
                case 17:
                    shutterSpeed = 0.0005f;
                    break;
                case 18:
                    shutterSpeed = 0.00025f;
                    break;
                case 19:
                    shutterSpeed = 0.000125f;
                    break;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        try {
            switch (Integer.decode(aperture_value)) {
                case 1:
                    aperture = 1.4f;
                    break;
                case 2:
                    aperture = 2.0f;
                    break;
                case 3:
                    aperture = 2.8f;
                    break;
                case 4:
                    aperture = 4.0f;
                    break;
                case 5:
                    aperture = 5.6f;
                    break;
                case 6:
                    aperture = 8.0f;
                    break;
                case 7:
                    aperture = 11f;
                    break;
                case 8:
                    aperture = 16f;
                    break;
                case 9:
                    aperture = 22f;
                    break;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        try {
            switch (Integer.decode(iso_value)) {
                case 1:
                    iso = 50;
                    break;
                case 2:
                    iso = 64;
                    break;
                case 3:
                    iso = 80;
                    break;
                case 4:
                    iso = 100;
                    break;
                case 5:
                    iso = 125;
                    break;
                case 6:
                    iso = 160;
                    break;
                case 7:
                    iso = 200;
                    break;
                case 8:
                    iso = 250;
                    break;
                case 9:
                    iso = 320;
                    break;
                case 10:
                    iso = 400;
                    break;
                case 11:
                    iso = 500;
                    break;
                case 12:
                    iso = 640;
                    break;
                case 13:
                    iso = 800;
                    break;
                case 14:
                    iso = 1000;
                    break;
                case 15:
                    iso = 1250;
                    break;
                case 16:
                    iso = 1600;
                    break;
                case 17:
                    iso = 2000;
                    break;
                case 18:
                    iso = 2500;
                    break;
                case 19:
                    iso = 3200;
                    break;
                case 20:
                    iso = 6400;
                    break;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * Binds the views and sizes them from the screen width, starts the ad, puts the pointers at
     * their rest angles, registers the sensors and starts the refresh timer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 加载UI
        setContentView(R.layout.main);

        // 初始化 AdMob
        MobileAds.initialize(this, initializationStatus -> {

        });

        // 初始化广告并加载
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // The banner slides in with the ad animation only after an ad has loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Animation animSlideUp = AnimationUtils.loadAnimation(lightMeter.this, R.anim.ad);
                mAdView.startAnimation(animSlideUp);
            }
        });


        // 绑定UI组件
        parent = findViewById(R.id.Parent);

        pointer2 = findViewById(R.id.Strelka1);
        pointer1 = findViewById(R.id.Strelka);
        multiply = findViewById(R.id.multiply);
        display = findViewById(R.id.Display);
        plaque = findViewById(R.id.Plaque);
        logo = findViewById(R.id.Logo);
        menu = findViewById(R.id.Menu);
        faceplate = findViewById(R.id.Face);
        value = findViewById(R.id.value);


        density = getBaseContext().getResources().getDisplayMetrics().density;

        DisplayMetrics dm;
        // Above Jelly Bean the metrics come from the window's display, otherwise from the
        // resources; height comes from whichever metrics were used.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } else {
            width = getBaseContext().getResources().getDisplayMetrics().widthPixels;
            dm = getBaseContext().getResources().getDisplayMetrics();
        }

        height = dm.heightPixels;

        LinearLayout.LayoutParams params;

        // Every size below scales with the screen width: the logo is 25.37% of the width tall, the
        // dial is a square 95% of the width wide, the display is 71% wide and the plaque is 50%
        // wide.
        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (width * 0.2537f));
        params.topMargin = (int) (width / 60f);
        params.bottomMargin = (int) (width / -60f);
        scaleSize = (int) (width * 0.95f);
        logo.setLayoutParams(params);

        // Integer division: the result is above 0 only when the width is at least the height, so
        // the logo is hidden in landscape or on a square screen.
        if (width / height > 0) logo.setVisibility(View.GONE);


        faceplate.setLayoutParams(new LinearLayout.LayoutParams(scaleSize, scaleSize));
        // Text sizes are given in dip as a pixel size divided by density, so the rendered height
        // is a fixed share of the width. Width 1080 at density 3 gives 16.4 dip, about 49 px.
        display.setTextSize(TypedValue.COMPLEX_UNIT_DIP, width / 22f / density);
        params = new LinearLayout.LayoutParams((int) (width * 0.71f), (int) (width * 0.71f * 0.26f));
        params.topMargin = (int) (width / 19f);
        display.setLayoutParams(params);
        display.setTextSize(TypedValue.COMPLEX_UNIT_DIP, width / 22f / density);

        params = new LinearLayout.LayoutParams((int) (width * 0.5f), (int) (width * 0.5f * 0.3f));
        params.topMargin = (int) (width / 18f);

        plaque.setLayoutParams(params);

        // Both pointers are 2.5% of the dial wide and 38% of it tall, centred at the bottom; the
        // second one sits 0.3% of the dial lower.
        FrameLayout.LayoutParams scaleParams = new FrameLayout.LayoutParams((int) (scaleSize * 0.025f), (int) (scaleSize * 0.38f));
        scaleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        scaleParams.bottomMargin = (int) (scaleSize * 0.282f);
        scaleParams.leftMargin = (int) (scaleSize * 0.005f);
        pointer1.setLayoutParams(scaleParams);

        scaleParams = new FrameLayout.LayoutParams((int) (scaleSize * 0.025f), (int) (scaleSize * 0.38f));
        scaleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        scaleParams.bottomMargin = (int) (scaleSize * 0.279f);
        scaleParams.leftMargin = (int) (scaleSize * 0.005f);
        pointer2.setLayoutParams(scaleParams);

        scaleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scaleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        scaleParams.bottomMargin = (int) (scaleSize * 0.07f);
        value.setLayoutParams(scaleParams);
        value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, width / 20f / density);
        scaleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scaleParams.gravity = Gravity.CENTER;
        // leftMargin is still 0 from the constructor, so this comes to 11.8% of the dial.
        scaleParams.leftMargin = (int) (scaleSize * 0.118f + scaleParams.leftMargin);
        scaleParams.bottomMargin = (int) (scaleSize * 0.02f);
        multiply.setLayoutParams(scaleParams);
        multiply.setTextSize(TypedValue.COMPLEX_UNIT_DIP, width / 28f / density);
        // With prevresLux and resLux both 0, these animations only place the pointers at their
        // rest angles of -46 and -47.5 degrees before any reading arrives.
        Animation rotate = new RotateAnimation(-46f + prevresLux / 11f, -46f + resLux / 11f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
        Animation rotateBack = new RotateAnimation(-47.5f + prevresLux / 1.069f, -47.5f + resLux / 1.069f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
        rotate.setDuration(animDuration);
        rotate.setInterpolator(lightMeter.this, android.R.anim.linear_interpolator);
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true);
        rotateBack.setDuration(animDuration);
        rotateBack.setInterpolator(lightMeter.this, android.R.anim.linear_interpolator);
        rotateBack.setFillEnabled(true);
        rotateBack.setFillAfter(true);
        pointer1.startAnimation(rotate);
        pointer2.startAnimation(rotateBack);
        // Only the first sensor of each type is used. Without a light sensor, the two extra types
        // are not registered either, and a toast reports the missing sensor.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Sensor> sensors_illum = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
        // вендорские типы датчиков
        List<Sensor> sensors_lux = sensorManager.getSensorList(65587);
        List<Sensor> sensors_temperature = sensorManager.getSensorList(65578);

        if (sensors_illum.isEmpty()) {
            showToast(getApplicationContext(), "No light sensor", Toast.LENGTH_SHORT);
            no_sensor = true;
        } else {
            sensorManager.registerListener(this, sensors_illum.get(0), SensorManager.SENSOR_DELAY_FASTEST);
            if (!sensors_lux.isEmpty())
                sensorManager.registerListener(this, sensors_lux.get(0), SensorManager.SENSOR_DELAY_FASTEST);
            if (!sensors_temperature.isEmpty())
                sensorManager.registerListener(this, sensors_temperature.get(0), SensorManager.SENSOR_DELAY_FASTEST);
        }
        lastSensorEventDate = System.currentTimeMillis();
        // Таймаут опроса
        sensorTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(doAfterAnimationThread);
            }
        };


        // The first run and the period are both 100 ms. Each run only posts refresh, so all view
        // work stays on the main thread.
        sensorTimer.scheduleAtFixedRate(task, animDuration, animDuration);

    }

    /**
     * Stops the timer so no more refresh posts arrive, then unregisters the sensors and destroys
     * the ad.
     */
    @Override
    public void onDestroy() {
        if (sensorTimer != null) {
            sensorTimer.purge();
            sensorTimer.cancel();
            sensorTimer = null;
        }
        sensorManager.unregisterListener(this);
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        // The process is killed only when the activity is left by Back or the exit item; in every
        // other case inChildActivity is true after onStart.
        if (!inChildActivity) android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Applies the fullscreen preference loaded in onStart, then sets the banner's bottom margin to
     * half of the vertical space left under the meter.
     */
    @Override
    public void onResume() {
        // 根据设置调整全屏模式
        FrameLayout.LayoutParams adParams;
        int bottomMargin = 0;

        if (fullscreen) {
            // The cutout mode field exists only from Android P on.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            try {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Height left after the logo, dial, display, their top margins and the plaque, halved.
            // Example with width 1080 and height 2340: 2340 - (273 + 1026 + 199 + 56 + 162 + 60) =
            // 564, so the margin is 282. A negative gap becomes 0.
            int gap = (height
                    - (int) (width * 0.2537f)
                    - (int) ((width * 0.95f))
                    - (int) (((width * 0.71f) * 0.26f))
                    - (int) (width / 19f)
                    - (int) (width * 0.5f * 0.3f)
                    - (int) (width / 18f)
            ) / 2;
            bottomMargin = (gap >= 0) ? gap : 0;
            adParams = new FrameLayout.LayoutParams(mAdView.getLayoutParams());
        } else {
            // 退出全屏模式
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (width * 0.2537f));
            params.bottomMargin = (int) (width / -60f);
            params.topMargin = (int) (width / 60f);
            logo.setLayoutParams(params);

            // Same sum minus 50 dp for the banner itself. The logo margins are reset without
            // topInset.
            int gap = (height
                    - (int) (width * 0.2537f)
                    - (int) ((width * 0.95f))
                    - (int) (((width * 0.71f) * 0.26f))
                    - (int) (width / 19f)
                    - (int) (width * 0.5f * 0.3f)
                    - (int) (width / 18f)
                    - (int) (density * 50)//ads banner
            ) / 2;
            bottomMargin = (gap >= 0) ? gap : 0;
            adParams = new FrameLayout.LayoutParams(mAdView.getLayoutParams());
        }

        adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        adParams.bottomMargin = bottomMargin;
        mAdView.setLayoutParams(adParams);

        // 处理Android P及以上版本的窗口插入
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // Attached on every resume; each new listener replaces the previous one.
            parent.setOnApplyWindowInsetsListener(new InsetsListener(this));
        }

        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /**
     * Only stores raw values; all calculation happens on the next timer tick in updateValue.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        // While paused, the stored values freeze, so updateValue keeps showing the last reading.
        if (paused) return;
        // 获取亮度值
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            // Light events with one value give lux only; events with more values also give a
            // colour temperature in the second value.
            if (event.values.length == 1) {
                sensorLux = event.values[0];
            }
            // 获取色温值
            if (event.values.length > 1) {
                sensorLux = event.values[0];
                sensorColorTemp = event.values[1];
            }
            // 按事件间隔调整动画时长
            long now = System.currentTimeMillis();
            // The animation length follows the event interval only when it is between 101 and 500
            // ms. For example, events 250 ms apart give 250 ms animations, while faster or slower
            // events keep the previous length.
            if (now - lastSensorEventDate > 100 && now - lastSensorEventDate <= 500)
                animDuration = now - lastSensorEventDate;
            lastSensorEventDate = now;
        }
        // In the alternative mode, the colour temperature comes from channels 1 to 3 of the 65578
        // sensor. Weighted sums give scalarX, scalarY and scalarZ, which are normalised by their
        // total into nX and nY; an exponential expression in N then turns these into the
        // temperature. Channel 0 is not used, and events with fewer than four values are ignored.
        if (modeDayDream) {
            if (event.sensor.getType() == 65578)
                if (event.values.length > 3) {
                    final double scalarX = 0.4360747 * event.values[1] + 0.3850649 * event.values[2] + 0.1430804 * event.values[3];
                    final double scalarY = 0.2225045 * event.values[1] + 0.7168786 * event.values[2] + 0.0606169 * event.values[3];
                    final double scalarZ = 0.0139322 * event.values[1] + 0.0971045 * event.values[2] + 0.7141733 * event.values[3];
                    final double scalar = scalarX + scalarY + scalarZ;
                    final double nX = scalarX / scalar;
                    final double nY = scalarY / scalar;
                    final double N = -((nX - 0.3366) / (nY - 0.1735));
                    final double CCT = (-949.86315 + 6253.80338 * Math.exp(N / 0.92159) + 28.70599 * Math.exp(N / 0.20039) + 0.00004 * Math.exp(N / 0.07125));
                    sensorColorTemp = (float) CCT;
                }
        } else {
            // Otherwise, the second value of the 65587 sensor, when present, overwrites the
            // temperature.
            if (event.sensor.getType() == 65587)
                if (event.values.length > 1) sensorColorTemp = event.values[1];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // метод отображения списков фильтра и экспозиции
    public void menu_slide(View v) {
        // Runs the slide on the thread pool, so its sleeps do not block the UI thread.
        new menuSlide().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //Обработчик кнопки назад
    @Override
    public void onBackPressed() {
        // Marks a real exit, so onDestroy also ends the process.
        this.inChildActivity = false;
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // получение данных из основных настроек
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        modeDayDream = preferences.getBoolean("set_alternative", false);
        fullscreen = preferences.getBoolean("set_fullscreen", true);
        background = preferences.getString("set_background", "1");
        cal10000 = preferences.getString("set_cal_10000", "10000");
        cal9000 = preferences.getString("set_cal_9000", "9000");
        cal6000 = preferences.getString("set_cal_6000", "6000");
        cal3000 = preferences.getString("set_cal_3000", "3000");
        cal1000 = preferences.getString("set_cal_1000", "1000");
        cal100 = preferences.getString("set_cal_100", "100");
        aperture_value = preferences.getString("set_aperture", "3");
        screen_bright = preferences.getBoolean("set_screen", true);
        filter = preferences.getString("set_filter", "1");
        shutterSpeed_value = preferences.getString("set_speed", "10");
        showGraph = preferences.getBoolean("set_graph", false);
        fontSet = preferences.getBoolean("set_font", false);
        iso_value = preferences.getString("set_iso", "4");
        fc_value = preferences.getBoolean("set_fc", false);


        // Keeps the screen on while the root view is shown, if the set_screen preference is on.
        parent.setKeepScreenOn(screen_bright);
        //установка шрифта
        try {
            if (!fontSet)
                display.setTypeface(Typeface.createFromAsset(this.getAssets(), "LCD_Display.ttf"));
            else
                display.setTypeface(Typeface.SANS_SERIF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //калибровочные значения
        try {
            calibrate10000_value = Float.parseFloat(cal10000);
        } catch (Exception e) {
            calibrate10000_value = 10000;
        }
        try {
            calibrate9000_value = Float.parseFloat(cal9000);
        } catch (Exception e) {
            calibrate9000_value = 9000;
        }
        try {
            calibrate6000_value = Float.parseFloat(cal6000);
        } catch (Exception e) {
            calibrate6000_value = 6000;
        }
        try {
            calibrate3000_value = Float.parseFloat(cal3000);
        } catch (Exception e) {
            calibrate3000_value = 3000;
        }
        try {
            calibrate1000_value = Float.parseFloat(cal1000);
        } catch (Exception e) {
            calibrate1000_value = 1000;
        }
        try {
            calibrate100_value = Float.parseFloat(cal100);
        } catch (Exception e) {
            calibrate100_value = 100;
        }
        // калибровочные множители
        try {
            cal_multiplier10000 = 10000f / Float.parseFloat(cal10000);
        } catch (Exception e) {
            cal_multiplier10000 = 1;
        }
        try {
            cal_multiplier9000 = 9000f / Float.parseFloat(cal9000);
        } catch (Exception e) {
            cal_multiplier9000 = 1;
        }
        try {
            cal_multiplier6000 = 6000f / Float.parseFloat(cal6000);
        } catch (Exception e) {
            cal_multiplier6000 = 1;
        }
        try {
            cal_multiplier3000 = 3000f / Float.parseFloat(cal3000);
        } catch (Exception e) {
            cal_multiplier3000 = 1;
        }
        try {
            cal_multiplier1000 = 1000f / Float.parseFloat(cal1000);
        } catch (Exception e) {
            cal_multiplier1000 = 1;
        }
        try {
            cal_multiplier100 = 100f / Float.parseFloat(cal100);
        } catch (Exception e) {
            cal_multiplier100 = 1;
        }
        //установка фона
        try {
            switch (Integer.decode(background)) {
                case 1:
                    parent.setBackgroundResource(R.drawable.background);
                    break;
                case 2:
                    parent.setBackgroundResource(R.drawable.background1);
                    break;
                case 3:
                    parent.setBackgroundResource(R.drawable.background2);
                    break;
                case 4:
                    parent.setBackgroundResource(R.drawable.background3);
                    break;
                case 5:
                    parent.setBackgroundResource(R.drawable.background4);
                    break;
                case 6:
                    parent.setBackgroundResource(R.drawable.background5);
                    break;
                case 7:
                    parent.setBackgroundResource(R.drawable.background6);
                    break;
                case 8:
                    parent.setBackgroundResource(R.drawable.back_pattern);
                    break;
                case 9:
                    parent.setBackgroundResource(R.drawable.dialog_background);
                    break;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        //множитель
        try {
            // Indexes outside 1 to 4 keep the previous multiplier and label.
            switch (Integer.decode(filter)) {
                case 1:
                    multiply.setText("");
                    multiplierValue = 1;
                    break;
                case 2:
                    multiply.setText("x10");
                    multiplierValue = 10;
                    break;
                case 3:
                    multiply.setText("x100");
                    multiplierValue = 100;
                    break;
                case 4:
                    multiply.setText("x1000");
                    multiplierValue = 1000;
                    break;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        // Set after every start, so a later onDestroy without Back or exit does not kill the
        // process.
        inChildActivity = true;

    }

    /**
     * Cycles the mode 0, 1, 2, 3, 4 and back to 0; the change shows on the next timer tick.
     */
    public void flip(View v) {
        if (mode == 4) mode = 0;
        else mode++;
    }

    /**
     * Applies the insets to the logo and passes them on unchanged.
     */
    public WindowInsets onInsetsChanged(View view, WindowInsets insets) {
        onApplyWindowInsets(view, insets);
        return insets;
    }

    /**
     * Slides the menu open or shut by changing its width step by step on a background thread; each
     * step is posted to the main thread through menuhandler.
     */
    private class menuSlide extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            scaleMenu = (FrameLayout.LayoutParams) menu.getLayoutParams();
            // Acts only when the menu is fully shut (width 0) or fully open (70 dp), so a tap
            // during a slide does nothing.
            if (scaleMenu.width == 0 || scaleMenu.width == (int) (density * 70)) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                // шаг не меньше 1, иначе цикл не завершится при плотности < 1
                int step = Math.max(1, (int) density);
                if (scaleMenu.width == 0) {
                    // Opening sets the width to i * density and the alpha to 0.3 + i / 100, which
                    // reaches 1.0 at i = 70. The integer sleep 2 * i / 10 is 0 ms for i below 5
                    // and 14 ms at 70, so the slide slows down as it opens. The exact 70 dp width
                    // is set after the loop because the step can skip 70.
                    for (int i = 0; i < 71; i += step) {
                        scaleMenu.width = (int) (i * density);
                        menuhandler.post(setLayoutParams);
                        try {
                            menu.setAlpha(0.3f + (float) i / 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(2 * i / 10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    scaleMenu.width = (int) (70 * density);
                } else {
                    // Closing runs the same steps in reverse, fading from 1.0 towards 0.3 and
                    // speeding up, then sets the width to 0.
                    for (int i = 70; i > 0; i -= step) {
                        scaleMenu.width = (int) (i * density);
                        menuhandler.post(setLayoutParams);
                        try {
                            menu.setAlpha(0.3f + (float) i / 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(2 * i / 10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    scaleMenu.width = 0;
                }
            }
            return null;
        }
    }

    /**
     * Toggles pause and swaps the button between the play and pause icons.
     */
    public void pause(View v) {
        paused = !paused;
        findViewById(R.id.pause).setBackgroundResource((paused) ? R.drawable.button_play : R.drawable.button_pause);
    }

    /**
     * Shows a toast built from the toast layout and its toast_text view instead of the standard
     * toast view.
     */
    public static void showToast(Context context, String message, int length) {
        Toast toast = new Toast(context);
        toast.setView(LayoutInflater.from(context).inflate(R.layout.toast, null));
        toast.setDuration(length);
        TextView text = toast.getView().findViewById(R.id.toast_text);
        text.setText(message);
        toast.show();
    }

    /**
     * Dispatches on the numeric tag of the tapped item: 1 opens usage, 2 settings, 3 about and 4
     * exits, and each of these then slides the menu closed. Tag 5 opens the about screen and
     * returns without touching the menu; any other number only toggles the menu.
     */
    public void menu_select(View view) {
        Intent i;
        switch (Integer.decode(view.getTag().toString())) {
            case 1:// переходим для справки
                this.inChildActivity = true;
                i = new Intent(getBaseContext(), myUsage.class);
                startActivity(i);
                overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                break;
            case 2:// настройки
                this.inChildActivity = true;
                i = new Intent(getBaseContext(), Settings.class);
                startActivity(i);
                overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                break;
            case 3:// о нас
                this.inChildActivity = true;
                i = new Intent(getBaseContext(), myAbout.class);
                startActivity(i);
                overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                break;
            case 4:// выход
                // finish leads to onDestroy with inChildActivity false, which ends the process.
                this.inChildActivity = false;
                finish();
                break;
            case 5:
                this.inChildActivity = true;
                i = new Intent(getBaseContext(), myAbout.class);
                startActivity(i);
                overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                return;
        }
        menu_slide(null);
    }

    /**
     * Rounds the computed values to the nearest standard stop, using fixed thresholds between
     * neighbouring stops. Example: shutterSpeed 0.0196 falls between 0.0109 and 0.0222 and reads
     * 1/60s, and ISO 600 falls between 570 and 720 and reads 640. A NaN matches no range and
     * leaves the old text.
     */
    private void updateExposureText() {
        //Update shutter speed
        if (shutterSpeed < 0.0002F) shutterSpeed_text = "1/8000s";
        if (shutterSpeed >= 0.0002F && shutterSpeed < 0.0004F) shutterSpeed_text = "1/4000s";
        if (shutterSpeed >= 0.0004F && shutterSpeed < 0.0007F) shutterSpeed_text = "1/2000s";
        if (shutterSpeed >= 0.0007F && shutterSpeed < 0.0014F) shutterSpeed_text = "1/1000s";
        if (shutterSpeed >= 0.0014F && shutterSpeed < 0.0027F) shutterSpeed_text = "1/500s";
        if (shutterSpeed >= 0.0027F && shutterSpeed < 0.0054F) shutterSpeed_text = "1/250s";
        if (shutterSpeed >= 0.0054F && shutterSpeed < 0.0109F) shutterSpeed_text = "1/125s";
        if (shutterSpeed >= 0.0109F && shutterSpeed < 0.0222F) shutterSpeed_text = "1/60s";
        if (shutterSpeed >= 0.0222F && shutterSpeed < 0.0445F) shutterSpeed_text = "1/30s";
        if (shutterSpeed >= 0.0445F && shutterSpeed < 0.087F) shutterSpeed_text = "1/15s";
        if (shutterSpeed >= 0.087F && shutterSpeed < 0.1667F) shutterSpeed_text = "1/8s";
        if (shutterSpeed >= 0.1667F && shutterSpeed < 0.3334F) shutterSpeed_text = "1/4s";
        if (shutterSpeed >= 0.3334F && shutterSpeed < 0.75F) shutterSpeed_text = "1/2s";
        if (shutterSpeed >= 0.75F && shutterSpeed < 1.5F) shutterSpeed_text = "1s";
        if (shutterSpeed >= 1.5F && shutterSpeed < 3F) shutterSpeed_text = "2s";
        if (shutterSpeed >= 3F && shutterSpeed < 6f) shutterSpeed_text = "4s";
        if (shutterSpeed >= 6F && shutterSpeed < 11.5f) shutterSpeed_text = "8s";
        if (shutterSpeed >= 11.5F && shutterSpeed < 22.5f) shutterSpeed_text = "15s";
        if (shutterSpeed >= 22.5F) shutterSpeed_text = "30s";
        //Update aperture
        if (aperture < 1.7f) aperture_text = "f/1.4";
        if (aperture >= 1.7F && aperture < 2.4f) aperture_text = "f/2";
        if (aperture >= 2.4f && aperture < 3.4F) aperture_text = "f/2.8";
        if (aperture >= 3.4F && aperture < 4.8f) aperture_text = "f/4";
        if (aperture >= 4.8F && aperture < 6.8f) aperture_text = "f/5.6";
        if (aperture >= 6.8F && aperture < 10f) aperture_text = "f/8";
        if (aperture >= 10F && aperture < 13.5f) aperture_text = "f/11";
        if (aperture >= 13.5F && aperture < 18f) aperture_text = "f/16";
        if (aperture >= 18f) aperture_text = "f/22";
        //Update iso
        if (iso < 58) iso_text = "50";
        if (iso >= 58 && iso < 72) iso_text = "64";
        if (iso >= 72 && iso < 90) iso_text = "80";
        if (iso >= 90 && iso < 112.5f) iso_text = "100";
        if (iso >= 112.5F && iso < 142.5f) iso_text = "125";
        if (iso >= 142.5F && iso < 180) iso_text = "160";
        if (iso >= 180 && iso < 225) iso_text = "200";
        if (iso >= 225 && iso < 285) iso_text = "250";
        if (iso >= 285 && iso < 360) iso_text = "320";
        if (iso >= 360 && iso < 450) iso_text = "400";
        if (iso >= 450 && iso < 570) iso_text = "500";
        if (iso >= 570 && iso < 720) iso_text = "640";
        if (iso >= 720 && iso < 900) iso_text = "800";
        if (iso >= 900 && iso < 1125) iso_text = "1000";
        if (iso >= 1125 && iso < 1425) iso_text = "1250";
        if (iso >= 1425 && iso < 1800) iso_text = "1600";
        if (iso >= 1800 && iso < 2250) iso_text = "2000";
        if (iso >= 2250 && iso < 2850) iso_text = "2500";
        if (iso >= 2850 && iso < 4800) iso_text = "3200";
        if (iso >= 4800) iso_text = "6400";
    }
}
