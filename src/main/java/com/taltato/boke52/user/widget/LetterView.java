/*
 * Draws a vertical letter index and tracks which letter a finger slides over. onMeasure records
 * the column width and the height the parent grants; onDraw splits that height, less vertical
 * padding, into one equal row per letter and stores the row height. onTouchEvent maps the touch Y
 * to a row using that stored height, so touches only resolve to letters after at least one draw.
 * The selected letter is drawn with the larger blue paint on the next redraw.
 */
package com.taltato.boke52.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("unused")
public class LetterView extends View {

    /**
     * Row order follows this array, and both onDraw and onTouchEvent index into it, so its length
     * sets the row count.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * 字母表上的字母画笔
     */
    private Paint letterPaint;
    /**
     * 当前选中字母的画笔
     */
    private Paint selectedPaint;
    /**
     * 字母表宽度
     */
    private int columnWidth;
    /**
     * 字母表高度
     */
    private int viewHeight;
    /**
     * 字母的高度
     */
    private int letterHeight;
    /**
     * 被触摸的字母的索引
     */
    private int selectedIndex;

    /**
     * 被选中的字母
     */
    private String selectedLetter;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterView(Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        letterPaint.setColor(Color.BLACK);
        letterPaint.setTextSize(spToPx(12));

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Color.BLUE);
        selectedPaint.setTextSize(spToPx(14));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width of "A" plus horizontal padding; it is used only to centre each letter and does not
        // change the size set by super.onMeasure.
        columnWidth = (int) (getPaddingLeft() + getPaddingRight() + letterPaint.measureText("A"));
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int textX;
        int textY;
        Paint.FontMetricsInt fontMetricsInt = letterPaint.getFontMetricsInt();
        // Integer division: a height of 520 with 10 px padding top and bottom gives (520 - 20) /
        // 26 = 19 px per row, and onTouchEvent divides by this stored value.
        letterHeight = (viewHeight - getPaddingTop() - getPaddingBottom())
                / letters.length;
        for (int i = 0; i < letters.length; i++) {
            textY = letterHeight * i + letterHeight / 2 + getPaddingTop();
            textX = (int) (columnWidth / 2 - letterPaint.measureText(letters[i]) / 2);
            // Moves from the row centre to a baseline that centres the glyph box, e.g. a centre of
            // 19 with top -15 and bottom 4 gives 19 - 19 / 2 + 15 = 25.
            textY = textY - (fontMetricsInt.bottom - fontMetricsInt.top) / 2
                    - fontMetricsInt.top;
            if (selectedLetter != null && selectedLetter.equals(letters[i])) {
                canvas.drawText(letters[i], textX, textY, selectedPaint);
            } else {
                canvas.drawText(letters[i], textX, textY, letterPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE changes the selection and UP leaves it in place, but returning true for
        // every event keeps MOVE events arriving after DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                // Rows start below the top padding, as onDraw lays them out.
                float moveY = event.getY() - getPaddingTop();
                // Touches above the first row are ignored and keep the previous selection.
                if (moveY < 0)
                    break;
                // Truncates to a row: with 19 px rows and 10 px top padding, y = 60 gives 50 / 19
                // = 2, letter C; a touch below the last row clamps to Z.
                selectedIndex = (int) (moveY / letterHeight);
                if (selectedIndex > letters.length - 1) // 防止选中Y轴坐标越界
                    selectedIndex = letters.length - 1;
                selectedLetter = letters[selectedIndex];
                invalidate();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Uses the display's scaled density, so letter sizes follow the user's font-size setting.
     */
    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }
}
