/*
 * Checks the list-row binders that getView builds for tags, forums and profile forums, the parsing
 * and Java serialization of RebrandingConfig, and how ProfilesCheckFollowBean copies into a
 * UserBean. Row tests read the arrow's drawable resource id through Robolectric shadows and the
 * row text through texts. They also pass a row back into getView and check that it is reused,
 * holder and all.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.*;
import static com.syledor.tapatalkpro.bean.PublicProfilesForum.getView;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.*;
import android.widget.*;

import com.syledor.tapatalkpro.action.TagFollowListener;
import com.syledor.tapatalkpro.bean.*;
import com.syledor.tapatalkpro.cache.ForumFollowStore;
import com.tapatalk.forumasuultservercom.R;

import java.io.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BeanTest extends AppTestCase {
    /**
     * Returns the resource id the arrow's current drawable was made from, so images can be
     * compared with R.drawable constants.
     */
    private static int arrow(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_arrow)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the arrow and returns the image it shows afterwards.
     */
    private static int click(View row) {
        row.findViewById(R.id.iv_arrow).performClick();
        return arrow(row);
    }

    // "name|url", url "-" when hidden
    private static String texts(View row) {
        TextView url = row.findViewById(R.id.ttv_forumurl);
        return ((TextView) row.findViewById(R.id.ttv_forumname)).getText() + "|"
                + (url.getVisibility() == View.VISIBLE ? url.getText() : "-");
    }

    @Test
    public void tagRow() {
        Context c = app();
        var calls = new ArrayList<String>();
        var l = new TagFollowListener() {
            public void onTagFollowed(InterestTag t) { calls.add("+" + t.getTag()); }
            public void onTagUnfollowed(String t) { calls.add("-" + t); }
        };
        InterestTag a = new InterestTag("a"), b = new InterestTag("b");
        // Tag b is followed before any row exists, so its row must start in the following state.
        TagFollowHelper.followTag(c, b);
        // A null recycled view makes getView inflate a new row.
        View row = getView(null, a, LayoutInflater.from(c), null, c, l);
        Object holder = row.getTag();
        assertEquals("a|-", texts(row));
        assertEquals(R.drawable.search_follow, arrow(row));
        // A tag row's click shows forum_list_added and forum_list_add, not the search_follow
        // images it starts with.
        assertEquals(R.drawable.forum_list_added, click(row));
        assertEquals(R.drawable.forum_list_add, click(row));
        // Rebinding the row to tag b returns the same view even with a null inflater, because no
        // new view is needed, and keeps the same holder as its tag.
        assertSame(row, getView(row, b, null, null, c, l));
        assertSame(holder, row.getTag());
        assertEquals("b|-", texts(row));
        assertEquals(R.drawable.search_following, arrow(row));
        // This click unfollows b, which started followed.
        click(row);
        assertFalse(TagFollowHelper.isTagFollowed(c, b));
        // The listener saw a followed, then a unfollowed, then b unfollowed; the follow callback
        // gets the tag and the unfollow callback gets only its name.
        assertEquals("[+a, -a, -b]", calls.toString());
    }

    private static TapatalkForum forum(int id, String url) {
        var f = new TapatalkForum();
        f.setId(id);
        f.setName("F" + id);
        f.setUrl(url);
        return f;
    }

    @Test
    public void forumRow() {
        var act = Robolectric.buildActivity(Activity.class).setup().get();
        var b = forum(2, "b.example.com");
        // Forum 2 is in the store before the row is built; forum 1 is not.
        ForumFollowStore.follow(act, b);
        View row = getView(null, forum(1, "https://a.example.com/forum/"), LayoutInflater.from(act), null, act);
        assertEquals("F1|a.example.com/forum", texts(row));
        assertEquals(R.drawable.search_follow, arrow(row));
        // The click goes through ForumFollowStore, so forum 1 is found there afterwards.
        assertEquals(R.drawable.search_following, click(row));
        assertNotNull(ForumFollowStore.getFollowedForum(act, 1));
        assertSame(row, getView(row, b, null, null, act));
        assertEquals("F2|b.example.com", texts(row));
        assertEquals(R.drawable.search_following, arrow(row));
        // Unfollowing forum 2 removes it from the store and resets the arrow.
        assertEquals(R.drawable.search_follow, click(row));
        assertNull(ForumFollowStore.getFollowedForum(act, 2));
    }

    @Test
    public void profileForumRow() {
        Context c = app();
        var p = new PublicProfilesForum();
        p.setName("P");
        p.setUrl("https://p.example.com/x/");
        View row = getView(null, p, LayoutInflater.from(c), null, c);
        // Unlike a forum row, a profile forum row shows the url exactly as given, scheme and
        // trailing slash included.
        assertEquals("P|https://p.example.com/x/", texts(row));
        p.setName("Q");
        p.setUrl("q.example.com");
        // Changing the same object and rebinding shows the new values, so the row never keeps
        // stale text.
        assertSame(row, getView(row, p, null, null, c));
        assertEquals("Q|q.example.com", texts(row));
    }

    /**
     * Lists each tab as its key followed by its menu id; key k1 with menu 5 gives k15.
     */
    private static String tabs(RebrandingConfig c) {
        return c.getTabList().stream().map(t -> t.getKey() + t.getMenuId()).toList().toString();
    }

    /**
     * Collects every config getter in one fixed order, tab list last, so one string comparison
     * covers all fields.
     */
    private static String full(RebrandingConfig c) {
        return Arrays.asList(c.getExt(), c.getFolder(), c.getGaId(), c.getAdMobId(), c.getDfp320X50(), c.getDfp300X250(),
                c.getVigLinkId(), c.getSkimId(), c.getInterstitials(), c.getCmsUrl(), c.isPurchase(), c.isShouldShowRateUs(),
                c.getRateUsTipMsg(), c.isCanShareMedia(), c.getForumImageCdn(), c.getTapatalkSignature(), c.getEulaUrl(),
                c.getPrivacyPolicyUrl(), c.getSignatureString(), c.getTier(), tabs(c)).toString();
    }

    @Test
    public void fullConfigAndRoundTrip() throws Exception {
        // tab_order holds a repeated k1, a non-object x and an entry without a key. Only k15 and
        // k26 survive, so the first k1 wins and the other entries are dropped.
        var c = RebrandingConfig.parse(new JSONObject("{ext:e,mobiquo_dir:m,ga_id:G,ga:g,admob_id:a,"
                + "dfp_320x50:d1,dfp_300x250:d2,viglink:v,skimlinks_publisher_id:s,admob_interstitials:i,cms_url:c,"
                + "purchase:'1',rate_us:true,rate_us_message:r,media_sharing:'0',image_upload_url:u,tapatalk_signature:'2',"
                + "eula_url:eu,privacy_policy_url:pp,tapatalk_signature_msg:sm,tier:2,tab_order:["
                + "{key:k1,menu_id:5},x,{menu_id:8},{key:k2,menu_id:6},{key:k1,menu_id:7}]}"));
        // Booleans are read leniently: purchase '1' becomes true and media_sharing '0' becomes
        // false. ga_id G is used rather than ga g, and tapatalk_signature '2' and tier 2 both read
        // as 2.
        String want = "[e, m, G, a, d1, d2, v, s, i, c, true, true, r, false, u, 2, eu, pp, sm, 2, [k15, k26]]";
        assertEquals(want, full(c));
        var bytes = new ByteArrayOutputStream();
        // A Java serialization round trip must give back the same values.
        new ObjectOutputStream(bytes).writeObject(c);
        InputStream in = new ByteArrayInputStream(bytes.toByteArray());
        assertEquals(want, full((RebrandingConfig) new ObjectInputStream(in).readObject()));
    }

    @Test
    public void emptyAndNullConfig() throws Exception {
        var c = RebrandingConfig.parse(new JSONObject("{tier:1}"));
        // With only tier set, purchase and demo are false, media sharing is true, the signature is
        // 1 and the GA id is an empty string.
        assertEquals("[false, true, 1, false, ]", Arrays.asList(c.isPurchase(), c.isCanShareMedia(),
                c.getTapatalkSignature(), c.isDemo(), c.getGaId()).toString());
        var bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(c);
        InputStream in = new ByteArrayInputStream(bytes.toByteArray());
        assertEquals(full(c), full((RebrandingConfig) new ObjectInputStream(in).readObject()));
        // Without tab_order there are seven default tabs, from blog with menu 1201 to
        // notifications with 1024.
        assertEquals("[blog1201, browse7003, trending2002, timeline1016, unread1013, subscribed1019, notifications1024]", tabs(c));
        // A null object parses to null rather than throwing.
        assertNull(RebrandingConfig.parse((JSONObject) null));
    }

    private static String user(UserBean u) {
        return Arrays.asList(u.getAuid(), u.getTapaUsername(), u.isTapaUser(), u.isFollowing(), u.getUid(),
                u.getVipStatus(), u.getForumAvatarUrl()).toString();
    }

    @Test
    public void copyPropertiesSkipsUnsetValues() {
        var u = new UserBean();
        // " 7" comes out as auid 7, Disp as the username, "5" as uid and "2" as vip status.
        new ProfilesCheckFollowBean(true, true, " 7", "", "Disp", "2", 0, 0, "5", "", "", "", false, true, false, false)
                .copyProperties(u);
        assertEquals("[7, Disp, true, true, 5, 2, null]", user(u));
        // The second call sets auid 12, avatar fa and vip 0 from "x", while the empty name, the
        // null uid and its flags leave Disp, 5 and both trues as they were.
        new ProfilesCheckFollowBean(false, false, "12", "", "", "x", 0, 0, null, "", "", "fa", false, true, false, false)
                .copyProperties(u);
        assertEquals("[12, Disp, true, true, 5, 0, fa]", user(u));
    }
}
