/*
 * Carries a forum's public profile data (logo, name, url, id, follower count, description, site
 * type) and supplies three static row builders for an interest tag, a TapatalkForum or a
 * PublicProfilesForum, all using layout_forum_item. Each builder reuses a passed convertView
 * through the ForumItemHolder stored in its tag and inflates only when convertView is null. It
 * then binds the text and icon and, for tags and forums, a follow toggle on the arrow image.
 * Follow state comes from TagFollowHelper or ForumFollowStore each time a row is bound.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.tapatalkpro.cache.ForumFollowStore;
import com.syledor.tapatalkpro.action.TagFollowListener;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.CommonUtils;
import com.syledor.tapatalkpro.util.ForumFollowClickHandler;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoaderHelper;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumasuultservercom.R;

import java.io.Serializable;

public class PublicProfilesForum implements Serializable {

    private static final long serialVersionUID = -2405964429545424297L;

    private String logo;
    private String name;
    private String url;
    private String id;
    private int followers;
    private String description;
    private int siteType;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    /**
     * Builds the list item for an interest tag, with a follow toggle.
     */
    public static View getView(View convertView, InterestTag interestTag, LayoutInflater inflater, ViewGroup parent,
                               final Context context, final TagFollowListener listener) {
        ForumItemHolder holder;
        if (convertView == null) {
            holder = new ForumItemHolder();
            convertView = inflater.inflate(
                    R.layout.layout_forum_item, parent, false);
            holder.icon = (RoundedImageView) convertView
                    .findViewById(R.id.rv_forumicon);
            holder.name = (TtfTypeTextView) convertView
                    .findViewById(R.id.ttv_forumname);
            holder.url = (TtfTypeTextView) convertView
                    .findViewById(R.id.ttv_forumurl);
            holder.arrow = (ImageView) convertView
                    .findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            // A recycled view must have been built by one of these builders, because its tag is
            // cast straight to ForumItemHolder.
            holder = (ForumItemHolder) convertView.getTag();
        }
        // The arrow icon is set from the stored follow state on every bind, so a recycled row
        // never keeps the previous item's icon.
        if (!TagFollowHelper.isTagFollowed(context, interestTag)) {
            holder.arrow.setImageResource(R.drawable.search_follow);
        } else {
            holder.arrow.setImageResource(R.drawable.search_following);
        }
        final ForumItemHolder finalHolder = holder;
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow state is read again at click time rather than captured at bind time, so
                // each tap toggles against the current stored state. The click icons
                // (forum_list_add, forum_list_added) differ from the bind-time ones until the row
                // is bound again. On unfollow the listener gets only the tag string, but on follow
                // it gets the whole InterestTag.
                if (TagFollowHelper.isTagFollowed(context, interestTag)) {
                    finalHolder.arrow.setImageResource(R.drawable.forum_list_add);
                    TagFollowHelper.unfollowTag(context, interestTag);
                    listener.onTagUnfollowed(interestTag.getTag());
                } else {
                    finalHolder.arrow.setImageResource(R.drawable.forum_list_added);
                    TagFollowHelper.followTag(context, interestTag);
                    listener.onTagFollowed(interestTag);
                }
            }
        });

        holder.name.setText(interestTag.getTag());
        // Tags have no URL line and always show the fixed default tag icon.
        holder.url.setVisibility(View.GONE);
        holder.icon.setImageResource(R.drawable.default_tag_icon);
        return convertView;
    }


    /**
     * Builds the list item for a forum, showing whether the user follows it.
     */
    public static View getView(View convertView, TapatalkForum tapatalkForum, LayoutInflater inflater, ViewGroup parent,
                               Context context) {
        ForumItemHolder holder;
        if (convertView == null) {
            holder = new ForumItemHolder();
            convertView = inflater.inflate(
                    R.layout.layout_forum_item, parent, false);
            holder.icon = (RoundedImageView) convertView
                    .findViewById(R.id.rv_forumicon);
            holder.name = (TtfTypeTextView) convertView
                    .findViewById(R.id.ttv_forumname);
            holder.url = (TtfTypeTextView) convertView
                    .findViewById(R.id.ttv_forumurl);
            holder.arrow = (ImageView) convertView
                    .findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ForumItemHolder) convertView.getTag();
        }
        // A null result from ForumFollowStore, looked up by the forum id as an int, means the
        // forum is not followed.
        if (ForumFollowStore.getFollowedForum(context, tapatalkForum.getId().intValue())==null) {
            holder.arrow.setImageResource(R.drawable.search_follow);
        } else {
            holder.arrow.setImageResource(R.drawable.search_following);
        }
        // The context is cast to Activity, so this overload needs an Activity context or throws
        // ClassCastException. A new ForumFollowClickHandler is made on each bind, and its listener
        // replaces the arrow's previous one.
        ForumFollowClickHandler forumFollowClickHandler=new ForumFollowClickHandler((Activity) context, false);
        holder.arrow.setOnClickListener(forumFollowClickHandler.getFollowClickListener(tapatalkForum,holder.arrow));
        holder.name.setText(tapatalkForum.getName());
        holder.url.setText(CommonUtils.getDisplayUrl(tapatalkForum.getUrl()));
        // The default image passed to ImageLoaderHelper follows the theme: forum_defaulticon for
        // the light theme, forum_defaulticon_dark otherwise.
        ImageLoaderHelper.loadImage(tapatalkForum.getIconUrl(), holder.icon,  ThemeSettings.isLightTheme(context)?R.drawable.forum_defaulticon: R.drawable.forum_defaulticon_dark);
        return convertView;
    }

    /**
     * Builds the list item for a forum shown on a public profile.
     */
    public static View getView(View convertView, PublicProfilesForum profileForum, LayoutInflater inflater, ViewGroup parent,
                               Context context) {
        ForumItemHolder holder;
        if (convertView == null) {
            holder = new ForumItemHolder();
            convertView = inflater.inflate(
                    R.layout.layout_forum_item, parent, false);
            holder.icon = (RoundedImageView) convertView
                    .findViewById(R.id.rv_forumicon);
            holder.name = (TtfTypeTextView) convertView
                    .findViewById(R.id.ttv_forumname);
            holder.url = (TtfTypeTextView) convertView
                    .findViewById(R.id.ttv_forumurl);
            convertView.setTag(holder);
        } else {
            holder = (ForumItemHolder) convertView.getTag();
        }
        holder.icon.setImageResource(R.drawable.search_follow);
        holder.name.setText(profileForum.getName());
        // The url is shown as stored, unlike the TapatalkForum row, which formats it with
        // CommonUtils.getDisplayUrl.
        holder.url.setText(profileForum.getUrl());
        // The logo is loaded with the same theme-dependent default icon as the forum row.
        ImageLoaderHelper.loadImage(profileForum.getLogo(), holder.icon, ThemeSettings.isLightTheme(context)?R.drawable.forum_defaulticon: R.drawable.forum_defaulticon_dark);
        return convertView;
    }
}
