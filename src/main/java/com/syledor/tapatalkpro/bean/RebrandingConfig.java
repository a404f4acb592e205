/*
 * Holds an app configuration: ad and analytics ids, server paths, legal URLs, rate-us and media
 * options, a tier and an ordered tab list. parse builds it from JSON through ConfigReader and
 * fills absent keys with defaults, including a seven-tab default list. writeObject and readObject
 * give it a hand-written serialized form. Callers read values through the getters, and getTabList
 * also runs TabListUtil.checkTabList on each call.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.util.TabListUtil;
import com.syledor.tools.net.ConfigReader;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RebrandingConfig implements Serializable {

    private static final long serialVersionUID = -9055097304680999840L;
    /**
     * Tier values come from the "tier" key; in this class only TIER_DEMO has behavior, through
     * isDemo.
     */
    public static final int TIER_DEMO = 0;
    public static final int TIER_PREMIUM = 1;
    public static final int TIER_ENTERPRISE = 2;

    private String mAdMobId;
    private String mGaId;
    private String mVigLinkId;
    private String mDfp320X50;
    private String mDfp300X250;
    private String mSkimId;
    private String mInterstitials;
    private String mExt;
    private String mFolder;
    private String mCmsUrl;
    private String mEulaUrl;
    private String mPrivacyPolicyUrl;
    private boolean mPurchase = true;
    private String mSignatureString;

    /**
     * Starts empty; parse fills it through addTab or replaces it with setTabList.
     */
    private ArrayList<RebrandingTab> mTabList = new ArrayList<>();

    private boolean mShouldShowRateUs;
    private String mRateUsTipMsg;
    private boolean mCanShareMedia = false;

    private int mTapatalkSignature = 0;
    private String mForumImageCdn;
    private int mTier = TIER_DEMO;


    /**
     * Replaces default serialization entirely: there is no defaultWriteObject call, so this exact
     * write order is the stream format, and readObject must read the same types in the same order.
     * writeUTF throws on a null string and every exception is swallowed, so a null field silently
     * ends the write at that point. parse supplies "" defaults for its string keys.
     */
    private void writeObject(ObjectOutputStream out) {
        try {
            out.writeUTF(mAdMobId);
            out.writeUTF(mGaId);
            out.writeUTF(mVigLinkId);
            out.writeUTF(mDfp320X50);
            out.writeUTF(mDfp300X250);
            out.writeUTF(mSkimId);
            out.writeUTF(mInterstitials);
            out.writeUTF(mExt);
            out.writeUTF(mFolder);
            out.writeUTF(mCmsUrl);
            out.writeBoolean(mPurchase);
            out.writeObject(mTabList);
            out.writeBoolean(mShouldShowRateUs);
            out.writeUTF(mRateUsTipMsg);
            out.writeBoolean(mCanShareMedia);
            out.writeInt(mTapatalkSignature);
            out.writeUTF(mForumImageCdn);
            // These follow mForumImageCdn rather than the declaration order, and readObject reads
            // them at the same position.
            out.writeUTF(mEulaUrl);
            out.writeUTF(mPrivacyPolicyUrl);
            out.writeUTF(mSignatureString);
            out.writeInt(mTier);
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Reads the fields back in writeObject's order. Any failure, such as an early end of stream,
     * is swallowed. The fields not yet read stay at the Java defaults (null, false, 0), because
     * field initializers do not run for a deserialized object, so mTabList can end up null.
     */
    private void readObject(ObjectInputStream in) {
        try {
            mAdMobId = in.readUTF();
            mGaId = in.readUTF();
            mVigLinkId = in.readUTF();
            mDfp320X50 = in.readUTF();
            mDfp300X250 = in.readUTF();
            mSkimId = in.readUTF();
            mInterstitials = in.readUTF();
            mExt = in.readUTF();
            mFolder = in.readUTF();
            mCmsUrl = in.readUTF();
            mPurchase = in.readBoolean();
            mTabList = (ArrayList<RebrandingTab>) in.readObject();
            mShouldShowRateUs = in.readBoolean();
            mRateUsTipMsg = in.readUTF();
            mCanShareMedia = in.readBoolean();
            mTapatalkSignature = in.readInt();
            mForumImageCdn = in.readUTF();
            mEulaUrl = in.readUTF();
            mPrivacyPolicyUrl = in.readUTF();
            mSignatureString = in.readUTF();
            mTier = in.readInt();
        } catch (Exception e) {
            // Ignore
        }
    }


    /**
     * Returns null for a null JSON object; otherwise it wraps the object in a ConfigReader and
     * delegates.
     */
    public static RebrandingConfig parse(JSONObject jsonObject) {
        return jsonObject == null ? null : RebrandingConfig.parse(new ConfigReader(jsonObject));
    }

    /**
     * Returns null only for a null reader. Otherwise it returns a config even when a reader call
     * throws: the exception is swallowed, and the fields set before the failure are kept while
     * later ones stay at their initial values.
     */
    public static RebrandingConfig parse(ConfigReader reader) {
        RebrandingConfig config = null;
        if (reader == null)
            return null;

        try {
            config = new RebrandingConfig();
            config.setExt(reader.optString("ext", ""));
            config.setFolder(reader.optString("mobiquo_dir", ""));
            // ga_id takes precedence over ga. If neither key is present, the GA id is empty.
            if (reader.has("ga_id")) {
                config.setGaId(reader.optString("ga_id", ""));
            } else {
                config.setGaId(reader.optString("ga", ""));
            }
            config.setAdMobId(reader.optString("admob_id", ""));
            config.setDfp320X50(reader.optString("dfp_320x50", ""));
            config.setDfp300X250(reader.optString("dfp_300x250", ""));
            config.setVigLinkId(reader.optString("viglink", ""));
            config.setSkimId(reader.optString("skimlinks_publisher_id", ""));
            config.setInterstitials(reader.optString("admob_interstitials", ""));
            config.setCmsUrl(reader.optString("cms_url", ""));
            // These fallbacks differ from the field initializers: purchase falls back to false
            // (field default true), media_sharing to true (field default false) and
            // tapatalk_signature to 1 (field default 0).
            config.setPurchase(reader.getBoolean("purchase", false));
            config.setShouldShowRateUs(reader.isTrue("rate_us"));
            config.setRateUsTipMsg(reader.optString("rate_us_message", ""));
            config.setCanShareMedia(reader.optBoolean("media_sharing", true));
            config.setForumImageCdn(reader.optString("image_upload_url", ""));
            config.setTapatalkSignature(reader.optInt("tapatalk_signature", 1));
            config.setEulaUrl(reader.optString("eula_url", ""));
            config.setPrivacyPolicyUrl(reader.optString("privacy_policy_url", ""));
            config.setSignatureString(reader.optString("tapatalk_signature_msg", ""));
            // An exception from this call or any earlier one skips the tab section below, which
            // leaves the list empty rather than defaulted.
            config.setTier(reader.getInt("tier"));

            // Tab List
            JSONArray tabJsonArr = reader.optJSONArray("tab_order");
            // A present, non-empty tab_order replaces the default entirely. Entries that are not
            // JSON objects, and tabs that RebrandingTab.parse returns as null, are skipped, so an
            // array with no usable entries yields an empty list, not the default.
            if (tabJsonArr != null && tabJsonArr.length() > 0) {
                for (int i = 0; i < tabJsonArr.length(); i++) {
                    JSONObject tObj = tabJsonArr.optJSONObject(i);
                    if (tObj != null) {
                        config.addTab(RebrandingTab.parse(tObj));
                    }
                }
            } else {
                // Use default tab list
                ArrayList<RebrandingTab> tabsList = new ArrayList<>();
                tabsList.add(new RebrandingTab("blog", "Blog", "", 1, false, 1201));
                tabsList.add(new RebrandingTab("browse", "Browse", "", 2, true, 7003));
                tabsList.add(new RebrandingTab("trending", "Trending", "", 3, false, 2002));
                tabsList.add(new RebrandingTab("timeline", "Timeline", "", 4, false, 1016));
                tabsList.add(new RebrandingTab("unread", "Unread", "", 5, false, 1013));
                tabsList.add(new RebrandingTab("subscribed", "Subscribed", "", 6, false, 1019));
                tabsList.add(new RebrandingTab("notifications", "Notifications", "", 7, false, 1024));
                config.setTabList(tabsList);
            }


        } catch (Exception e) {
            // Ignore
        }
        return config;
    }


    public void setAdMobId(String mAdMobId) {
        this.mAdMobId = mAdMobId;
    }

    public String getAdMobId() {
        return mAdMobId;
    }

    public void setGaId(String mGaId) {
        this.mGaId = mGaId;
    }

    public String getGaId() {
        return mGaId;
    }

    public void setVigLinkId(String mVigLinkId) {
        this.mVigLinkId = mVigLinkId;
    }

    public String getVigLinkId() {
        return mVigLinkId;
    }

    public String getDfp320X50() {
        return mDfp320X50;
    }

    public void setDfp320X50(String mDfp320X50) {
        this.mDfp320X50 = mDfp320X50;
    }

    public String getDfp300X250() {
        return mDfp300X250;
    }

    public void setDfp300X250(String mDfp300X250) {
        this.mDfp300X250 = mDfp300X250;
    }

    public String getSkimId() {
        return mSkimId;
    }

    public void setSkimId(String mSkimId) {
        this.mSkimId = mSkimId;
    }

    public String getInterstitials() {
        return mInterstitials;
    }

    public void setInterstitials(String mInterstitials) {
        this.mInterstitials = mInterstitials;
    }

    public String getExt() {
        return mExt;
    }

    public void setExt(String mExt) {
        this.mExt = mExt;
    }

    public String getFolder() {
        return mFolder;
    }

    public void setFolder(String mFolder) {
        this.mFolder = mFolder;
    }

    public boolean isPurchase() {
        return mPurchase;
    }

    public void setPurchase(boolean mPurchase) {
        this.mPurchase = mPurchase;
    }

    public String getCmsUrl() {
        return mCmsUrl;
    }

    public void setCmsUrl(String mCmsUrl) {
        this.mCmsUrl = mCmsUrl;
    }

    /**
     * Runs TabListUtil.checkTabList on every call and returns the internal list itself, so changes
     * made by callers alter this config.
     */
    public ArrayList<RebrandingTab> getTabList() {
        TabListUtil.checkTabList(mTabList);
        return mTabList;
    }

    public void setTabList(ArrayList<RebrandingTab> mTabList) {
        this.mTabList = mTabList;
    }

    /**
     * Null tabs are ignored. The list is created lazily because it can be null after
     * deserialization or after setTabList(null).
     */
    public void addTab(RebrandingTab tab) {
        if (tab != null) {
            if (mTabList == null)
                mTabList = new ArrayList<>();
            mTabList.add(tab);
        }
    }

    public boolean isShouldShowRateUs() {
        return mShouldShowRateUs;
    }

    public void setShouldShowRateUs(boolean mShouldShowRateUs) {
        this.mShouldShowRateUs = mShouldShowRateUs;
    }

    public String getRateUsTipMsg() {
        return mRateUsTipMsg;
    }

    public void setRateUsTipMsg(String mRateUsTipMsg) {
        this.mRateUsTipMsg = mRateUsTipMsg;
    }

    public boolean isCanShareMedia() {
        return mCanShareMedia;
    }

    public void setCanShareMedia(boolean mCanShareMedia) {
        this.mCanShareMedia = mCanShareMedia;
    }

    public int getTapatalkSignature() {
        return mTapatalkSignature;
    }

    public void setTapatalkSignature(int mTapatalkSignature) {
        this.mTapatalkSignature = mTapatalkSignature;
    }

    public String getForumImageCdn() {
        return mForumImageCdn;
    }

    public void setForumImageCdn(String mForumImageCdn) {
        this.mForumImageCdn = mForumImageCdn;
    }

    /**
     * The EULA and privacy URL getters map null to an empty string; the other string getters
     * return null as it is.
     */
    public String getEulaUrl() {
        return mEulaUrl == null ? "" : mEulaUrl;
    }

    public void setEulaUrl(String mEulaUrl) {
        this.mEulaUrl = mEulaUrl;
    }

    public String getPrivacyPolicyUrl() {
        return mPrivacyPolicyUrl == null ? "" : mPrivacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String mPrivacyPolicyUrl) {
        this.mPrivacyPolicyUrl = mPrivacyPolicyUrl;
    }

    public String getSignatureString() {
        return mSignatureString;
    }

    public void setSignatureString(String mSignatureString) {
        this.mSignatureString = mSignatureString;
    }

    public int getTier() {
        return mTier;
    }

    public void setTier(int mTier) {
        this.mTier = mTier;
    }

    /**
     * True only for tier 0; premium, enterprise and any unknown tier value count as non-demo.
     */
    public boolean isDemo() {
        return mTier == TIER_DEMO;
    }
}
