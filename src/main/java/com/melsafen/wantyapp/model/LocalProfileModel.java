package com.melsafen.wantyapp.model;

/**
 * One row of the venue list in DiscountsActivity. The type ("Image_view", "Text_view",
 * "Multiline_text_view" or "Map_view") picks the row layout and which fields it reads.
 */
public class LocalProfileModel {
    private String type;
    private String url;
    private String subtitle;
    private String subtitle2;
    private String count;
    private String multilinetext;
    private String lat;
    private String lon;

    /** "Image_view" with the photo URL, or "Multiline_text_view" with its text. */
    public LocalProfileModel(String type, String value) {
        this.type = type;
        if (type.equals("Image_view")) url = value;
        else multilinetext = value;
    }

    /** "Map_view" with latitude and longitude. */
    public LocalProfileModel(String type, String lat, String lon) {
        this.type = type;
        this.lat = lat;
        this.lon = lon;
    }

    /** "Text_view" with two lines and a count. */
    public LocalProfileModel(String type, String subtitle, String subtitle2, String count) {
        this.type = type;
        this.subtitle = subtitle;
        this.subtitle2 = subtitle2;
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public String getCount() {
        return count;
    }

    public String getMultilinetext() {
        return multilinetext;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
