/*
 * Edit text that shows a clear icon at its end whenever it holds text, and empties itself when
 * that icon is tapped. onTextChanged keeps the icon in step with the content through
 * setClearIconVisible. onTouchEvent treats a finger lift within the icon's width at the right edge
 * as a clear, then calls the listener.
 */
package com.zalvitor.taxidriver.orderapp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An edit text with a trailing clear icon while it holds text. Tapping the icon empties the
 * field and calls the listener.
 */
public class ClearableEditText extends AppCompatEditText {
    public interface Listener {
        void onClear();
    }

    /**
     * Created on first use, sized to a square one line high, then reused every later time it is
     * shown.
     */
    private Drawable clearIcon;
    private Listener listener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setClearIconVisible(boolean visible) {
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
            int size = getLineHeight();
            clearIcon.setBounds(0, 0, size, size);
        }
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The start, top and bottom drawables are passed back as they were, so only the end slot
        // changes.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This also runs after setText(null) below, so clearing hides the icon again.
        setClearIconVisible(text.length() > 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawablesRelative()[2];
        // Only a lift counts, and only while the icon is showing; the hit area spans the icon's
        // bounds width to the left of the right padding.
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
            setText(null);
            if (listener != null) listener.onClear();
            // Consuming the event keeps the normal text handling from also acting on this lift.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
