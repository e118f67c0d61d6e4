/*
 * Membership ranks from NONE to DIAMOND, each serialized by Gson as its number. Helpers find the
 * highest of several ranks and map an int back to a rank.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import com.google.gson.annotations.SerializedName;

public enum RankType {
    @SerializedName("0")
    NONE(0),
    @SerializedName("1")
    REGULAR(1),
    @SerializedName("2")
    SILVER(2),
    @SerializedName("3")
    GOLD(3),
    @SerializedName("4")
    PLATINUM(4),
    @SerializedName("5")
    DIAMOND(5);

    private final int mValue;

    private RankType(final int newVal) {
        mValue = newVal;
    }

    /**
     * Compares by declaration order starting from NONE, so no arguments gives NONE and max(SILVER,
     * GOLD, REGULAR) gives GOLD.
     */
    public static RankType max(RankType... rankList) {
        RankType max = RankType.NONE;
        for (int i = 0; i < rankList.length; i++) {
            RankType rank = rankList[i];
            if (max.ordinal() < rank.ordinal()) max = rank;
        }
        return max;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Unmatched values, such as 9, give NONE rather than null.
     */
    public static RankType valueOf(int value) {
        for (RankType i : RankType.values()) {
            if (i.mValue == value) {
                return i;
            }
        }
        return NONE;
    }
}
