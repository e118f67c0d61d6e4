package config;

/**
 * Marker for what AnalyticsTracker keeps as its settings (NetworkState).
 */
public interface Settings {}
