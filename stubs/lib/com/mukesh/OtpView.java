// Stand-in for mukesh's OtpView: an EditText for a code of android:maxLength characters that calls its
// OnOtpCompletionListener when the code is complete, keeps the width of that many characters, and
// underlines the code in its line colour.
package com.mukesh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {
    private final Paint linePaint = new Paint();
    private final int itemCount;
    private OnOtpCompletionListener completionListener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        setMinEms(itemCount);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(getCurrentTextColor());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (completionListener != null && text.length() == itemCount) completionListener.onOtpCompleted(text.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() - linePaint.getStrokeWidth();
        // One underline for the whole code here; the library draws one per character.
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        completionListener = listener;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public int getCurrentLineColor() {
        return linePaint.getColor();
    }
}
