/*
 * One extra registration input as the forum describes it, serializable so it can travel in
 * fragment arguments.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.io.Serializable;

/**
 * An extra input that the forum asks for on registration.
 */
public class CustomRegisterField implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String description;
    public String key;
}
