/*
 * Declares no methods; SlidingMenuHelper keeps one instance in a static field.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

public interface MenuCallback {
}
