/*
 * Holds only the ErrorStatus values that the forum bean keeps for single sign-on.
 */
package com.syledor.tapatalkpro.forum.sso;

/**
 * The states of a forum's single sign-on.
 */
public class SsoStatus {
    public enum ErrorStatus {
        ISSUE_SSO, FORUM_AUTHENTICATION_REQUIRED
    }
}
