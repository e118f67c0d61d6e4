/*
 * Gson fills image and link under their own names and the two time bounds under their snake_case
 * keys; the times stay strings for the reader to parse.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A banner: its image, the page it opens, and when it is shown (yyyy-MM-dd'T'HH:mm:ssZ; a blank
 * bound leaves that side open).
 */
public final class AdBannerEntry {
    private String image;
    private String link;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
