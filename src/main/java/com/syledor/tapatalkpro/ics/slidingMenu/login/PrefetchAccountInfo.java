/*
 * Serializable so it can pass through fragment arguments; AccountInfoFetcher fills it from a
 * prefetch_account reply, and customFields starts as an empty list rather than null.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the forum says of an email before login: whether it has a user, its name, and the
 * forum's custom register fields.
 */
public class PrefetchAccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean hasUser;
    public String userName;
    public ArrayList<CustomRegisterField> customFields = new ArrayList<>();
}
