/*
 * The same time-bound shape as a banner entry, with text in place of an image. Gson fills it, and
 * the bounds stay unparsed strings.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A maintenance notice shown in place of the banners between its start and end
 * (yyyy-MM-dd'T'HH:mm:ssZ; a blank bound leaves that side open).
 */
public final class MaintenanceEntry {
    private String text;
    private String link;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;

    public String getText() {
        return text;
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
