package jp.co.valvilio.sdtd.analytics;

/**
 * Carries no members of its own: the collector's reply only has to be JSON.
 */
public final class AnalyticsResponse {
}
