package jp.co.valvilio.sdtd.analytics;

import android.os.Parcelable;

/**
 * Carries no members of its own; subclasses supply the fields and Parcelable methods.
 */
public abstract class AnalyticsResponse implements Parcelable {
}
