/*
 * Serializable bean holding a profile user's ids, name, flags and avatar url, with plain accessors
 * and no logic. Until set, the int fields hold 0, the booleans false and the strings null.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A user as profile screens show it; ProfilesCheckFollowBean.copyProperties fills it.
 */
public class UserBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * auid and uid are separate fields; setting one never changes the other.
     */
    private int auid;
    private String tapaUsername;
    /**
     * The boolean fields keep their is prefix, so the getters are isTapaUser and isFollowing, and
     * the setters are setIsTapaUser and setIsFollowing.
     */
    private boolean isTapaUser;
    private boolean isFollowing;
    private int uid;
    private int vipStatus;
    private String forumAvatarUrl;

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public String getTapaUsername() {
        return tapaUsername;
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public boolean isTapaUser() {
        return isTapaUser;
    }

    public void setIsTapaUser(boolean isTapaUser) {
        this.isTapaUser = isTapaUser;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getForumAvatarUrl() {
        return forumAvatarUrl;
    }

    public void setForumAvatarUrl(String forumAvatarUrl) {
        this.forumAvatarUrl = forumAvatarUrl;
    }
}
