/*
 * AutoCompleteTextView subclass with no behaviour of its own; both constructors only pass through,
 * and the two-argument one is the one layout inflation uses.
 */
package com.fentero.view.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The home screen's search field, with its suggestion dropdown.
 */
public class MyFocusEditText extends AppCompatAutoCompleteTextView {

    public MyFocusEditText(Context context) {
        super(context);
    }

    public MyFocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
