/*
 * Holds one profile's follow-check result: follow, chat and block flags, identity strings and
 * follower counts, filled through the full constructor or the setters. copyProperties pushes a
 * subset of these values into an existing UserBean, converting the numeric id strings with
 * CommonUtils.toInt.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.CommonUtils;

import java.io.Serializable;

public class ProfilesCheckFollowBean implements Serializable{
	private static final long serialVersionUID = 6563838325017744077L;
	/**
	 * The defaults matter for the no-arg constructor: canChat starts true, while every other flag
	 * starts false.
	 */
	private boolean is_following = false;
	private boolean isTid = false;
	private boolean canChat = true;
	private boolean isBlocked = false;
	private boolean isBlocking = false;
    /**
     * Ids and the VIP status are kept as strings, and copyProperties converts them to int only
     * when they are non-empty.
     */
    private String target_au_id;
    private String avatar;
    private String display_name;
	private String vipStatus;
	private int followers;
	private int followings;
	private String uid;
	private String username;
	private String fid;
	private String forumAvatar;
	private boolean forumProfileEnable;

	public ProfilesCheckFollowBean(){
		super();
	}

	/**
	 * The parameter order differs from the field order: canChat, isBlocked and isBlocking come
	 * last, after forumProfileEnable, so positional callers must follow this signature.
	 */
	public ProfilesCheckFollowBean(boolean is_following, boolean isTid, String target_au_id, String avatar, String display_name, String vipStatus, int followers, int followings, String uid, String username, String fid, String forumAvatar, boolean forumProfileEnable, boolean canChat,boolean isBlocked,boolean isBlocking){
		super();
		this.is_following = is_following;
		this.isTid = isTid;
		this.target_au_id = target_au_id;
		this.avatar = avatar;
		this.display_name = display_name;
		this.vipStatus = vipStatus;
		this.followers = followers;
		this.followings = followings;
		this.uid = uid;
		this.username = username;
		this.fid = fid;
		this.forumAvatar = forumAvatar;
		this.forumProfileEnable = forumProfileEnable;
		this.canChat = canChat;
		this.isBlocked = isBlocked;
		this.isBlocking = isBlocking;
	}

	/**
	 * Merges into the given UserBean rather than overwriting it: a value is copied only when it
	 * carries information, so empty strings and false flags leave the UserBean's current values
	 * untouched. Avatar, username, fid, the counts, forumProfileEnable and the chat and block
	 * flags are never copied.
	 */
	public void copyProperties(UserBean userBean) {
		// target_au_id, uid and vipStatus all pass through CommonUtils.toInt, so how that method
		// handles non-numeric text decides the stored int.
		if (!CommonUtils.isEmpty(getTarget_au_id())){
			userBean.setAuid(CommonUtils.toInt(getTarget_au_id()));
		}
		if (!CommonUtils.isEmpty(getDisplay_name())){
			userBean.setTapaUsername(getDisplay_name());
		}
		// Only a true value is written, so a false isTid cannot reset a UserBean that already has
		// the flag set; the same holds for is_following below.
		if (isTid()){
			userBean.setIsTapaUser(isTid());
		}
		if (isIs_following()){
			userBean.setIsFollowing(isIs_following());
		}
		if (!CommonUtils.isEmpty(getUid())){
			userBean.setUid(CommonUtils.toInt(getUid()));
		}
		if (!CommonUtils.isEmpty(getVipStatus())){
			userBean.setVipStatus(CommonUtils.toInt(getVipStatus()));
		}
		if (!CommonUtils.isEmpty(getForumAvatar())){
			userBean.setForumAvatarUrl(getForumAvatar());
		}
	}

	public String getForumAvatar() {
		return forumAvatar;
	}

	public void setForumAvatar(String forumAvatar) {
		this.forumAvatar = forumAvatar;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVipStatus() {
		return vipStatus;
	}

	public void setVipStatus(String vipStatus) {
		this.vipStatus = vipStatus;
	}

	public int getFollowings() {
		return followings;
	}

	public void setFollowings(int followings) {
		this.followings = followings;
	}

	public int getFollowers() {
		return followers;
	}
	public void setFollowers(int followers) {
		this.followers = followers;
	}
	public boolean isTid() {
		return isTid;
	}
	public void setTid(boolean isTid) {
		this.isTid = isTid;
	}
	public boolean isIs_following() {
		return is_following;
	}
	public void setIs_following(boolean is_following) {
		this.is_following = is_following;
	}
	public String getTarget_au_id() {
		return target_au_id;
	}
	public void setTarget_au_id(String target_au_id) {
		this.target_au_id = target_au_id;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isForumProfileEnable() {
		return forumProfileEnable;
	}

	public void setForumProfileEnable(boolean forumProfileEnable) {
		this.forumProfileEnable = forumProfileEnable;
	}

    public boolean isCanChat() {
        return canChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

	public boolean isBlocked() {
		return isBlocked;
	}

	public void setIsBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public boolean isBlocking() {
		return isBlocking;
	}

	public void setIsBlocking(boolean isBlocking) {
		this.isBlocking = isBlocking;
	}
}
