/*
 * Holds the data for one experience or discount; every field is a string except the attached
 * ExperiencesLocal. It implements Serializable so that a whole instance can travel in an Intent
 * extra or a fragment Bundle, as the detail screen and the list fragments use it.
 */
package com.melsafen.wantyapp.experiences;

import java.io.Serializable;

public class Experience implements Serializable {
    private String state;
    private String userId;
    private String discountId;
    /**
     * The detail screen treats the value "2" as a matched experience and shows the matched user's
     * info.
     */
    private String type;
    private String imageUrl;
    private String title;
    /**
     * Shown as-is after a localized prefix; no date parsing happens anywhere in these files.
     */
    private String validityTime;
    private String badgeDescription;
    private String description;
    /**
     * Must itself be Serializable or null, otherwise serializing the experience fails with
     * NotSerializableException.
     */
    private ExperiencesLocal localExp;
    /**
     * The list screen compares this with "received" to decide which items to open and report, and
     * a null value throws there.
     */
    private String actionMine;
    /**
     * Holds a semicolon-separated user id, name and photo URL, which the detail screen splits in
     * that order.
     */
    private String userMatchingInfo;

    /**
     * Assigns through the setters, so any logic added to a setter also applies at construction.
     */
    public  Experience (String state, String userId, String discountId, String type, String imageUrl, String title,
                        String validityTime, String badgeDescription, String description, ExperiencesLocal localExp,
                        String actionMine, String userMatchingInfo) {
        setState(state);
        setUserId(userId);
        setDiscountId(discountId);
        setType(type);
        setImageUrl(imageUrl);
        setTitle(title);
        setValidityTime(validityTime);
        setBadgeDescription(badgeDescription);
        setDescription(description);
        setLocalExp(localExp);
        setActionMine(actionMine);
        setUserMatchingInfo(userMatchingInfo);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    public String getBadgeDescription() {
        return badgeDescription;
    }

    public void setBadgeDescription(String badgeDescription) {
        this.badgeDescription = badgeDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ExperiencesLocal getLocalExp() {
        return localExp;
    }

    public void setLocalExp(ExperiencesLocal localExp) {
        this.localExp = localExp;
    }

    public String getActionMine() {
        return actionMine;
    }

    public void setActionMine(String actionMine) {
        this.actionMine = actionMine;
    }

    public String getUserMatchingInfo() {
        return userMatchingInfo;
    }

    public void setUserMatchingInfo(String userMatchingInfo) {
        this.userMatchingInfo = userMatchingInfo;
    }
}
