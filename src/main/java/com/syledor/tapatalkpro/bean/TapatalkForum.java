/*
 * Serializable bean for one forum. ForumFollowStore writes it to files, and ForumStatusCache
 * writes it inside ForumStatus. Besides plain accessors it derives three values: a text form of
 * the id, the host of the url, and a user name that falls back to the display name.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.util.CommonUtils;

import java.io.Serializable;
import java.net.URI;

/**
 * One forum: its id, name and endpoint url, and the forum account used to log in there.
 */
public class TapatalkForum implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String name;
    private String url;
    private String iconUrl;
    private String userName;
    private String displayName;
    private String unEncodePassword;
    private SsoStatus.ErrorStatus ssoStatus;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Uses String.valueOf on the boxed id, so an unset id gives "null" instead of throwing; id 7
     * gives "7".
     */
    public String getForumId() {
        return String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The host part of the url, or the url itself when it has none.
     */
    public String getHostUrl() {
        // A url without a scheme parses with a null host and comes back whole. A url that fails to
        // parse, including a null one, also comes back unchanged.
        try {
            String host = new URI(url).getHost();
            return host == null ? url : host;
        } catch (Exception e) {
            return url;
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public SsoStatus.ErrorStatus getSsoStatus() {
        return ssoStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserNameOrDisplayName() {
        // The display name stands in whenever the user name is empty, as CommonUtils.isEmpty
        // judges it.
        return CommonUtils.isEmpty(userName) ? displayName : userName;
    }

    public String getUnEncodePassword() {
        return unEncodePassword;
    }

    public void setUnEncodePassword(String unEncodePassword) {
        this.unEncodePassword = unEncodePassword;
    }
}
