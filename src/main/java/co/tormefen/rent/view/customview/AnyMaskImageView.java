/*
 * Draws its drawable clipped to a nine-patch mask and framed by a nine-patch border, both read
 * from XML attributes, and sizes itself to the photo scaled into a maximum box. initBitmap turns
 * the drawable into a bitmap and stores the scaled size in photoWidth and photoHeight, which
 * onMeasure and onDraw then use. onDraw paints the border first. Inside an offscreen layer it then
 * paints the mask and the photo with SRC_IN, so only photo pixels over opaque mask pixels remain.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;

public class AnyMaskImageView extends ImageView {
    private PorterDuffXfermode xfermode;
    private Paint paint;
    private Bitmap bitmapMask, borderBitmap;
    private int gravityType;
    /**
     * Maximum box in pixels, converted from dp attributes that default to 150; both stay 0 when
     * the view is built without attributes.
     */
    private int maxWidth,maxHeight;
    int photoWidth = 0;//实际的宽
    int photoHeight = 0;//实际的高
    /**
     * The border nine-patch reaches this many pixels beyond each side of the photo box.
     */
    private int borderWidth = 1;//边框宽
    Context mContext;

    public AnyMaskImageView(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public AnyMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public AnyMaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the drawable gives a bitmap and a positive scaled size, that size becomes the
        // measured size; otherwise the incoming values are passed on unchanged.
        Bitmap initBmp = initBitmap();
        if(initBmp!=null){
            if(photoWidth>0&&photoHeight>0){
                widthMeasureSpec = photoWidth;
                heightMeasureSpec = photoHeight;
            }
        }
        setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);
    }

    private void init(AttributeSet attrs) {
        paint = new Paint();
        // SRC_IN keeps the source (the photo) only where the destination (the mask) already has
        // alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AnyMaskImageView, 0, 0);
            int borderSource = typedArray.getResourceId(R.styleable.AnyMaskImageView_bi_border, 0);
            int maskSource = typedArray.getResourceId(R.styleable.AnyMaskImageView_bi_mask, 0);
            gravityType = typedArray.getInt(R.styleable.AnyMaskImageView_bi_gravity, -1);
            maxWidth= AppTools.dip2px(mContext,typedArray.getInt(R.styleable.AnyMaskImageView_image_maxWidth, 150));
            maxHeight = AppTools.dip2px(mContext,typedArray.getInt(R.styleable.AnyMaskImageView_image_maxHeight, 150));

            borderBitmap = decodeBitmap(borderSource);
            bitmapMask = decodeBitmap(maskSource);
        }

    }

    private Bitmap decodeBitmap(int source) {
        Bitmap raw = BitmapFactory.decodeResource(mContext.getResources(), source);
        return raw;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) return;
        // super.onDraw is never called, so in these cases the view stays blank.
        if (borderBitmap == null || bitmapMask == null) return;
        Bitmap bitmap = initBitmap();
        if(bitmap==null) return;

        measure(photoWidth,photoHeight);

        NinePatch borderNP = new NinePatch(borderBitmap, borderBitmap.getNinePatchChunk(), null);
        // The border is drawn straight onto the canvas before the layer is opened, so the mask
        // compositing below cannot cut it away.
        borderNP.draw(canvas, new Rect(0 - borderWidth, 0 - borderWidth, photoWidth + borderWidth, photoHeight + borderWidth), paint);

        // Compositing into a separate layer makes SRC_IN work against the mask alone, not against
        // the border or what is already on screen; restore merges the layer back.
        canvas.saveLayer(0, 0, photoWidth, photoHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);


        NinePatch np = new NinePatch(bitmapMask, bitmapMask.getNinePatchChunk(), null);
        np.draw(canvas, new Rect( 0, 0, photoWidth, photoHeight), paint);
        paint.setXfermode(xfermode);

        // The photo is inset by 1 pixel on each side inside the mask box.
        canvas.drawBitmap(bitmap, null ,new Rect(1, 1, photoWidth-1, photoHeight-1) , paint);

        // The paint is a shared field, so its mode is cleared before the border is drawn on the
        // next pass.
        paint.setXfermode(null);
        canvas.restore();
    }
    /**
     * Renders any drawable at its intrinsic size into a new bitmap, which has alpha unless the
     * drawable reports itself opaque. A drawable with no intrinsic size reports -1, which makes
     * createBitmap throw; the exception is caught and null returned.
     */
    public Bitmap drawableToBitmap(Drawable d) {
        try {
            Bitmap map = Bitmap.createBitmap(d.getIntrinsicWidth(), d
                    .getIntrinsicHeight(), d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(map);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            d.draw(canvas);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gets the photo bitmap and scales its size to fit the max box while keeping the aspect ratio.
     * With a 300 by 300 pixel box, 400x200 has ratio 2.0, so width becomes 300 and height 150.
     * 200x400 has ratio 0.5, so height becomes 300 and width 150. A square takes the full box.
     * This runs on every measure and draw, and a drawable that is not a BitmapDrawable is rendered
     * again each time.
     */
    private Bitmap initBitmap() {
        Bitmap bitmap= null;
        Drawable photoDraw = this.getDrawable();
        if (photoDraw != null) {
            if(photoDraw instanceof BitmapDrawable){
                bitmap = ((BitmapDrawable) photoDraw).getBitmap();
            }else {
                bitmap = drawableToBitmap(photoDraw);
            }

            if(bitmap==null){
                bitmap = null;
            }else{
                photoWidth = bitmap.getWidth();
                photoHeight= bitmap.getHeight();
                float multiple = (float)photoWidth/(float)photoHeight;
                if(photoWidth > photoHeight){
                    photoWidth = maxWidth;
                    photoHeight = Math.round((float)photoWidth/multiple);
                }else if(photoWidth < photoHeight){
                    photoHeight = maxHeight;
                    photoWidth = Math.round((float)photoHeight*multiple);
                }else{
                    photoWidth = maxWidth;
                    photoHeight = maxHeight;
                }
            }
        }else{
            bitmap = null;
        }
        return bitmap;
    }

}
