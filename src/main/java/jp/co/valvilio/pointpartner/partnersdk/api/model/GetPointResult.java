/*
 * A missing total_points key leaves the balance at 0.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import com.google.gson.annotations.SerializedName;

/** The user's point balance. */
public final class GetPointResult {
    @SerializedName("total_points")
    private int totalPoints;

    public int getTotalPoints() {
        return totalPoints;
    }
}
