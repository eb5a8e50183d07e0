package com.zero.magicshow.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for MagicShow's gesture attacher (not served): one finger moves the image view's
 * picture, two fingers scale it.
 */
public class ImageGestureAttacher {
    private final ImageView view;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaler;
    private float lastX;
    private float lastY;

    public ImageGestureAttacher(ImageView imageView) {
        view = imageView;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                view.setImageMatrix(matrix);
                return true;
            }
        });
        view.setOnTouchListener((v, event) -> {
            scaler.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                view.setImageMatrix(matrix);
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        });
    }

    /** Fits the current picture into the view again, centred. */
    public void refit() {
        Drawable drawable = view.getDrawable();
        if (drawable == null || view.getWidth() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
        view.setImageMatrix(matrix);
    }
}
