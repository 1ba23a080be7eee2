/*
 * Collects a handwritten signature as one Path. A touch-down starts a new stroke, and moves and
 * the lift extend it with straight segments. Each handled event redraws the whole path with a
 * round-capped 5-pixel black stroke. signClear empties the path, and Save renders the view itself,
 * white background included, into a bitmap and writes it as a PNG.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.LogWriter;

import java.io.FileOutputStream;

/**
 * 서명 입력 영역: the finger draws strokes in black on white. signClear() wipes them and Save()
 * writes the signature as sign.png in the app's data folder (Device.RootPath).
 */
public class SignView extends View {
    private final Path _path = new Path();
    private final Paint _paint = new Paint();

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _paint.setAntiAlias(true);
        _paint.setColor(Color.BLACK);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeJoin(Paint.Join.ROUND);
        _paint.setStrokeCap(Paint.Cap.ROUND);
        _paint.setStrokeWidth(5f);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(_path, _paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions, such as a cancel or a second finger's pointer events, return false
        // without changing the path or redrawing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new stroke with no line joining it to the previous one, so
                // several strokes share the one path.
                _path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                _path.lineTo(event.getX(), event.getY());
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void signClear() {
        _path.reset();
        invalidate();
    }

    public void Save() {
        // Math.max keeps the bitmap at least 1x1, because createBitmap throws on a zero size when
        // the view has not been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // Each save overwrites the same file. A write failure is only logged, so the caller gets
        // no signal.
        try (FileOutputStream out = new FileOutputStream(Device.RootPath + "/sign.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ex) {
            LogWriter.Error(ex);
        }
    }
}
