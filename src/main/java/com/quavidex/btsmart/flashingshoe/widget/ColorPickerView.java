/*
 * Shows a color wheel image scaled to the view and reports the color under the user's finger,
 * moving a marker bitmap to that spot. Touches outside a circle centered on the view are pulled
 * back onto its edge. The pixel is then read from a cached copy of the wheel that getGradual
 * builds at view size. Move events report a provisional color and the final up event reports the
 * chosen one. The last color is also kept in static fields shared by every instance.
 */
package com.quavidex.btsmart.flashingshoe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavidex.btsmart.flashingshoe.R;

public class ColorPickerView extends View {
    private Paint mBitmapPaint;
    private Paint mRightPaint;


    private int mWidth;
    private int mHeight;


    private int[] mRightColors;
    private Context mContext;
    private OnColorChangedListener mChangedListener;

    /**
     * Half the marker bitmap's width, used to center the marker on a point and to shrink the touch
     * circle so the marker stays inside the wheel.
     */
    private float mLeftBitmapRadius;
    private Bitmap mLeftBitmap;
    private Bitmap mLeftBitmap2;

    /**
     * Where the marker is drawn; proofLeft keeps it inside the view bounds.
     */
    private PointF mLeftSelectPoint;
    //color picker
    private int LEFT_WIDTH;
    private Bitmap bitmapTemp;
    /**
     * Start as the wheel image's size; onMeasure sets newHeigh to the measured height, and the
     * touch circle's radius is taken from it.
     */
    int newWidgth, newHeigh;
    private Bitmap mGradualChangeBitmap;
    private String TAG = "colorPicker";
    private boolean mLeftMove = false;
    private float x = 206;
    private float y = 206;
    /**
     * Circle center used for both axes, so the circle only lines up with the wheel when the view
     * is square.
     */
    private float oldxy = 206;
    private boolean setColor = false;
    /**
     * Static, so every picker on screen writes the same last-picked color.
     */
    public static int ColorText;
    /**
     * Six lowercase hex digits "rrggbb" once a touch has set it; the initial uppercase value is
     * never equal to "ffffff".
     */
    public static String hexColor = "FFFFFF";
    /**
     * True when no saved position was given, letting onMeasure put the marker at the view's
     * center.
     */
    private boolean mEmpty = true;


    /**
     * color is the ARGB pixel, color2 its "rrggbb" form, x and y the snapped touch point, and
     * setColor is false while dragging and true on release.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color, String color2, float x, float y, boolean setColor);
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Default center of 103 dp, converted to pixels; onMeasure replaces these with half the
        // measured size.
        x = 103 * getResources().getDisplayMetrics().density;
        y = 103 * getResources().getDisplayMetrics().density;
        oldxy = 103 * getResources().getDisplayMetrics().density;
        init();

    }

    /**
     * Expects "x,y" in pixels, such as "120.5,80"; a value with no comma or a non-number part
     * throws from the split index or parseFloat. An empty or null value keeps the current x and y
     * and lets onMeasure recenter the marker.
     */
    public void setPoint(String litePos) {
        mEmpty = TextUtils.isEmpty(litePos);
        if (!TextUtils.isEmpty(litePos)) {
        String[] split = litePos.split(",");
            x = Float.parseFloat(split[0]);
            y = Float.parseFloat(split[1]);

        }
        mLeftSelectPoint = new PointF(x, y);
    }

    public void setOnColorChangedListenner(OnColorChangedListener l) {
        this.mChangedListener = l;

    }

