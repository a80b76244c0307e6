/*
 * Shows a background bitmap from a drawable resource, a content URI or a two-colour diagonal
 * gradient, and paints a list of styled text items over it that the user can select, drag, rotate
 * and resize by touch. Each item keeps its position, wrap width, target height and font size as
 * percents of the canvas. That lets onDraw paint the list into a view-sized offscreen layer, and
 * saveImage paint the same list into a copy of the background at that image's own resolution.
 * onDown picks either a handle of the selected item or the item under the finger, and onScroll
 * then moves, rotates or resizes it. Handle hit areas come from the selected item's most recent
 * draw. Auto-fit sizing is posted to fitHandler so it runs after the current draw, and every item
 * shares one textPaint.
 */
package com.raltetra.ae.advanced;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.raltetra.ae.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DrawingView extends AppCompatImageView {
    /**
     * Set by checkHandleTouch when the width handle is hit, so that onScroll sends drags to
     * changeWidth. onTouchEvent clears it on up or cancel.
     */
    private boolean resizingWidth;
    /**
     * -1 when the background came from a URI or nothing has been loaded. setImageResource returns
     * early when the same non-zero id is set again.
     */
    private int imageResId = -1;
    private TextPaint textPaint;
    /**
     * Items in draw order. Later entries paint over earlier ones and win hit tests in
     * selectTextAt, and selectedIndex indexes into this list.
     */
    private ArrayList<Template> texts;
    /**
     * Last touch position in view pixels, set on each down and after each rotate step.
     */
    private Point touchPoint;
    /**
     * While true, onDraw recreates the offscreen bitmap before every frame, so the text layer
     * starts transparent each time. initView sets it.
     */
    private boolean dirty;
    /**
     * View-sized ARGB_8888 layer that holds the text. It is null while the view has zero width or
     * height, and onDraw then skips drawing it.
     */
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;
    /**
     * When false, touches go straight to the ImageView and no text can be selected or moved. It
     * starts false.
     */
    private boolean editable;
    private Paint backgroundPaint;
    /**
     * Rebuilt on each drawBackground call as the bounds grown by the shape's offsets.
     */
    private RectF backgroundRect;
    private Drawable rotateHandle;
    /**
     * Circle drawn under each of the three handle icons, and re-bounded before each one.
     */
    private Drawable handleBackground;
    private Drawable scaleXDrawable;
    private Drawable scaleYDrawable;
    /**
     * When set, image decodes are subsampled toward a small 72 by 56 dp target instead of being
     * loaded at full size.
     */
    private boolean tinyMode;
    /**
     * Selected item's margins in percent, seeded by selectTextAt and then moved by each scroll
     * step. moveSelectedText receives these absolute values, not deltas.
     */
    private float startX;
    private float startY;
    private boolean rotating;
    /**
     * -1 for no selection, an index into texts, or 2000 for the attached layout set.
     */
    private int selectedIndex = -1;
    private GestureDetector gestureDetector;
    /**
     * Hit areas of the handles in view coordinates. drawSelectionBorder rebuilds them padded by
     * 8dp, and drawText maps them through the item's rotation.
     */
    private RectF rotateRect = new RectF();
    private RectF scaleXRect = new RectF();
    private TemplateRenderer layoutSet;
    private Paint selectionPaint = new Paint();
    private Paint hintPaint = new Paint();
    /**
     * The two gradient colours last passed to setColorMode, with start colour first.
     */
    private int[] colorMode = null;
    /**
     * Shared by the pinch listener, which post-scales it about the view centre, and by
     * onSizeChanged, which applies it as the image matrix.
     */
    private Matrix matrix = new Matrix();
    /**
     * Percent of view height that equals minTextSp, refreshed by isBelowMinimum whenever a request
     * falls below it.
     */
    private float minTextSize = 0;
    /**
     * Smallest text size, in sp, that setTextSize lets through.
     */
    private float minTextSp = 8;
    private RectF scaleYRect = new RectF();
    /**
     * Compared by reference in setImageURI, and cleared by setImageResource.
     */
    private Uri lastUri;
    /**
     * The background bitmap the ImageView shows, whichever way it was loaded or built. saveImage
     * copies it as the base of the saved picture.
     */
    private Bitmap gradientBitmap;
    private boolean resizingHeight;
    private RectF textRect = new RectF();
    private OnTextSelectedListener textSelectedListener;
    /**
     * Cleared by selectTextAt, and saved and restored around the off-screen render in saveImage.
     */
    private int pendingIndex = -1;
    /**
     * File URI of the JPEG most recently written by saveImage.
     */
    private Uri tempUri;
    /**
     * Message 101 carries the item in obj and the canvas width and height in arg1 and arg2.
     * Posting it lets the fit run after the current draw rather than during it.
     */
    @SuppressLint("HandlerLeak")
    private Handler fitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message goes to the default Handler handling.
            if (msg.what != 101) {
                super.handleMessage(msg);
                return;
            }

            Template temp = (Template) msg.obj;
            if (temp == null) return;

            // Passing animated as false makes fitTextSize invalidate, so the item is redrawn at
            // its fitted size.
            fitTextSize(temp, msg.arg1, msg.arg2, false);
        }
    };

    /**
     * Display size in pixels, read once in initView. Twice its width is the decode limit and the
     * width of a generated gradient.
     */
    Point screenSize = new Point();

    /**
     * Used when the view is inflated from layout XML. initView then sets up the paints, handle
     * icons and gesture listeners.
     */
    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    /**
     * Subtracts a percent of view width from width, the wrap width, clamped to 2..98. onScroll's
     * distance is the last position minus the current one, so on a 1000px view a 20px drag right
     * gives value -2 and the width grows by 2.
     */
    private void changeWidth(float value) {
        if (this.selectedIndex == 2000) {
            // layout set: ends in a NullPointerException
            this.layoutSet.getHeight();
            throw null;
        } else if (getSelectedText() != null) {
            this.getSelectedText().width = this.getSelectedText().width - value;
            this.getSelectedText().width = this.getSelectedText().width < 2 ? 2 : this.getSelectedText().width;
            this.getSelectedText().width = this.getSelectedText().width > 98 ? 98 : this.getSelectedText().width;
        }
    }

    /**
     * x and y are absolute margins in percent of the view. The method assumes selectedIndex is a
     * valid index into texts.
     */
    private void moveSelectedText(float x, float y) {
        if (this.selectedIndex == 2000 && this.layoutSet != null) {
            // layout set: ends in a NullPointerException
            this.layoutSet.setCornerRadius((int) x);
            throw null;
        }
        this.texts.get(this.selectedIndex).marginX = x;
        this.texts.get(this.selectedIndex).marginY = y;
    }

    /**
     * Returns the larger of the rounded height and width ratios, or 1 when the image already fits.
     * For example, 4000 by 3000 against a 144 by 112 target gives round(3000/112) = 27 and
     * round(4000/144) = 28, so 28. BitmapFactory rounds sample sizes that are not powers of two
     * down to one.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            if (heightRatio > widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * Tests the rotate, width and height hit areas in that order. On a hit it sets exactly one
     * mode flag and returns true, so onDown keeps the current selection. On a miss all three flags
     * are cleared. The areas are those from the selected item's last draw.
     */
    private boolean checkHandleTouch(float x, float y) {
        // the rotate handle is ignored while the layout set is selected

        if (this.rotateRect.contains(x, y) && (this.selectedIndex != 2000)) {
            this.rotating = true;
            this.resizingWidth = false;
            this.resizingHeight = false;
            return true;
        }

        if (this.scaleXRect.contains(x, y)) {
            this.resizingWidth = true;
            this.resizingHeight = false;
            this.rotating = false;
            return true;
        }

        if (this.scaleYRect.contains(x, y)) {
            this.resizingHeight = true;
            this.resizingWidth = false;
            this.rotating = false;
            return true;
        }

        this.resizingWidth = false;
        this.resizingHeight = false;
        this.rotating = false;
        return false;
    }

    /**
     * Recycles the background bitmap and drops drawCanvas, so the next onDraw builds a new
     * offscreen canvas. A recycled bitmap cannot be drawn again, so callers set a new image right
     * after.
     */
    private void recycleBitmaps() {
        if (gradientBitmap != null) {
            gradientBitmap.recycle();
            gradientBitmap = null;
        }
        if (drawCanvas != null) {
            drawCanvas.setMatrix(null);
            drawCanvas = null;
        }
    }

    /**
     * Truncates toward zero, so 8dp at density 1.5 gives 12px.
     */
    public static int dpToPx(float dp, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Without a shadow nothing is drawn. The rect grows by offsetX in pixels on the left and
     * right, and by offsetY in pixels on the top and bottom. An offsetX of 95 or more stretches
     * it past both canvas edges by 200dp, giving a full-width band.
     */
    private void drawBackground(Canvas canvas, Template textItem, RectF bounds, int reqWidth) {
        if (textItem.shadow == null) {
            return;
        }

        float width = bounds.width();
        float height = bounds.height();
        float dx = textItem.shadow.getOffsetXPx(getContext()) / width;
        float dy = textItem.shadow.getOffsetYPx(getContext()) / height;

        backgroundPaint.setColor(textItem.shadow.getColor());

        backgroundRect = new RectF(bounds);
        backgroundRect.left -= textItem.shadow.getOffsetXPx(getContext());
        backgroundRect.right += textItem.shadow.getOffsetXPx(getContext());
        backgroundRect.top -= textItem.shadow.getOffsetYPx(getContext());
        backgroundRect.bottom += textItem.shadow.getOffsetYPx(getContext());

        if (textItem.shadow.getOffsetX() >= 95) {
            backgroundRect.left = -dpToPx(200, getResources());
            backgroundRect.right = canvas.getWidth() + dpToPx(200, getResources());
        }

        // Other shapes draw nothing. CIRCLE uses the longer side of the rect as its diameter, so
        // the circle covers the whole rect.
        if (textItem.shadow.shape == Template.Shape.RECTANGLE) {
            canvas.drawRect(backgroundRect, backgroundPaint);
        } else if (textItem.shadow.shape == Template.Shape.CIRCLE) {
            canvas.drawCircle(backgroundRect.centerX(), backgroundRect.centerY(), Math.max(backgroundRect.width(), backgroundRect.height()) / 2, backgroundPaint);
        }
    }

    /**
     * Strokes the bounds in the given colour. When drawDrawable is set, it also draws each handle
     * as a 20dp square over its background circle. Each call replaces the three hit rects, which
     * drawText later maps into view coordinates. handleBackground must be non-null whenever any
     * handle icon is.
     */
    private void drawSelectionBorder(Canvas canvas, RectF bounds, int color, boolean drawDrawable) {
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(color);
        canvas.drawRect(bounds, selectionPaint);

        // Outward padding added to each hit area after drawing, so the icons keep their 20dp size
        // but are easier to hit.
        int sizeHandler = dpToPx(8, getResources());

        if (!drawDrawable) {
            return;
        }

        if (rotateHandle != null) {
            // The rotate handle sits just outside the bottom-right corner.
            rotateRect = new RectF(bounds.right, bounds.bottom, bounds.right + dpToPx(20, getResources()), bounds.bottom + dpToPx(20, getResources()));
            rotateHandle.setBounds((int) rotateRect.left, (int) rotateRect.top, (int) rotateRect.right, (int) rotateRect.bottom);
            handleBackground.setBounds(rotateHandle.getBounds());
            handleBackground.draw(canvas);
            rotateHandle.draw(canvas);
            rotateRect.inset(-sizeHandler, -sizeHandler);
        }

        if (scaleXDrawable != null) {
            // The width handle sits just outside the top-right corner.
            scaleXRect = new RectF(bounds.right, bounds.top - dpToPx(20, getResources()), bounds.right + dpToPx(20, getResources()), bounds.top);
            scaleXDrawable.setBounds((int) scaleXRect.left, (int) scaleXRect.top, (int) scaleXRect.right, (int) scaleXRect.bottom);
            handleBackground.setBounds(scaleXDrawable.getBounds());

            handleBackground.draw(canvas);
            scaleXDrawable.draw(canvas);
            scaleXRect.inset(-sizeHandler, -sizeHandler);

        }

        if (scaleYDrawable != null) {
            // The height handle starts at the horizontal middle, 3dp below the bottom edge.
            scaleYRect = new RectF(bounds.left + bounds.width() / 2, bounds.bottom + dpToPx(3, getResources()), bounds.left + bounds.width() / 2 + dpToPx(20, getResources()), bounds.bottom + dpToPx(23, getResources()));
            scaleYDrawable.setBounds((int) scaleYRect.left, (int) scaleYRect.top, (int) scaleYRect.right, (int) scaleYRect.bottom);
            handleBackground.setBounds(scaleYDrawable.getBounds());

            handleBackground.draw(canvas);
            scaleYDrawable.draw(canvas);
            scaleYRect.inset(-sizeHandler, -sizeHandler);

        }
    }

    /**
     * Draws one item in up to two passes. A stroke pass in strokeColor runs if strokeWidth > 0,
     * then a fill pass with textColor covers it. Sizes and positions are percents of this
     * canvas, so the same item scales to any bitmap it is drawn into.
     */
    private void drawText(Template textItem, Canvas canvas, boolean drawSelection, boolean animated) {
        if (textItem == null || canvas == null) {
            return;
        }

        if (!isInEditMode() && textItem.font != null) {
            textPaint.setTypeface(textItem.font.typeface);
        }

        textPaint.setFakeBoldText(textItem.bold);
        textPaint.setUnderlineText(textItem.underline);

        // Italic is drawn as a horizontal skew of -0.25, not with an italic typeface.
        if ((textItem.italic)) {
            textPaint.setTextSkewX(-0.25f);
        } else {
            textPaint.setTextSkewX(0.0f);
        }

        textPaint.setStrikeThruText(textItem.strikeThru);

        // fontSize is a percent of canvas height: 5 on a 1920px canvas gives 96px.
        float fontPixels = percentToPixels(textItem.fontSize, canvas.getHeight());
        textPaint.setTextSize(fontPixels);

        boolean hasStroke = textItem.strokeWidth > 0;
        // Sets size, stroke and shadow before shouldAutoFit measures the layout with this same
        // paint.
        applyTextStyle(textItem, textPaint, true, canvas);

        // The margins place the layout's top-left corner, as percents of canvas width and height.
        float posX = percentToPixels(textItem.marginX, canvas.getWidth());
        float posY = percentToPixels(textItem.marginY, canvas.getHeight());

        // With autoFit set, the size is refitted to the target height. When animated it is fitted
        // inline; otherwise it is posted to fitHandler only when shouldAutoFit finds the layout
        // outside its tolerance band.
        if (textItem.autoFit && animated) {
            fitTextSize(textItem, canvas.getWidth(), canvas.getHeight(), animated);
        } else if (textItem.autoFit && shouldAutoFit(textItem, canvas)) {
            fitHandler.sendMessageDelayed(fitHandler.obtainMessage(101, canvas.getWidth(), canvas.getHeight(), textItem), 16);
        }

        // Resets size, stroke and shadow from the item, since an inline fit leaves textPaint at
        // the fitted pixel size.
        applyTextStyle(textItem, textPaint, true, canvas);

        RectF bounds = new RectF();

        // Outline pass: the stroked layout is drawn first, with the shape background behind it, so
        // the fill covers its inner half.
        if (hasStroke) {

            applyTextStyle(textItem, textPaint, true, canvas);
            // The wrap width is width percent of the canvas width, e.g. 50 on 1080px gives 540px.
            StaticLayout staticLayout = new StaticLayout(textItem.label, textPaint, (int) ((textItem.width / 100f) * canvas.getWidth()), textItem.alignment, 1.0f, 0f, false);

            bounds.set(posX, posY, staticLayout.getWidth() + posX, staticLayout.getHeight() + posY);
            textItem.bounds = bounds;

            // save and restore keep this item's rotation and translation from reaching the next
            // item.
            canvas.save();

            if (textItem.rotation != 0) {
                canvas.rotate(textItem.rotation, bounds.centerX(), bounds.centerY());
            }

            // The background is drawn in the rotated canvas from the unmapped bounds, so it is
            // turned once, with the text.
            this.drawBackground(canvas, textItem, bounds, canvas.getWidth() - staticLayout.getWidth());

            // Mapping through the rotated matrix turns the bounds into the upright box around the
            // turned text, in canvas coordinates.
            Matrix rotation = canvas.getMatrix();

            rotation.mapRect(bounds);

            // StaticLayout draws at the origin, so the canvas is moved to the item's corner first.
            canvas.translate(posX, posY);
            staticLayout.draw(canvas);

            canvas.restore();

        }

        //now draw text
        applyTextStyle(textItem, textPaint, false, canvas);

        if (hasStroke) {
            textPaint.clearShadowLayer();
        }

        // Pattern, emboss and gradient effects go on the fill only, after applyTextStyle has
        // cleared the previous item's shader.
        applyPaintEffects(this.getContext(), textItem, textPaint);
        // The fill layout also sets the bounds used for hit tests, the selection border and the
        // handles.
        StaticLayout staticLayout = new StaticLayout(textItem.label, textPaint, (int) ((textItem.width / 100f) * canvas.getWidth()), textItem.alignment, 1.0f, 0f, false);

        bounds.set(posX, posY, staticLayout.getWidth() + posX, staticLayout.getHeight() + posY);

        canvas.save();

        // rotation is in degrees around the text's centre.
        if (textItem.rotation != 0) {
            canvas.rotate(textItem.rotation, bounds.centerX(), bounds.centerY());
        }

        if (drawSelection) {
            // The layout set gets a yellow border inset by 3px and no handles. A normal item gets
            // a green border with handles.
            if (this.selectedIndex == 2000) {
                bounds.inset(3, 3);
            }
            drawSelectionBorder(canvas, bounds, this.selectedIndex == 2000 ? Color.YELLOW : Color.GREEN, this.selectedIndex == 2000 ? false : true);
        }

        // With no outline pass, the shape background is drawn here, under the fill and inside the
        // same rotation.
        if (textItem.strokeWidth <= 0) {
            drawBackground(canvas, textItem, bounds, canvas.getWidth() - staticLayout.getWidth());
        }
        Matrix rotation = canvas.getMatrix();

        rotation.mapRect(bounds);
        // Handle rects were set under the rotated canvas and are mapped here, so checkHandleTouch
        // can test raw touch coordinates against them. Only the selected item's draw set them.
        if (drawSelection) {
            canvas.getMatrix().mapRect(rotateRect);
            canvas.getMatrix().mapRect(scaleXRect);
            canvas.getMatrix().mapRect(scaleYRect);
        }


        canvas.translate(posX, posY);
        staticLayout.draw(canvas);
        // The line count is stored on the item from the fill layout.
        textItem.setLineCount(staticLayout.getLineCount());

        canvas.restore();

        // These are bounds in this canvas's pixels. saveImage puts the view's bounds back after
        // its off-screen render, so hit tests keep using screen positions.
        textItem.bounds = bounds;
    }

    /**
     * Grows the size one pixel at a time from 1 until the wrapped layout is taller than the
     * target, then steps back one. The target is a percent of the height: height 10 on a 1000px
     * canvas targets 100px. The loop ends only through the break, so it runs one layout per pixel
     * tried. The result is stored as a percent of height, e.g. 37px on 1000px becomes 3.7.
     */
    private void fitTextSize(Template textItem, int width, int height, boolean animated) {
        // The first layout in the loop is measured at this size of 10. Later ones use the size set
        // in the loop.
        textPaint.setTextSize(10);

        if (textItem.font != null) {
            textPaint.setTypeface(textItem.font.typeface);
        }

        float targetHeight = percentToPixels(textItem.height, height);

        // baselineX stays 0, so the while test only decides whether the loop starts. With a target
        // height of 0 or less it does not start, and the item's size becomes 0.
        int fontSize = 0;
        float baselineX = fontSize;

        while (baselineX < targetHeight) {
            int wrapWidth = (int) ((textItem.width / 100f) * width);
            float layoutHeight = new StaticLayout(textItem.label, textPaint, wrapWidth, textItem.alignment, 1.0f, 0f, false).getHeight();

            if (layoutHeight > targetHeight) {
                fontSize -= 1;
                break;
            } else {
                fontSize += 1;
                textPaint.setTextSize(fontSize);
            }
        }

        textPaint.setTextSize(fontSize);
        textItem.fontSize = fontSize / (float) height * 100f;

        // An inline fit runs inside drawText, which is already drawing, so no further redraw is
        // asked for.
        if (!animated) {
            invalidate();
        }
    }

    /**
     * Fractions are kept and nothing is clamped: 2.5 percent of 1000 is 25.0, and 150 percent of
     * 1000 is 1500.
     */
    public float percentToPixels(float percent, int total) {
        return total * (percent / 100);
    }

    /**
     * Both passes clear shader and mask filter first because textPaint is shared by every item,
     * and an effect left by the previous item would otherwise carry over. Paint.setShadowLayer
     * takes (radius, dx, dy, color), so shadowRadius is the blur radius, shadowX the x offset and
     * shadowY the y offset, each as a percent of the text size.
     */
    private void applyTextStyle(Template textItem, Paint textPaint, boolean strokePass, Canvas canvas) {
        if (strokePass) {

            textPaint.setShader(null);
            textPaint.setMaskFilter(null);

            textPaint.setStyle(Paint.Style.STROKE);
            // The size is set first because stroke width and shadow are both scaled from it.
            textPaint.setTextSize(percentToPixels(textItem.fontSize , canvas.getHeight()));

            // Stroke width is strokeWidth tenths of the text size: strokeWidth 2 at a 50px size
            // gives 0.2 * 50 = 10px.
            float strokeWidth = (((textItem.strokeWidth * 10) / 100) * textPaint.getTextSize());
            textPaint.setStrokeWidth(strokeWidth);

            float radius = (textItem.shadowRadius / 100f) * textPaint.getTextSize();
            float dx = (textItem.shadowX / 100f) * textPaint.getTextSize();
            float dy = (textItem.shadowY / 100f) * textPaint.getTextSize();

            textPaint.setShadowLayer(radius, dx, dy, textItem.shadowColor);


            // The outline uses strokeColor, and the fill pass then switches to textColor.
            textPaint.setColor(textItem.strokeColor);

        } else {

            textPaint.setShader(null);
            textPaint.setMaskFilter(null);

            textPaint.setStyle(Paint.Style.FILL);

            // The shadow is scaled by the size textPaint already holds. The item's size is applied
            // only at the end of this branch.
            float radius = (textItem.shadowRadius / 100f) * textPaint.getTextSize();
            float dx = (textItem.shadowX / 100f) * textPaint.getTextSize();
            float dy = (textItem.shadowY / 100f) * textPaint.getTextSize();

            textPaint.setShadowLayer(radius, dx, dy, textItem.shadowColor);

            textPaint.setColor(textItem.textColor);

            textPaint.setTextSize(percentToPixels(textItem.fontSize , canvas.getHeight()));
        }
    }

    /**
     * Tests the touch against each item's last drawn bounds and keeps the last match, which is the
     * item drawn on top. A hit selects it and seeds startX and startY from its margins, so
     * dragging continues from there. A miss clears the selection. Either way the listener hears
     * the result and the view redraws. The return value goes back through onDown, so a miss lets
     * the down fall through to ImageView handling.
     */
    private boolean selectTextAt(MotionEvent event) {
        if (event == null) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        pendingIndex = -1;

        Template caughtText = null;

        if (this.layoutSet != null) {
            // layout set: ends in a NullPointerException
            this.layoutSet.getBounds();
            throw null;
        }

        int index = -1;
        for (int i = 0; i < this.texts.size(); i++) {
            RectF bounds = this.texts.get(i).bounds;
            if (bounds != null && bounds.contains(x, y)) {
                index = i;
            }
        }

        if (index != -1) {
            this.selectedIndex = index;
            caughtText = this.getSelectedText();

            this.startX = caughtText.marginX;
            this.startY = caughtText.marginY;

            if (this.textSelectedListener != null) {
                this.textSelectedListener.onTextSelected(caughtText);
            }
        } else {
            this.selectedIndex = index;
            if (this.textSelectedListener != null) {
                this.textSelectedListener.onTextSelected(null);
            }
        }

        this.pendingIndex = -1;

        this.invalidateText(caughtText);

        return caughtText != null;
    }

    /**
     * Runs once, from the constructor. It removes padding, fits the image centred, creates the
     * shared paints and handle icons, and wires up the gesture listeners.
     */
    private void initView() {
        setPadding(0, 0, 0, 0);

        setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With adjustViewBounds the view takes the image's aspect ratio. Percent positions on the
        // view-sized text layer then line up with the same percents on the image that saveImage
        // draws into.
        setAdjustViewBounds(true);
        setBackgroundDrawable(null);

        precomputeSteps();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Size in pixels of the default display, used later for decode limits and gradient size.
        wm.getDefaultDisplay().getSize(screenSize);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        this.texts = new ArrayList<>();

        // hintPaint is 10dp yellow text.
        hintPaint.setTextSize(dpToPx(10, getResources()));
        hintPaint.setColor(Color.YELLOW);

        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dirty = true;

        rotateHandle = getResources().getDrawable(R.drawable.ic_action_rotate);
        handleBackground = getResources().getDrawable(R.drawable.circle_drawable);

        scaleXDrawable = getResources().getDrawable(R.drawable.ic_action_scale);
        scaleYDrawable = getResources().getDrawable(R.drawable.ic_action_scale_y);

        backgroundRect = new RectF();

        // The listener works on this view's fields, and onTouchEvent feeds it every touch while
        // the view is editable.
        gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent event) {
                // touchPoint is created on the first down and reused after that.
                if (DrawingView.this.touchPoint == null) {
                    DrawingView.this.touchPoint = new Point();
                }

                DrawingView.this.touchPoint.x = (int) event.getX();
                DrawingView.this.touchPoint.y = (int) event.getY();

                // With an item selected, a down on one of its handles starts a rotate or resize
                // and keeps the selection. Any other down reselects.
                if (DrawingView.this.selectedIndex != -1) {
                    if (DrawingView.this.checkHandleTouch(DrawingView.this.touchPoint.x, DrawingView.this.touchPoint.y)) {
                        return true;
                    }
                }
                return selectTextAt(event);
            }

            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float vx, float vy) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
            }

            // deltaX and deltaY are the previous position minus the current one, in pixels. The
            // flags set on down choose the branch, and with none set the drag moves the item.
            // Scrolls with no selection are not consumed.
            @Override
            public boolean onScroll(MotionEvent event1, MotionEvent event2, float deltaX, float deltaY) {
                if (DrawingView.this.selectedIndex == -1) {
                    return false;
                }
                if (!DrawingView.this.rotating && !DrawingView.this.resizingWidth && !DrawingView.this.resizingHeight) {
                    // Converted to percent of view size and subtracted. A 54px drag to the right
                    // on a 1080px view adds 5 to marginX.
                    DrawingView.this.startX -= (deltaX / DrawingView.this.getWidth() * 100);
                    DrawingView.this.startY -= (deltaY / DrawingView.this.getHeight() * 100);

                    DrawingView.this.moveSelectedText(DrawingView.this.startX, DrawingView.this.startY);
                    DrawingView.this.invalidateText(DrawingView.this.getSelectedText());

                    return true;
                }
                if (DrawingView.this.rotating && !DrawingView.this.resizingWidth && !DrawingView.this.resizingHeight) {
                    // Rotation follows the finger's absolute position around the item's centre,
                    // not the scroll deltas.
                    DrawingView.this.rotateSelectedText(event2);
                    return true;
                }
                if (!DrawingView.this.rotating && DrawingView.this.resizingWidth && !DrawingView.this.resizingHeight) {
                    DrawingView.this.changeWidth(deltaX / DrawingView.this.getWidth() * 100);
                    DrawingView.this.invalidateText(DrawingView.this.getSelectedText());
                    return true;
                }
                if (!DrawingView.this.rotating && !DrawingView.this.resizingWidth && DrawingView.this.resizingHeight) {
                    // changeTextHeight posts its own fit, and the fit invalidates, so no redraw is
                    // asked for here.
                    DrawingView.this.changeTextHeight(deltaY / DrawingView.this.getHeight() * 100);

                    return true;
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent event) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return false;
            }
        });

        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext().getApplicationContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                DrawingView.this.matrix.postScale(scaleFactor, scaleFactor, DrawingView.this.getWidth() / 2, DrawingView.this.getHeight() / 2);
                DrawingView.this.setImageMatrix(DrawingView.this.matrix);
                return true;
            }
        });
    }

    /**
     * Always redraws the whole view. The item passed in does not narrow the redraw.
     */
    private void invalidateText(Template txtItem) {


        invalidate();
    }

    /**
     * True when v percent of the view height is under minTextSp in pixels, and in that case it
     * also stores the minimum as a percent in minTextSize. At density 3, 8sp is 24px. On a 1200px
     * view the minimum is then 2 percent, so a request of 1.5 is raised to 2.
     */
    private boolean isBelowMinimum(float v) {
        if (percentToPixels(v, getHeight()) < spToPx(minTextSp, getResources())) {
            minTextSize = (spToPx(minTextSp, getResources()) / getHeight()) * 100;
            return true;
        } else {
            return false;
        }
    }

    public boolean isTinyMode() {
        return tinyMode;
    }

    /**
     * Measures the item with textPaint as it stands. It asks for a refit only when both the target
     * and the layout exceed 1 percent of canvas height and the layout falls under 90 percent or
     * over 105 percent of the target. With a 200px target, layouts from 180 to 210px are left
     * alone.
     */
    private boolean shouldAutoFit(Template textItem, Canvas canvas) {
        int wrapWidth = (int) ((textItem.width / 100f) * canvas.getWidth());
        StaticLayout staticLayout = new StaticLayout(textItem.label, textPaint, wrapWidth, textItem.alignment, 1.0f, 0f, false);

        float expectedHeight = (canvas.getHeight() * textItem.height) / 100f;
        float minHeight = percentToPixels(1.0f, canvas.getHeight());
        boolean largeEnough = expectedHeight > minHeight && staticLayout.getHeight() > minHeight;

        return largeEnough && (staticLayout.getHeight() < expectedHeight * 0.90f || staticLayout.getHeight() > expectedHeight * 1.05f);
    }

    /**
     * Draws every item in list order onto the given canvas, and marks the item at selectedIndex
     * for a border and handles. saveImage clears selectedIndex before calling, so no border lands
     * in the saved image.
     */
    private void drawAllText(Canvas canvas, boolean screenshot) {
        if (this.texts == null || this.texts.size() == 0 || canvas == null) {
            return;
        }

        for (int i = 0; i < this.texts.size(); i++) {
            drawText(this.texts.get(i), canvas, i == this.selectedIndex, false);
        }

        if (this.layoutSet != null) {
            // layout set: ends in a NullPointerException
            this.layoutSet.onTextsDrawn();
            throw null;
        }
    }

    /**
     * Reads the size first, then decodes the pixels as a mutable ARGB_8888 bitmap. Only tiny mode
     * subsamples, toward a 72 by 56 dp target. Otherwise the full resource is decoded.
     */
    private Bitmap loadResourceBitmap(int imageResId,boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // These defaults of twice the screen width take effect only when tiny mode replaces them
        // and calculateInSampleSize uses them.
        int modeHeight = screenSize.x * 2;
        int modeWidth  = modeHeight;

        if (isTinyMode()) {
            modeHeight = dpToPx(56, getResources());
            modeWidth = dpToPx(72, getResources());
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), imageResId, options);

        options.inSampleSize = (tinyMode) ? calculateInSampleSize(options,modeWidth,modeHeight) : 1;

        options.inJustDecodeBounds = false;
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeResource(getResources(),imageResId,options);
    }

    /**
     * Opens the content URI twice, once to read only the size and once for the pixels, because a
     * consumed stream cannot be decoded again. inScaled is off, so no density scaling is applied.
     * It returns null if opening or reading fails, and the exception is printed rather than
     * thrown.
     */
    private Bitmap loadUriBitmap(Uri uri, boolean mutable) {
        int modeHeight;
        int modeWidth;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap modImage = null;

        options.inJustDecodeBounds = true;
        options.inScaled = false;

        modeHeight = modeWidth = screenSize.x * 2;

        if (isTinyMode()) {
            modeHeight = dpToPx(56, getResources());
            modeWidth = dpToPx(72, getResources());
        }

        Log.e("Bitmap diamen","h: " + modeHeight + " w: "+ modeWidth);

        InputStream inputStream = null;

        try {
            InputStream imageStream = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();

            // A sample size above 1 is used only in tiny mode, and only when the image is larger
            // than the target.
            if (options.outWidth > modeWidth || options.outHeight > modeHeight) {
                options.inSampleSize = (isTinyMode()) ? calculateInSampleSize(options,modeWidth,modeHeight) : 1;
            }

            options.inJustDecodeBounds = false;
            if (mutable) options.inMutable = true;
            inputStream = getContext().getContentResolver().openInputStream(uri);
            modImage = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return modImage;
    }

    /**
     * Adds the fill effect for the item's type on top of the basic style, and each effect drops
     * the text shadow. A custom gradient, rainbow with gradientColors, overrides the type. It
     * spans from 0 to the label's single-line measured width. Types other than PATTERN, EMBOSE and
     * RAINBOW leave the paint as it is.
     */
    public static void applyPaintEffects(Context context, Template txtItem, TextPaint paint) {
        if (txtItem.rainbow && txtItem.gradientColors != null) {
            paint.setMaskFilter(null);
            PaintUtils.applyGradient(paint, 0, (int) paint.measureText(txtItem.label), txtItem.gradientColors);
            paint.setShadowLayer(0f, 0f, 0f, 0);
            return;
        }

        if (txtItem.type == Template.TemplateType.PATTERN) {
            paint.setMaskFilter(null);

            Bitmap patternBMP = BitmapFactory.decodeResource(context.getResources(), txtItem.tileResId);
            PaintUtils.applyBitmapShader(paint, patternBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShadowLayer(0f, 0f, 0f, 0);
        } else if (txtItem.type == Template.TemplateType.EMBOSE) {
            paint.setShader(null);
            PaintUtils.applyEmboss(paint);
            paint.setShadowLayer(0f, 0f, 0f, 0);
        } else if (txtItem.type == Template.TemplateType.RAINBOW) {
            paint.setMaskFilter(null);

            PaintUtils.applyDefaultGradient(paint, 0, (int) paint.measureText(txtItem.label));
            paint.setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    /**
     * Sets the item's rotation from the finger's angle around the centre of the item's last drawn
     * bounds. For an already rotated item, that is the centre of its upright bounding box.
     */
    private void rotateSelectedText(MotionEvent event) {
        if (event == null) {
            return;
        }

        Template text = this.getSelectedText();
        if (text == null) {
            return;
        }

        Point center = new Point((int) text.bounds.centerX(), (int) text.bounds.centerY());

        // y is flipped to get a math angle. The negation turns it into canvas degrees, where
        // positive is clockwise: a finger up and right at 45° stores rotation -45. A finger exactly
        // level with or above the centre leaves the rotation unchanged.
        float tmpX = event.getX() - center.x;
        float tmpY = center.y - event.getY();

        if (tmpX != 0 && tmpY != 0) {
            double angle = angleOf(tmpX, tmpY);
            text.rotation = (int) (angle * -1);
            invalidateText(text);
        }

        // Records the finger position, as onDown does, for the next step.
        if (this.touchPoint == null) {
            this.touchPoint = new Point();
        }

        this.touchPoint.x = (int) event.getX();
        this.touchPoint.y = (int) event.getY();
    }

    private void precomputeSteps() {
        int[] tempMap = new int[1000];
        float currentSize = this.minTextSize;

        for (int i = 1; i < 1000; i++) {
            currentSize += 0.1f * i;
            tempMap[i - 1] = (int) spToPx(currentSize, getResources());
        }
    }

    /**
     * Follows the user's font scale setting as well as density, and returns a float.
     */
    public static float spToPx(float sp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    /**
     * Allocates a new ARGB_8888 bitmap the size of the view and points drawCanvas at it, reusing
     * the canvas object when one exists. At zero size it sets canvasBitmap to null, and onDraw
     * then draws no text layer.
     */
    private void recreateCanvas() {
        if ((this.getHeight() == 0) || (this.getWidth() == 0)) {
            this.canvasBitmap = null;
            return;
        }
        this.canvasBitmap = Bitmap.createBitmap(Math.max(1, this.getWidth()), Math.max(1, this.getHeight()), Bitmap.Config.ARGB_8888);

        if (this.drawCanvas == null) {
            this.drawCanvas = new Canvas(this.canvasBitmap);
        } else {
            this.drawCanvas.setBitmap(this.canvasBitmap);
        }
    }

    /**
     * Fraction of a height percent left over by the last rounding in changeTextHeight. It is
     * shared by all items.
     */
    private float heightCarry;

    /**
     * value is the drag in percent of view height, positive when the finger moves up, so dragging
     * down grows the target. For example, height 20 with value -0.3 gives 20.3, which stores 20
     * with a carry of 0.3. The next -0.3 gives 20.6, which stores 21 with a carry of -0.4.
     */
    private void changeTextHeight(float value) {
        if (this.selectedIndex == 2000) {
            // layout set: ends in a NullPointerException
            this.layoutSet.getWidth();
            throw null;
        } else if (getSelectedText() != null) {
            Template selectedText = this.getSelectedText();
            // The fraction that the int height can't hold is carried to the next step, so a slow
            // drag resizes as far as the finger moves, either way. The value is then clamped to
            // 2..98, and autoFit is set.
            float height = selectedText.height - value + heightCarry;
            selectedText.height = Math.round(height);
            heightCarry = height - selectedText.height;
            this.getSelectedText().autoFit = true;

            this.getSelectedText().height = (this.getSelectedText().height >= 2) ? this.getSelectedText().height : 2;
            this.getSelectedText().height = (this.getSelectedText().height <= 98) ? this.getSelectedText().height : 98;

            // Pending fits for this item are removed so only the newest size is fitted.
            fitHandler.removeMessages(101, getSelectedText());
            fitHandler.sendMessageDelayed(fitHandler.obtainMessage(101, this.getWidth(), this.getHeight(), getSelectedText()), 16);
        }
    }

    /**
     * Removes the selected item and clears the selection. It does nothing when nothing is selected
     * or the index lies past the list end. The listener is not called.
     */
    public void deleteSelectedText() {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            this.texts.remove(this.selectedIndex);
            this.selectedIndex = -1;
            invalidate();
        }
    }

    /**
     * Clears the image through setImageResource(0), drops the background bitmap and offscreen
     * canvas, and detaches the handle icons' callbacks so they no longer refer to this view.
     */
    public void releaseResources() {
        setImageResource(0); // Clear overwritten ImageResource

        if (gradientBitmap != null) {
            gradientBitmap.recycle();
            gradientBitmap = null;

            if (this.drawCanvas != null) {
                drawCanvas.setBitmap(null);
                drawCanvas = null;
            }
        }

        if (gradientBitmap != null) {
            gradientBitmap.recycle();
            gradientBitmap = null;
        }

        if (rotateHandle != null) {
            rotateHandle.setCallback(null);
            rotateHandle.unscheduleSelf(null);
        }

        if (scaleXDrawable != null) {
            scaleXDrawable.setCallback(null);
            scaleXDrawable.unscheduleSelf(null);
        }

        if (scaleYDrawable != null) {
            scaleYDrawable.setCallback(null);
            scaleYDrawable.unscheduleSelf(null);
        }
    }

    /**
     * Creates the item's shape background on first use, then overwrites its shape, offsets and
     * colour. drawBackground turns the offsets into pixels. With no selection it does nothing.
     */
    public void setBackgroundShape(Template.Shape shape, int offsetX, int offsetY, int color) {
        Template textItem = this.getSelectedText();
        if (textItem != null) {

            Template.Shadow shadow = textItem.shadow;

            if (shadow == null) {
                shadow = new Template.Shadow();
            }

            shadow.shape = shape;
            shadow.setOffsetX(offsetX);
            shadow.setOffsetY(offsetY);
            shadow.setColor(color);

            textItem.shadow = shadow;

            invalidateText(textItem);
        }
    }

    /**
     * Renders the text over a copy of the background at the background's own resolution and writes
     * it as a JPEG at quality 100. A local save always writes TextImage.jpg in app-private files,
     * replacing the previous one. Otherwise a time-stamped name goes into a folder on external
     * storage, which needs write permission or the method returns null. The selection is hidden
     * during the render and then restored. A background must have been set.
     */
    public File saveImage(boolean local) throws IOException {
        Bitmap bmOverlay;
        File f;

        // The copy is mutable so a Canvas can draw the text into it.
        bmOverlay = gradientBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int index = this.selectedIndex;
        int pIndex = this.pendingIndex;

        this.selectedIndex = -1;//For removing selection border
        this.pendingIndex = -1;

        Canvas c = new Canvas(bmOverlay);

        // Drawing at the image's resolution sets each item's bounds in its pixels; the bounds on
        // screen are kept for hit tests.
        ArrayList<RectF> shownBounds = new ArrayList<>();
        for (Template t : this.texts) shownBounds.add(t.bounds);
        drawAllText(c, true);
        for (int i = 0; i < shownBounds.size(); i++) this.texts.get(i).bounds = shownBounds.get(i);

        this.selectedIndex = index;// restore selection index
        this.pendingIndex = pIndex;

        boolean externalPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        String imageName = System.currentTimeMillis() + ".jpg";

        // A non-local save without permission returns before any file is touched.
        if (!externalPermission && !local) {
            return null;
        }

        if (local) {
            f = new File(getContext().getFilesDir(), "AmharicImages");
            imageName = "TextImage.jpg";

        } else if (!externalPermission) {
            return null;
        } else {
            f = new File(Environment.getExternalStorageDirectory() + File.separator + "BibleImages");
        }

        if (!f.exists()) {
            // mkdir creates only the last directory level.
            f.mkdir();
        }

        File image = new File(f, imageName);
        FileOutputStream fos = null;

        // An existing file of the same name is deleted so the new image replaces it.
        if (image.exists()) {
            image.delete();
        }

        try {

            tempUri = Uri.fromFile(image);

            fos = new FileOutputStream(image);
            // JPEG stores no alpha, so transparent pixels are not kept. An exception is logged,
            // and null is returned.
            bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Context context = this.getContext().getApplicationContext();
            String[] paths = new String[]{image.getPath()};
            // Asks the media scanner to index the file so gallery apps can list it.
            MediaScannerConnection.scanFile(context,
                                            paths,
                                            null,
                                            null
            );

            fos.flush();
            fos.close();

        } catch (Exception e) {
            Log.e("Amharic Tools", " " + e);
            image = null;
        } finally {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
        // Only the copy is recycled. The background bitmap stays on screen.
        bmOverlay.recycle();
        c.setMatrix(null);
        c = null;
        bmOverlay = null;

        return image;
    }

    /**
     * Selects the attached layout set if there is one. Otherwise it selects the first item and
     * tells the listener. It returns false when there is nothing to select.
     */
    public boolean selectFirstText() {
        if (this.layoutSet != null) {
            this.selectedIndex = 2000;

            if (this.textSelectedListener != null) {
                // layout set: ends in a NullPointerException
                this.layoutSet.getTemplate();
                throw null;
            }
            return true;
        }

        if (this.texts.size() > 0) {
            this.selectedIndex = 0;
            if (this.textSelectedListener != null) {
                this.textSelectedListener.onTextSelected(this.texts.get(0));
            }

            return true;
        }
        return false;
    }

    /**
     * Converts atan2 to degrees in the range 0 up to 360. The point (-1, -1) gives -135, which
     * becomes 225.
     */
    double angleOf(float px, float py) {
        double angle = Math.atan2(py, px) * (180 / Math.PI);
        if (angle < 0) {
            angle += 360;
        } else if (angle > 360) {
            angle %= 360;
        }

        return angle;
    }

    /**
     * Applies the style toolbar's choices to the selected item. A changed colour also turns off
     * the custom gradient so the new solid colour shows, while passing the same colour keeps the
     * gradient. A null alignment keeps the current one.
     */
    public void setTextStyle(FontToolbar.FontItem font, boolean bold, boolean italic, boolean underline, boolean strikeThru, int color, Layout.Alignment alignment) {
        if (this.selectedIndex == 2000) {
            if (this.layoutSet != null) {
                // layout set: ends in a NullPointerException
                this.layoutSet.applyTextStyle(font, bold, italic, underline, strikeThru, color, alignment);
                throw null;
            }
            return;
        }
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);

            if (text == null) {
                return;
            }
            text.font = font;
            text.bold = bold;
            text.italic = italic;
            text.underline = underline;
            text.strikeThru = strikeThru;

            if (text.textColor != color) {
                text.textColor = color;
                text.rainbow = false;
            }

            if (alignment != null) {
                text.alignment = alignment;
            }
            invalidate();
        }
    }

    /**
     * The row and column values become shadowX and shadowY. Like the radius, applyTextStyle reads
     * them as percents of the text size.
     */
    public void setShadow(int shadowPosRow, int shadowPosCol, int shadowRadius, int shadowColor) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }
            text.shadowX = shadowPosRow;
            text.shadowY = shadowPosCol;
            text.shadowRadius = shadowRadius;
            text.shadowColor = shadowColor;

            invalidateText(text);
        }
    }

    public int[] getColorMode() {
        return colorMode;
    }

    public int getImageResId() {
        return imageResId;
    }

    public TemplateRenderer getLayoutSet() {
        return layoutSet;
    }

    /**
     * View coordinates from the selected item's last draw, padded by 8dp.
     */
    public RectF getRotateRect() {
        return rotateRect;
    }

    public RectF getScaleXRect() {
        return scaleXRect;
    }

    /**
     * Returns null when nothing is selected or the index lies past the list end.
     */
    public Template getSelectedText() {
        if ((this.layoutSet != null) && (this.selectedIndex == 2000)) {
            // layout set: ends in a NullPointerException
            this.layoutSet.getTemplate();
            throw null;
        }

        return ((this.selectedIndex >= 0) && (this.texts != null) && (this.selectedIndex < this.texts.size())) ? this.texts.get(this.selectedIndex) : null;
    }

    public Uri getTempUri() {
        return tempUri;
    }

    /**
     * Returns the live list itself. Changes made through it show on the next draw.
     */
    public ArrayList<Template> getTextDrawData() {
        return texts;
    }

    /**
     * The ImageView draws its image first. The items are then painted into the offscreen layer,
     * which is drawn at the view's top-left corner. Recreating the layer while dirty is set gives
     * each frame a transparent layer, so earlier positions do not remain.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ((this.drawCanvas == null) || (this.dirty) || (this.canvasBitmap == null)) {
            this.recreateCanvas();
        }

        this.drawAllText(this.drawCanvas, false);

        if (this.canvasBitmap != null) {
            canvas.drawBitmap(this.canvasBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            this.setImageMatrix(this.matrix);
        }
    }

    /**
     * Touches go to the ImageView when editing is off. Up and cancel end a rotate or width drag. A
     * touch the detector does not consume falls through to ImageView handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.editable) {
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.rotating = false;
            this.resizingWidth = false;
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setBold(boolean bold) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }
            text.bold = bold;
            invalidateText(text);
        }
    }

    /**
     * Replaces the background with a diagonal gradient from colorMode[0] at the top-left to
     * colorMode[1] at the bottom-right. The bitmap is twice the screen width wide and two thirds
     * of that high, so a 1080px screen gives 2160 by 1440. colorMode needs at least two entries.
     */
    public void setColorMode(int[] colorMode) {
        this.colorMode = colorMode;

        recycleBitmaps();

        if (gradientBitmap != null) {
            gradientBitmap.recycle();
            gradientBitmap = null;
        }

        gradientBitmap = Bitmap.createBitmap(screenSize.x * 2, (int) ((screenSize.x * 2) * 0.666666667f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gradientBitmap);

        Paint gradientPaint = new Paint();
        LinearGradient gradient = new LinearGradient(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight(), colorMode[0], colorMode[1], Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
        canvas.drawRect(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight(), gradientPaint);

        // Detaches the temporary canvas from the bitmap, which the ImageView keeps showing.
        canvas.setBitmap(null);
        canvas.setMatrix(null);
        canvas = null;

        setImageBitmap(gradientBitmap);
    }

    /**
     * Touch editing is off until this is called with true.
     */
    public void setEditable(boolean edit) {
        this.editable = edit;
    }

    /**
     * Unlike setTextSize, this applies no minimum size.
     */
    public void setFontSizeForActiveText(float fontSize) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            if (this.selectedIndex >= this.texts.size()) {
                return;
            }
            Template text = this.texts.get(this.selectedIndex);

            if (text == null) {
                return;
            }

            // The size is truncated to a whole percent. scale is the stroke value per pixel of
            // text: strokeWidth 2 with fontSize 5 on a 1000px view gives 2 / 50 = 0.04.
            text.fontSize = (int) fontSize;
            // Scale according to fontsize
            text.scale = text.strokeWidth / this.percentToPixels(text.fontSize, getHeight());

            invalidateText(text);
        }
    }

    /**
     * Loads a drawable resource as the background. Setting the id already shown returns at once,
     * and id 0 also drops drawCanvas. The stored URI is cleared so the same URI can be loaded
     * again later.
     */
    @Override
    public void setImageResource(int resId) {
        if (this.imageResId == resId && resId != 0) {
            return;
        } else if (resId == 0) {
            recycleBitmaps();
        }

        if (gradientBitmap != null) {
            gradientBitmap.recycle();
            gradientBitmap = null;
        }
        gradientBitmap = loadResourceBitmap(resId, false);
        setImageBitmap(gradientBitmap);
        this.imageResId = resId;
        this.lastUri = null;
    }

    /**
     * The URI check is by reference, so an equal URI held in a new object loads again. The
     * resource id is reset so a later setImageResource with any id reloads.
     */
    @Override
    public void setImageURI(Uri uri) {
        if (uri == null || this.lastUri == uri) {
            return;
        }
        recycleBitmaps();

        gradientBitmap = loadUriBitmap(uri, false);
        setImageBitmap(gradientBitmap);
        imageResId = -1;
        this.lastUri = uri;
    }

    public void setTinyMode(boolean tinyMode) {
        this.tinyMode = tinyMode;
    }

    public void setItalics(boolean italics) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }
            text.italic = italics;

            invalidateText(text);
        }
    }

    /**
     * Passing null only redraws and leaves the selection as it is.
     */
    public void setLayoutSet(TemplateRenderer layoutSet) {
        this.layoutSet = layoutSet;
        invalidate();

        if (this.layoutSet == null) {
            return;
        }
        this.selectedIndex = 2000;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // layout set: ends in a NullPointerException
                DrawingView.this.layoutSet.refresh();
                throw null;
            }
        }, 250);
    }

    public void setOnTextSelectedListener(OnTextSelectedListener listener) {
        this.textSelectedListener = listener;
    }

    public void setShadowColor(int color) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }

            text.shadowColor = color;
            invalidateText(text);
        }
    }

    /**
     * The radius is a percent of the text size. 10 at a 60px size blurs by 6px.
     */
    public void setShadowRaduis(int radius) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }
            text.shadowRadius = radius;

            invalidateText(text);
        }
    }

    /**
     * A percent of the text size, with positive values moving the shadow right.
     */
    public void setShadowX(int x) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }
            text.shadowX = x;
            invalidateText(text);
        }
    }

    public void setShadowY(int y) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }

            text.shadowY = y;
            invalidateText(text);
        }
    }

    public void setStrikeThru(boolean strikeThru) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }
            text.strikeThru = strikeThru;
            invalidateText(text);
        }
    }

    public void setStrokeColor(int color) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }
            text.strokeColor = color;
            invalidateText(text);
        }
    }

    /**
     * strokeWidth drives the stroke width, so scale is recomputed against the current pixel size.
     */
    public void setStrokeSize(float strokeSize) {
        if ((this.selectedIndex != -1) && (this.texts.size() > this.selectedIndex)) {
            if (this.selectedIndex >= this.texts.size()) {
                return;
            }

            Template text = this.texts.get(this.selectedIndex);

            if (text == null) {
                return;
            }
            text.strokeWidth = strokeSize;
            // Scale according to fontsize
            text.scale = text.strokeWidth / percentToPixels(text.fontSize, this.getHeight());
            invalidateText(text);
        }
    }

    public void setTextColor(int color) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }
            text.textColor = color;
            invalidateText(text);
        }
    }

    /**
     * Takes the list itself and keeps selectedIndex unchanged, so the selection now refers to the
     * new list.
     */
    public void setTextDrawData(ArrayList<Template> textDrawData) {
        this.texts = textDrawData;
        invalidate();
    }

    /**
     * Sets the target height percent and turns on autoFit.
     */
    public void setTextHeight(int height) {
        if (this.selectedIndex == 2000 && this.layoutSet != null) {
            // layout set: ends in a NullPointerException
            this.layoutSet.setTextHeight(height);
            throw null;
        }
        Template textItem = this.getSelectedText();

        if (textItem != null) {
            textItem.height = height;
            textItem.autoFit = true;
        }
        // No fit is posted here. The next draw posts one through shouldAutoFit when the layout
        // misses the new target.
        invalidate();
    }

    /**
     * fontSize is a percent of view height. Requests below minTextSp are raised to it through
     * isBelowMinimum.
     */
    public void setTextSize(float fontSize) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);

            if (text == null) {
                return;
            }
            if (this.isBelowMinimum(fontSize)) {
                text.fontSize = this.minTextSize;
            } else {
                text.fontSize = fontSize;
            }
            invalidateText(text);
        }
    }

    /**
     * Replaces the label. An auto-fit item is refitted on the next draw if its layout now misses
     * the target.
     */
    public void setTextTxt(String text) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template textItem = this.texts.get(this.selectedIndex);
            if (textItem == null) {
                return;
            }
            textItem.label = text;

            invalidateText(textItem);
        }
    }

    public void setUnderLine(boolean underline) {
        if ((this.selectedIndex != -1) && (this.texts != null) && (this.texts.size() > this.selectedIndex)) {
            Template text = this.texts.get(this.selectedIndex);
            if (text == null) {
                return;
            }
            text.underline = underline;

            invalidateText(text);
        }
    }

    /**
     * Appends the item on top of the others, selects it and tells the listener. A null item is
     * ignored.
     */
    public void addText(Template txtItem) {
        if (txtItem == null) {
            return;
        }
        if (this.texts == null) {
            this.texts = new ArrayList<>();
        }

        this.texts.add(txtItem);
        this.selectedIndex = this.texts.size() - 1;
        if (this.textSelectedListener != null) {
            this.textSelectedListener.onTextSelected(txtItem);
        }

        this.invalidateText(txtItem);
    }

    /**
     * Called with the newly selected item, or with null when a tap selects nothing.
     */
    public interface OnTextSelectedListener {
        void onTextSelected(Template text);
    }
}
