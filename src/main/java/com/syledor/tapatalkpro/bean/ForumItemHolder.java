/*
 * A plain holder of four public view fields with no behaviour of its own; each field stays null
 * until it is assigned.
 */
package com.syledor.tapatalkpro.bean;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * The views of one layout_forum_item row, kept in the row's tag.
 */
public class ForumItemHolder {
    public RoundedImageView icon;
    public TtfTypeTextView name;
    public TtfTypeTextView url;
    public ImageView arrow;
}