    public void init() {
        bitmapTemp = BitmapFactory.decodeResource(getResources(), R.drawable.piccolor);
        mRightPaint = new Paint();
        mRightPaint.setStyle(Paint.Style.FILL);
        mRightPaint.setStrokeWidth(1);
        mRightColors = new int[3];
        mRightColors[0] = 0xffffffff;
        mRightColors[2] = 0xff000000;
        mBitmapPaint = new Paint();
        mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.reading_color_view_button);
        mLeftBitmap2 = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.reading_color_view_button_press);
        // Integer division before widening to float, so a 41 px marker gives a radius of 20.
        mLeftBitmapRadius = mLeftBitmap.getWidth() / 2;
        mLeftSelectPoint = new PointF(x, y);
        // Each call decodes the resource again just to read its size; these are the fallback sizes
        // for onMeasure.
        newWidgth = BitmapFactory.decodeResource(getResources(), R.drawable.piccolor).getWidth();
        newHeigh = BitmapFactory.decodeResource(getResources(), R.drawable.piccolor).getHeight();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The cached wheel fills the whole view, so pixel coordinates in getLeftColor match touch
        // coordinates.
        canvas.drawBitmap(getGradual(), null, new Rect(0, 0, LEFT_WIDTH, mHeight), mBitmapPaint);
        // The marker is hidden only after a pick of exactly white.
        if (!hexColor.equals("ffffff")) {
            System.out.println(TAG + "draw2");

            if (mLeftMove) {
                canvas.drawBitmap(mLeftBitmap, mLeftSelectPoint.x - mLeftBitmapRadius, mLeftSelectPoint.y
                        - mLeftBitmapRadius, mBitmapPaint);
            } else {
                try {
                    canvas.drawBitmap(mLeftBitmap2, mLeftSelectPoint.x - mLeftBitmapRadius, mLeftSelectPoint.y
                            - mLeftBitmapRadius, mBitmapPaint);
                } catch (Exception e) {

                }
            }
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            mWidth = widthSpecSize;
        } else {
            // Both the width and the height fall back to the image's height, giving a square view.
            mWidth = newHeigh;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = heightSpecSize;
        } else {
            mHeight = newHeigh;
        }
        LEFT_WIDTH = mWidth;
        x = mWidth / 2;
        y = mHeight / 2;
        oldxy = mWidth / 2;
        // From here the circle radius follows the measured height rather than the image.
        newHeigh = mHeight;
        // A position restored through setPoint is kept across measure passes.
        if (mEmpty){
            mLeftSelectPoint = new PointF(mWidth / 2, mHeight / 2);
        }
        Log.e(TAG, "onMeasure: ");
        setMeasuredDimension(mWidth, mHeight);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float leftX = event.getX();
        float leftY = event.getY();
        // DOWN has no break, so after its own steps it runs the MOVE handling too.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag; released again on ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                ColorText = getLeftColor(leftX, leftY);
                // Inside-circle test with radius r = newHeigh/2 - marker radius, compared against
                // r*(r+1) for a little slack. For a 400 px view and a 40 px marker, r = 180, so
                // the limit is 180*181 = 32580.
                if ((leftX - oldxy) * (leftX - oldxy) + (leftY - oldxy) * (leftY - oldxy) <= (newHeigh / 2 - mLeftBitmapRadius)
                        * (newHeigh / 2 - mLeftBitmapRadius + 1)) {
                    invalidate();
                }
                setColor = false;
            // Any exception in this block, including from a listener that was never set, is
            // swallowed and the event is still consumed.
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                try {
                    // Outside the circle: pull the point back onto its edge
                    if (!((leftX - oldxy) * (leftX - oldxy) + (leftY - oldxy) * (leftY - oldxy) <= (newHeigh / 2 - mLeftBitmapRadius)
                            * (newHeigh / 2 - mLeftBitmapRadius + 1))) {
                        // k2 is the distance divided by r. A touch at (400,200) in a 400 px view
                        // with r = 180 has distance 200, so k2 ≈ 1.111 and leftX becomes 200 +
                        // 200/1.111 = 380, on the circle's edge.
                        double k2 = Math.sqrt(((leftX - oldxy) * (leftX - oldxy) + (leftY - oldxy) * (leftY - oldxy)) / (newHeigh / 2 - mLeftBitmapRadius)
                                / (newHeigh / 2 - mLeftBitmapRadius));

                        leftX = oldxy + (float) ((leftX - oldxy) / k2);
                        leftY = oldxy + (float) ((leftY - oldxy) / k2);
                    }
                    ColorText = getLeftColor(leftX, leftY);
                    // The snapped point moves the marker; the color is read before it at the same
                    // point.
                    proofLeft(leftX, leftY);
                    int R = Color.red(ColorText);
                    int G = Color.green(ColorText);
                    int B = Color.blue(ColorText);
                    // Each channel becomes two lowercase hex digits, so red 10 gives "0a".
                    String red = String.format("%02x", R);
                    String green = String.format("%02x", G);
                    String blue = String.format("%02x", B);
                    hexColor = red + green + blue;
                    setColor = false;
                    mChangedListener.onColorChanged(ColorText, hexColor, leftX, leftY, setColor);
                    invalidate();
                } catch (Exception e) {

                }
                break;
            // Repeats the snap and color read for the release point, then reports it as the final
            // choice.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                try {
                    if (!((leftX - oldxy) * (leftX - oldxy) + (leftY - oldxy) * (leftY - oldxy) <= (newHeigh / 2 - mLeftBitmapRadius)
                            * (newHeigh / 2 - mLeftBitmapRadius + 1))) {
                        double k2 = Math.sqrt(((leftX - oldxy) * (leftX - oldxy) + (leftY - oldxy) * (leftY - oldxy)) / (newHeigh / 2 - mLeftBitmapRadius)
                                / (newHeigh / 2 - mLeftBitmapRadius));
                        leftX = oldxy + (float) ((leftX - oldxy) / k2);
                        leftY = oldxy + (float) ((leftY - oldxy) / k2);

                    }
                    ColorText = getLeftColor(leftX, leftY);
                    mLeftMove = false;
                    int R1 = Color.red(ColorText);
                    int G1 = Color.green(ColorText);
                    int B1 = Color.blue(ColorText);
                    String red1 = String.format("%02x", R1);
                    String green1 = String.format("%02x", G1);
                    String blue1 = String.format("%02x", B1);
                    String color2 = red1 + green1 + blue1;
                    System.out.println("color=" + color2);
                    hexColor = color2;
                    // Marks this report as the committed color, unlike the false sent while
                    // dragging.
                    setColor = true;
                    mChangedListener.onColorChanged(ColorText, hexColor, leftX, leftY, setColor);
                    invalidate();
                } catch (Exception e) {

                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after onDetachedFromWindow recycled its markers decodes them anew.
        if (mLeftBitmap.isRecycled()) {
            mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reading_color_view_button);
            mLeftBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reading_color_view_button_press);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Frees the bitmaps on detach; onAttachedToWindow re-decodes the markers and getGradual
        // rebuilds the wheel, while bitmapTemp is left intact as the source for that rebuild.
        if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
            mGradualChangeBitmap.recycle();
        }

        if (mLeftBitmap != null && !mLeftBitmap.isRecycled()) {
            mLeftBitmap.recycle();
        }
        if (mLeftBitmap2 != null && !mLeftBitmap2.isRecycled()) {
            mLeftBitmap2.recycle();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Built again when it was recycled at detach or the view was measured to another size since.
     */
    private Bitmap getGradual() {
        if (mGradualChangeBitmap == null || mGradualChangeBitmap.isRecycled()
                || mGradualChangeBitmap.getWidth() != LEFT_WIDTH || mGradualChangeBitmap.getHeight() != mHeight) {
            // RGB_565 has no alpha and fewer color bits, so picked colors are fully opaque and
            // slightly rounded. The white fill shows wherever the wheel image is transparent.
            mGradualChangeBitmap = Bitmap.createBitmap(LEFT_WIDTH, mHeight, Bitmap.Config.RGB_565);
            mGradualChangeBitmap.eraseColor(0xffffffff);
            Canvas canvas = new Canvas(mGradualChangeBitmap);
            canvas.drawBitmap(bitmapTemp, null, new Rect(0, 0, LEFT_WIDTH, mHeight), mBitmapPaint);
        }
        return mGradualChangeBitmap;
    }


    private void proofLeft(float x, float y) {
        // Clamps to [0, LEFT_WIDTH] and [0, mHeight]; a point exactly at the width passes here but
        // getLeftColor clamps pixel reads to width - 1.
        if (x < 0) {
            mLeftSelectPoint.x = 0;
        } else if (x > LEFT_WIDTH) {
            mLeftSelectPoint.x = LEFT_WIDTH;
        } else {
            mLeftSelectPoint.x = x;
        }
        if (y < 0) {
            mLeftSelectPoint.y = 0;
        } else if (y > mHeight) {
            mLeftSelectPoint.y = mHeight;
        } else {
            mLeftSelectPoint.y = y;
        }
    }

    private int getLeftColor(float x, float y) {
        Bitmap bitmap = getGradual();
        // The cast truncates toward zero, so -0.5 becomes 0, and each axis is then clamped into
        // the bitmap before getPixel, which would otherwise throw.
        int tX = (int) x;
        if (tX < 0) {
            tX = 0;
        }
        int tY = (int) y;
        if (tY < 0) {
            tY = 0;
        }
        if (tX >= bitmap.getWidth()) {
            tX = bitmap.getWidth() - 1;
        }
        if (tY >= bitmap.getHeight()) {
            tY = bitmap.getHeight() - 1;
        }
        return bitmap.getPixel(tX, tY);
    }


}
