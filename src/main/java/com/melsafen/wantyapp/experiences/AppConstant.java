/*
 * Keys for fragment arguments and experience fields. ExperiencesFragment stores its tab position
 * and its list under TAB_POSITION and EXPERIENCES.
 */
package com.melsafen.wantyapp.experiences;

public class AppConstant {
    static final String TAB_POSITION = "tab_position";
    static final String EXPERIENCES = "experiences";
    static final String EXPERIENCE_LOCAL_ID = "local_id";
    static final String EXPERIENCE_ID = "id";
    static final String EXPERIENCE_TITLE = "title";
    static final String EXPERIENCE_PHOTO_URL = "photo_url";
    static final String EXPERIENCE_VIP = "vip";
    static final String EXPERIENCE_LAST_CHANGE = "last_change";
}
