/*
 * An empty marker interface that AnalyticsTracker implements.
 */
package jp.co.valvilio.sdtd.analytics;

public interface Trackable {}
