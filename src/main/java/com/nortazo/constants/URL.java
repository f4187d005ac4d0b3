/*
 * Base addresses are read from Firebase Remote Config by key, once, when the enum first
 * initializes. BASEURL and BASEURL_HOME use the same key, so they hold the same value.
 */
package com.nortazo.constants;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public enum URL {
    BASEURL_EDU_DISCUSSION(FirebaseRemoteConfig.getInstance().getString("discussion_url")),
    BASEURL_CAREER_QUERY(FirebaseRemoteConfig.getInstance().getString("ce_url")),
    BASEURL_JSON(FirebaseRemoteConfig.getInstance().getString("json_url")),
    BASEURL(FirebaseRemoteConfig.getInstance().getString("base_url")),
    BASEURL_HOME(FirebaseRemoteConfig.getInstance().getString("base_url"));


    URL(String url) {
        this.url = url;
    }

    public String url;

    public String getUrl() {
        return url;
    }
}
