package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

/**
 * Plain stand-in for MagicShow's camera preview (a device): it shows a grey preview, and its
 * engine's shutter hands over a picture of the preview's size.
 */
public class MagicCameraView2 extends View {
    private final Engine cameraEngine2 = new Engine();
    private TakePhotoListener takePhotoListener;
    private Runnable initFilterListener;
    private MagicFilterType filter = MagicFilterType.NONE;
    private boolean backCamera = true;
    private boolean flash;
    private float ratio;

    public interface TakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }

    public MagicCameraView2(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setIsBackCamera(boolean back) {
        backCamera = back;
    }

    public void setInitFilterListener(Runnable listener) {
        initFilterListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public void setFilter(MagicFilterType type) {
        filter = type;
    }

    /** Switches the camera; returns whether the front one is now in use. */
    public boolean switchCamera() {
        backCamera = !backCamera;
        return !backCamera;
    }

    public Engine getCameraEngine2() {
        return cameraEngine2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (initFilterListener != null) {
            post(initFilterListener);
        }
    }

    public class Engine {
        /** Focuses at the point, then calls back. */
        public void focusOnTouch(float x, float y, Runnable done) {
            post(done);
        }

        /** Takes a photo of the preview's size. */
        public void takePhoto() {
            Bitmap photo = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            draw(new Canvas(photo));
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhoto(photo);
            }
        }

        /** Turns the flash on or off; returns its state. */
        public boolean setFlash(boolean on) {
            flash = on;
            return flash;
        }
    }
}
