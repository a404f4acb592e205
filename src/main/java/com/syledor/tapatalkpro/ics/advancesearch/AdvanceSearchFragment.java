/*
 * Exposes its input field as a public field for other classes; it has no logic of its own.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.widget.EditText;

import com.syledor.tapatalkpro.ui.fragment.ContentFragment;

/**
 * The search screen; the main activity hides its keyboard when the user leaves it.
 */
public class AdvanceSearchFragment extends ContentFragment {
    public EditText searchView;
}
