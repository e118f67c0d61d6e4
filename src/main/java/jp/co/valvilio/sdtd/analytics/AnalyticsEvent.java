/*
 * Pairs an event name with a raw parameter map; serializing it also needs serializable map
 * contents.
 */
package jp.co.valvilio.sdtd.analytics;

import java.io.Serializable;
import java.util.Map;

public final class AnalyticsEvent implements Serializable {
    public final String name;
    public final Map params;

    public AnalyticsEvent(String name, Map params) {
        this.name = name;
        this.params = params;
    }
}
