/*
 * Measures and paints a TextView's text itself by cutting it into lines and drawing each line.
 * onMeasure derives a space width from paint bounds, then calls settingText. settingText uses
 * Paint.breakText to fill mCutStr with lines, records per-character widths in width_partitial and
 * adds up the height for up to getMaxLines lines. When isSpan is set, it also turns match
 * positions in indexset into per-line SpanData entries in spanset. onDraw does not call
 * super.onDraw and only paints the stored lines, positioned with resultWidth from the measure
 * pass, so a measure pass with text must run before anything appears.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class CTextView extends android.support.v7.widget.AppCompatTextView {

    private Paint mPaint;
    private int char_width;
    /**
     * Width of one space, found by difference in onMeasure; settingText reads it, so it must be
     * set before settingText runs.
     */
    private int space_width;
    private int mAvailableWidth = 0;
    private List<String> mCutStr = new ArrayList<>();
    /**
     * One list per entry in mCutStr, holding the width of each character in that line.
     */
    private ArrayList<ArrayList<Integer>> width_partitial = new ArrayList<>();
    private boolean isLines = false;
    private int resultWidth = 0;
    private int resultHeight = 0;
    private String beforeText = "";
    String search_msg = "";
    boolean isSpan = false;
    boolean isSpanned = false;
    /**
     * settingText consumes this from the front, so positions must be ascending and counted from
     * the start of the whole text.
     */
    ArrayList<Integer> indexset;                  //해당 단어가 검색리스트에 있으면 그 위치를 indexset에 넣음 {0, 1, 4, 10, ...}
    /**
     * Receives one entry per match, or two when a match crosses a line end; this list and indexset
     * must be non-null whenever isSpan is true.
     */
    ArrayList<SpanData> spanset;

    /**
     * Highlight range inside one cut line: index_line is the mCutStr index, and index_start and
     * index_finish are inclusive offsets within that line.
     */
    class SpanData{
        int index_line;
        int index_start;
        int index_finish;
        public SpanData(int lines, int startpos, int finishpos){
            index_line = lines;
            index_start = startpos;
            index_finish = finishpos;
        }
    }

    public CTextView(Context context) {
        super(context);
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds mCutStr, width_partitial and resultHeight for the current text. The width argument
     * is used only when getMaxWidth exceeds 10000; otherwise getMaxWidth itself limits each line.
     * Empty text leaves all of them untouched.
     */
    private void settingText(int width) {
        String s = "", tmp = "";
        s = this.getText().toString();
        Rect rect = new Rect();
        mPaint = getPaint();
        mPaint.setColor(getTextColors().getDefaultColor());
        mPaint.setTextSize(getTextSize());
        mPaint.setTypeface(getTypeface());

        mPaint.getTextBounds(s, 0, s.length(), rect);

        if (s.length() > 0) {
            if (getMaxWidth() > 10000) {
                mAvailableWidth = width - getPaddingLeft() - getPaddingRight();
            } else {
                mAvailableWidth = getMaxWidth() - getPaddingRight() - getPaddingLeft();
            }
            resultHeight = getPaddingTop() + getPaddingBottom();
            mCutStr.clear();
            width_partitial.clear();

            int startindex = 0;                 //문자열의 시작점
            int charCnt;
            do {
                // breakText counts how many characters from the start of the remaining text fit in
                // mAvailableWidth. A result of 0 ends the loop, either because the text is used up
                // or because not even one character fits, and in that case the rest is dropped.
                charCnt = mPaint.breakText(s, true, mAvailableWidth, null);
                if (charCnt > 0) {
                    boolean isndn = false;
                    int ndnindex = -1;
                    // A newline inside the fitting prefix ends the line early, and the newline
                    // stays as the line's last character.
                    for (int j = 0; j < s.substring(0, charCnt).length(); j++) {
                        if(s.substring(0, charCnt).charAt(j) == '\n'){
                            isndn = true;
                            ndnindex = j + 1;
                            break;
                        }
                    }
                    if(isndn){
                        mCutStr.add(s.substring(0, ndnindex));
                        s = s.substring(ndnindex);
                        ArrayList<Integer> tmparrlist = new ArrayList<>();
                        // A line ended by a newline stores a single width of 1 instead of
                        // per-character widths.
                        tmparrlist.add(1);
                        width_partitial.add(tmparrlist);
                    }
                    else {
                        mCutStr.add(s.substring(0, charCnt));
                        s = s.substring(charCnt);
                        ArrayList<Integer> tmparrlist = new ArrayList<>();
                        // Spaces take the precomputed space_width, since a lone space has no drawn
                        // glyph to bound; every other character is measured on its own.
                        for (int j = 0; j < mCutStr.get(mCutStr.size() - 1).length(); j++) {
                            if (mCutStr.get(mCutStr.size() - 1).charAt(j) == ' ') {
                                tmparrlist.add(space_width);
                            } else {
                                tmp = "" + mCutStr.get(mCutStr.size() - 1).charAt(j);
                                mPaint.getTextBounds(tmp, 0, 1, rect);
                                tmparrlist.add(rect.width());
                            }
                        }
                        width_partitial.add(tmparrlist);
                        if(isSpan){
                            String tmpstring = mCutStr.get(mCutStr.size() - 1);
                            ArrayList<Integer> tmp2 = new ArrayList<>();
                            // matches are taken in order while they start inside the current line
                            for(int k = 0; k<indexset.size() && startindex <= indexset.get(k)
                                    && indexset.get(k) <= startindex + tmpstring.length() - 1; k++){
                                tmp2.add(k);
                                // A match that runs past the line end is split. For example, a
                                // 10-character line at startindex 0 with a 5-character match at 8
                                // gives 8..9 on this line and 0..(5-2-1)=0..2 on the next line,
                                // which covers all 5 characters.
                                if(indexset.get(k) + search_msg.length() - 1 > startindex + tmpstring.length() - 1){
                                    spanset.add(new SpanData(mCutStr.size() - 1, indexset.get(k) - startindex, tmpstring.length() - 1));
                                    spanset.add(new SpanData(mCutStr.size(), 0, search_msg.length() - (tmpstring.length() - 1 - (indexset.get(k) - startindex) + 1) - 1));
                                }
                                else{
                                    spanset.add(new SpanData(mCutStr.size() - 1, indexset.get(k) - startindex, indexset.get(k) - startindex + search_msg.length() - 1));
                                }
                            }
                            // startindex tracks where the next line begins in the whole text, so
                            // that indexset positions can be made relative to the line.
                            startindex += tmpstring.length();
                            if(!tmp2.isEmpty()){
                                // Consumed matches are removed from the back, and intValue selects
                                // removal by index. Removing from the front first would shift
                                // later indices and remove the wrong entries.
                                for(int k = tmp2.size() - 1; k >= 0; k--){
                                    indexset.remove(tmp2.get(k).intValue());
                                }
                            }
                        }
                    }
                    // Height grows only for lines within getMaxLines, so lines beyond that limit
                    // are kept in mCutStr but are not counted.
                    if (width_partitial.size() <= getMaxLines()) {
                        resultHeight += getLineHeight();
                    }
                }
            } while (charCnt > 0);

            // isLines tells onMeasure whether to size the view to the text bounds or to the full
            // limit width.
            if (mCutStr.size() == 1)
                isLines = false;
            else
                isLines = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first baseline sits one line height below the top padding, and each later line moves
        // down by getLineHeight.
        float drawingAxis = getPaddingTop() + getLineHeight();
        int i = 0;
        for (String s : mCutStr) {
            if (i < getMaxLines()) {
                System.out.println(s);
                // Gravity is compared for exact equality. Only RIGHT|CENTER_VERTICAL right-aligns
                // and only CENTER centers; any other value, including these with extra flags,
                // draws left-aligned at the left padding.
                if (getGravity() == (Gravity.RIGHT | Gravity.CENTER_VERTICAL)) {
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(s, resultWidth - getPaddingRight(),
                            drawingAxis, mPaint);
                } else if (getGravity() == Gravity.CENTER) {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(s, resultWidth / 2 + 6,
                            drawingAxis, mPaint);
                    Rect R = new Rect();
                    this.getGlobalVisibleRect(R);
                } else {
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(s, getPaddingLeft(),
                            drawingAxis, mPaint);
                }
                drawingAxis += getLineHeight();
            }
            i++;
        }
        canvas.save();
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, and the size it sets is replaced by the setMeasuredDimension
        // call at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        String s = "";
        s = getText().toString();

        // Lines are rebuilt only for non-empty text that is not beforeText. Otherwise the previous
        // resultWidth and resultHeight are reused, and both are 0 before any text has been
        // measured.
        if (getText() != null && !"".equals(getText().toString()) && beforeText != getText().toString()) {
            Rect rect = new Rect();
            mPaint = getPaint();
            // char_width becomes the bounds width of "aa" minus twice the bounds width of "a".
            mPaint.getTextBounds("aa", 0, "aa".length(), rect);
            int wid = rect.width();
            mPaint.getTextBounds("a", 0, "a".length(), rect);
            char_width = wid - (rect.width() * 2);
            mPaint.getTextBounds("a b", 0, "a b".length(), rect);
            wid = rect.width();
            mPaint.getTextBounds("ab", 0, "ab".length(), rect);
            // Space width by difference: if "a b" measures 30 and "ab" measures 22, space_width is
            // 8.
            space_width = wid - rect.width();
            int beforwidth = 0;
            // Leading spaces are added back as beforwidth, because the text bounds taken below
            // cover only drawn glyphs; three leading spaces add 3 * space_width.
            if(!getText().toString().isEmpty() && getText().toString().charAt(0) == ' '){
                for(int i = 0; i<getText().toString().length(); i++){
                    if(getText().toString().charAt(i) != ' '){
                        break;
                    }
                    beforwidth += space_width;
                }
            }
            mPaint.getTextBounds(getText().toString(), 0, getText().toString().length(), rect);

            int width1 = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // When getMaxWidth exceeds 10000, the measure spec's width is the line limit.
            if (getMaxWidth() > 10000) {
                settingText(width1);
            } else {
                settingText(getMaxWidth());
            }
            // Single-line text is sized to its bounds plus padding and one line height. Multi-line
            // text takes the full limit width and the height added up in settingText.
            if (!isLines) {
                resultWidth = getPaddingLeft() + beforwidth + rect.width() + getPaddingRight();
                resultHeight = getPaddingTop() + getLineHeight() + getPaddingBottom();
            } else {
                if (getMaxWidth() > 10000) {
                    resultWidth = width1;
                } else {
                    resultWidth = getMaxWidth();
                }
            }
            beforeText = getText().toString();
        }
        setMeasuredDimension(resultWidth, resultHeight);
    }
}
