/*
 * Holds one tag string that cannot change; that text is the value TagFollowHelper stores in
 * preferences.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A topic tag that the user can follow.
 */
public class InterestTag implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String tag;

    public InterestTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
