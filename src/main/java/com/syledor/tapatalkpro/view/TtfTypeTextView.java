/*
 * A plain TextView subclass with only the inflation constructor, so layouts can name it but code
 * cannot build it from a Context alone.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of list rows.
 */
public class TtfTypeTextView extends TextView {
    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
