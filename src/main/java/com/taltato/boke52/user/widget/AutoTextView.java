package com.taltato.boke52.user.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 文字自动调整大小
 */
public class AutoTextView extends AppCompatTextView {

    // Minimum text size for this text view
    private static float minSize = 10f;

    /**
     * Starting size used when the view's own size is at or below minSize, so the shrink loop
     * always begins above the floor.
     */
    private static float defaultSize = 20f;

    // Off screen paint (for text size measurement)
    private Paint paint;

    // Store the original text size
    private float textSize;

    private float minTextSize;

    /**
     * Constructor
     *
     * @param context
     */
    public AutoTextView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attributeSet
     */
    public AutoTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attributeSet
     * @param defStyle
     */
    public AutoTextView(Context context, AttributeSet attributeSet, int defStyle) {

        super(context, attributeSet, defStyle);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        paint = new Paint();

        // Measures with a copy of the view's paint, so trying smaller sizes never changes the
        // paint the view draws with.
        paint.set(this.getPaint());

        // Retrieve the text size from the TextView
        textSize = this.getTextSize();
        // A starting size of 10px or less is replaced by 20px.
        if ( textSize <= minSize ) {
            textSize = defaultSize;
        }

        /**
         * 设置默认最小字体为10
         */
        minTextSize = minSize;

    }

    /**
     * 重新设定文字大小以适应TextView
     *
     * @param text text
     * @param textViewWidth widthInPixels
     */
    private void resizeText(String text, int textViewWidth) {

        // Width is 0 before the first layout, so nothing is resized then; onSizeChanged repeats
        // the fit once the width is known. Each fit starts from the size captured in init, not the
        // current one, so text can grow back after shrinking.
        if ( textViewWidth > 0 ) {
            // Get the required byPixels
            int availableWidth = textViewWidth - this.getPaddingLeft() - this.getPaddingRight();
            // Initialise variable for resultant text size
            float trySize = textSize;
            // Set the paint to the current text size
            paint.setTextSize(trySize );
            // Loop 'til we break
            while ( true ) {
                // Reached our minimum size?
                if ( trySize <= minTextSize ) {
                    // The result is never smaller than minTextSize.
                    trySize = minTextSize;
                    break;
                }
                // 文字自动适应的依据宽度
                if ( paint.measureText(text) > availableWidth ) {
                    // Reduce text size
                    trySize -= 1;
                    // Have we dropped below minimum size?
                    if ( trySize <= minTextSize ) {
                        // Steps are 1px. Example: start 20px, text measures 30px against 24px
                        // available; sizes 19, 18 and so on are tried until it fits or reaches 10.
                        trySize = minTextSize;
                        break;
                    }
                    // Set new text size in paint and continue
                    paint.setTextSize(trySize);
                } else {
                    // Text fits, break out
                    break;
                }
            }
            // Set view's text size, ensure text size is greater than minimum size
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);

        }
    }

    /**
     * 根据内容改变进行字符适应
     * @param text
     * @param start
     * @param before
     * @param after
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {

        super.onTextChanged(text, start, before, after);

        // getWidth() is 0 until laid out, so text set before layout keeps its size.
        resizeText(text.toString(), this.getWidth());

    }

    /**
     * When size changes, resize the text
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Only width changes matter, because the fit is by width alone.
        if ( w != oldw ) {
            resizeText(getText().toString(), w);
        }
    }


}
