/*
 * Shows its drawable through an image matrix and lets the user pan it with one finger and scale or
 * rotate it with two. onMeasure centres the image once, after the drawable reports a size.
 * onTouchEvent records a base on each down event: start coordinates, finger distance, midpoint,
 * angle and a copy of the matrix in savedMatrix. Each move then rebuilds currentMatrix from that
 * base. The helper methods read pointers 0 and 1 of the event, so they are only called when two
 * fingers are down.
 */
package com.fenvabex.libcamera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class MatrixImageView extends ImageView {

    /**
     * Gesture state kept in currentMode: NONE after the last finger lifts, DRAG for one-finger
     * panning and ZOOM for two-finger scaling and rotation.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private int currentMode = MODE_NONE;

    /**
     * Position where the current drag began; a move is applied as the total offset from it, not as
     * a step since the last event.
     */
    private float startX;
    private float startY; // 记录开始坐标
    /**
     * Finger spacing and angle in degrees taken when the second finger went down; the scale is a
     * ratio to oldDistance and the rotation a difference from saveRotate.
     */
    private float oldDistance;
    private float saveRotate;
    /**
     * currentMatrix is what is displayed; savedMatrix is a copy taken when a gesture starts, so
     * each move recomputes from a fixed base and errors don't build up.
     */
    private Matrix currentMatrix, savedMatrix;
    private PointF midPoint; // 两指中点

    // 是否是第一次测量
    private boolean firstMeasure = true;
    /**
     * Makes the centring in onMeasure happen only once, so repeated measure passes don't shift the
     * image again.
     */
    private boolean isInitiTranslated = false;// 初始化图片位置

    /**
     * 构造器
     */
    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMatrix();
    }

    private void initMatrix() {
        // The MATRIX scale type is required, or ImageView would use its own matrix and ignore
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        currentMatrix = new Matrix();
        savedMatrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no size yet, centring is skipped and the flag stays false, so a later measure pass
        // can try again.
        if (getDrawableSize().x == 0 && getDrawableSize().y == 0) return;
        if (isInitiTranslated) return;
        // The flag is set before translating. For example, a 1080x1920 view with a 500x800
        // drawable is moved by (290, 560).
        isInitiTranslated = true;
        /* 图片居中 */
        currentMatrix.postTranslate((getMeasuredWidth() - getDrawableSize().x) / 2f,
                (getMeasuredHeight() - getDrawableSize().y) / 2f);
        setImageMatrix(currentMatrix);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float saveScale;
        // ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 单指（第一根手指）按下：开始坐标，需要平移
                currentMode = MODE_DRAG;
                startX = event.getX();
                startY = event.getY();
                savedMatrix.set(currentMatrix);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 另一根手指按下：开始距离，需要缩放
                oldDistance = calDistance(event);
                // If the fingers are 10 pixels apart or less, zoom does not start and the gesture
                // keeps its current mode.
                if (oldDistance > 10f) {
                    currentMode = MODE_ZOOM;
                    midPoint = calMidPoint(event);
                    savedMatrix.set(currentMatrix);
                    saveRotate = calRotation(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动
                if (currentMode == MODE_DRAG) {// 单指：平移:当前坐标 - 开始坐标
                    // Starting from the snapshot on every move gives the total offset: a start of
                    // (100,200) and a current point of (130,180) translate the snapshot by
                    // (30,-20).
                    currentMatrix.set(savedMatrix);
                    float dx = event.getX() - startX;
                    float dy = event.getY() - startY;
                    currentMatrix.postTranslate(dx, dy);
                } else if (currentMode == MODE_ZOOM && event.getPointerCount() == 2) {// 双指缩放，旋转
                    float newDistance = calDistance(event);
                    float rotate = calRotation(event);
                    currentMatrix.set(savedMatrix);
                    if (newDistance > 10f) {// 缩放
                        // Fingers that go from 200 to 300 pixels apart give a scale of 1.5 about
                        // the midpoint fixed at pointer-down.
                        saveScale = newDistance / oldDistance;
                        currentMatrix.postScale(saveScale, saveScale, midPoint.x, midPoint.y);
                    }
                    // Changes of 5 degrees or less are ignored so a plain pinch does not twist the
                    // image; the rotation pivots on the view centre, not on the fingers.
                    if (Math.abs(rotate - saveRotate) > 5) {// 旋转
                        currentMatrix.postRotate(rotate - saveRotate, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:// 手指在图片上抬起：无事件，还原模式
                currentMode = MODE_NONE;
                // Every lift of the last finger is reported as a click, even after a drag.
                performClick();
                break;
            case MotionEvent.ACTION_POINTER_UP:// 另一根手指抬起：还原模式，要重新记录开始坐标
                // When one of two fingers lifts, the matrix is saved and a drag restarts from the
                // finger that is still down, so the image does not jump to the lifted finger's
                // offset.
                savedMatrix.set(currentMatrix);
                if (event.getActionIndex() == 0) { // 0 表示第一根手指抬起
                    startX = event.getX(1);
                    startY = event.getY(1);
                } else if (event.getActionIndex() == 1) {
                    startX = event.getX(0);
                    startY = event.getY(0);
                }
                currentMode = MODE_DRAG;
        }
        // The matrix is set on every event, including down and up events where it hasn't changed.
        setImageMatrix(currentMatrix);
        // Returning true consumes the down event, so the MOVE and UP events that follow are
        // delivered here.
        return true;
    }

    // 获取Drawable大小；获取失败时返回 0
    private Point getDrawableSize() {
        // If there is no drawable, the call fails, the exception is ignored and (0,0) is returned.
        int width = 0, height = 0;
        try {
            Drawable drawable = getDrawable();
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        } catch (Exception ignore) {
        }
        return new Point(width, height);
    }

    // 计算两点间的距离
    private float calDistance(MotionEvent event) {
        // Pointers 30 and 40 pixels apart on the two axes give a distance of 50.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // 计算两根手指的中点
    private PointF calMidPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    // 计算两根手指之间的角度
    private float calRotation(MotionEvent event) {
        double dx = (event.getX(0) - event.getX(1));
        double dy = (event.getY(0) - event.getY(1));
        // atan2 gives the angle of the line from finger 1 to finger 0, from -180 to 180 degrees;
        // for example, dx=10 and dy=10 give 45.
        double radians = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radians);
    }
}
