/*
 * Shows a captured frame fitted and centered in the view under a dark overlay, with an arrow
 * marker at the center of each detected code. Callers pass the bitmap and the code rectangles in
 * bitmap pixels. Each onDraw recomputes the fit scale, the centering offsets and the marker
 * rectangles in view coordinates, which onTouchEvent then hit-tests to report a tapped index.
 * Neither setter calls invalidate, so changes appear on the next draw.
 */
package com.valnovik.component.hmsscan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valnovik.component.hmsscan.R;

import java.util.ArrayList;
import java.util.List;

public class DrawableImageView extends ImageView {

    /**
     * While null, only the black background is drawn and no markers can be hit.
     */
    private Bitmap codeBitmap;

    private final List<Rect> rectList = new ArrayList<>();

    /**
     * Rebuilt on every draw. Its indices match rectList, and a matching index is what the listener
     * receives.
     */
    private final List<Rect> drawRectList = new ArrayList<>();

    private Bitmap markBitmap;

    private Rect markRect;

    private int markBitmapWidth;

    private int markBitmapHeight;

    /**
     * Black at alpha 0x88 of 0xFF, drawn over the frame to dim it.
     */
    private int layerColor;

    private int viewWidth, viewHeight;

    private Paint paint = new Paint();

    /**
     * Stays identity; the frame is placed by the canvas translate and scale instead.
     */
    private final Matrix matrix = new Matrix();

    private float scale = 1;

    private float translateX = 0, translateY = 0;

    private int clickPosition;

    public DrawableImageView(Context context) {
        super(context);
        init();
    }

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DrawableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        layerColor = Color.parseColor("#88000000");
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(2f);
        // Decoded once. Its full bounds serve as the source rectangle, so markers keep their
        // natural pixel size at any scale.
        markBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.scan_mark_arrow);
        markBitmapWidth = markBitmap.getWidth();
        markBitmapHeight = markBitmap.getHeight();
        markRect = new Rect(0, 0, markBitmapWidth, markBitmapHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Example: a 1000x1000 bitmap in a 1080x1920 view gives scale min(1.08, 1.92) = 1.08. The
     * width fills exactly, so translateX is 0. The height becomes 1080, so translateY is (1920 -
     * 1080) / 2 = 420.
     */
    private void computeScale() {
        if (codeBitmap != null) {
            int codeWidth = codeBitmap.getWidth();
            int codeHeight = codeBitmap.getHeight();
            //获取缩放比例
            scale = Math.min((float) viewWidth / codeWidth, (float) viewHeight / codeHeight);
            //计算偏移量，保持居中
            if (viewWidth > codeWidth * scale) {
                translateX = (viewWidth - codeWidth * scale) / 2;
            } else {
                translateX = 0;
            }
            if (viewHeight > codeHeight * scale) {
                translateY = (viewHeight - codeHeight * scale) / 2;
            } else {
                translateY = 0;
            }
            //转换图标定位
            drawRectList.clear();
            for (Rect rect : rectList) {
                Rect drawRect = new Rect();
                // The rectangle's center is mapped like the frame. For left 100 and right 300 at
                // scale 1.08, centerX is 216 + translateX. The marker is then centered there at
                // its unscaled size, and the halves use integer division.
                float centerX = (rect.left + rect.right) * scale / 2 + translateX;
                drawRect.left = (int) (centerX - markBitmapWidth / 2);
                drawRect.right = (int) (centerX + markBitmapWidth / 2);

                float centerY = (rect.top + rect.bottom) * scale / 2 + translateY;
                drawRect.top = (int) (centerY - markBitmapHeight / 2);
                drawRect.bottom = (int) (centerY + markBitmapHeight / 2);
                drawRectList.add(drawRect);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the letterbox bands that the scaled frame leaves uncovered.
        canvas.drawColor(Color.BLACK);
        computeScale();
        if (codeBitmap != null) {
            //绘制二维码
            canvas.save();
            canvas.translate(translateX, translateY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(codeBitmap, matrix, paint);
            canvas.restore();
            //绘制蒙版
            canvas.drawColor(layerColor);
            //绘制页面上的所有点
            for (Rect rect : drawRectList) {
                canvas.drawBitmap(markBitmap, markRect, rect, paint);
            }
        }
    }


    public void setCodeBitmap(Bitmap codeBitmap) {
        this.codeBitmap = codeBitmap;
    }

    public void setRectList(List<Rect> rectList) {
        this.rectList.clear();
        // Null or empty input leaves no markers.
        if (rectList != null && rectList.size() > 0) {
            this.rectList.addAll(rectList);
        }
    }

    /**
     * Zero when the last press missed every marker, which makes the elapsed time on release far
     * above 500 ms.
     */
    private long mLastClickTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                mLastClickTime = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                mLastClickTime = 0;
                for (int i = 0; i < drawRectList.size(); i++) {
                    Rect rect = drawRectList.get(i);
                    // Edges count as hits, and the first matching marker wins where markers
                    // overlap.
                    if (x >= rect.left && x <= rect.right
                            && y >= rect.top && y <= rect.bottom) {
                        clickPosition = i;
                        mLastClickTime = System.currentTimeMillis();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap fires only if release comes within 500 ms of pressing on a marker. The
                // index comes from the press, regardless of where the finger lifts.
                if ((System.currentTimeMillis() - mLastClickTime) < 500) {
                    if (listener != null) {
                        listener.onQrCodeClick(clickPosition);
                    }
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    private OnQrCodeClickListener listener;

    public void setOnQrCodeClickListener(OnQrCodeClickListener listener) {
        this.listener = listener;
    }

    public interface OnQrCodeClickListener {
        void onQrCodeClick(int position);
    }
}
