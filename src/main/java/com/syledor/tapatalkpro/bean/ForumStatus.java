/*
 * Carries one forum's runtime state as a bean: the forum object it wraps, plus flags and strings
 * that are set from outside through plain setters. It is Serializable so ForumStatusCache can
 * write it to a file and read it back, and that also serializes the wrapped forum. The user name
 * and forum id are read through the wrapped forum rather than stored here, and clearForumCache
 * deletes that file by forum id.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.cache.ForumStatusCache;

import java.io.Serializable;

/**
 * What the app knows of one forum: the flags from its config and the logged-in account.
 */
public class ForumStatus implements Serializable {
    /**
     * Fixed so that files written earlier still read back after compatible changes; a mismatch
     * makes the cache read fail and give null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Must be set before use: getUser and getForumId read through it without a check.
     */
    public TapatalkForum tapatalkForum;
    private boolean ssoLogin;
    private boolean ssoSign;
    private boolean ssoRegister;
    private boolean register;
    private boolean supportConversation;
    private boolean loggedIn;
    private String registerEmail;
    private String avatarUrl;

    public ForumStatus(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public boolean isSsoLogin() {
        return ssoLogin;
    }

    public void setSsoLogin(boolean ssoLogin) {
        this.ssoLogin = ssoLogin;
    }

    public boolean isSsoSign() {
        return ssoSign;
    }

    public void setSsoSign(boolean ssoSign) {
        this.ssoSign = ssoSign;
    }

    public boolean isSsoRegister() {
        return ssoRegister;
    }

    public void setSsoRegister(boolean ssoRegister) {
        this.ssoRegister = ssoRegister;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public boolean isSupportConversation() {
        return supportConversation;
    }

    public void setSupportConversation(boolean supportConversation) {
        this.supportConversation = supportConversation;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getRegisterEmail() {
        return registerEmail;
    }

    public void setRegisterEmail(String registerEmail) {
        this.registerEmail = registerEmail;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * The forum user name kept on the forum.
     */
    public String getUser() {
        return tapatalkForum.getUserName();
    }

    /**
     * The id as text, which also names the cache file; for example id 12 gives "12" and the file
     * forum_status_12.
     */
    public String getForumId() {
        return tapatalkForum.getForumId();
    }

    /**
     * Drops this forum's cached status, so the next load starts from the settings.
     */
    public void clearForumCache(Context context) {
        ForumStatusCache.clear(context, getForumId());
    }
}
