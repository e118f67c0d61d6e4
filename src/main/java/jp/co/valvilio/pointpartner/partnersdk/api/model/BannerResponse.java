/*
 * Partner entries hold banner ids, which are looked up in banners. Any field absent from the file
 * stays null.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import java.util.List;
import java.util.Map;

/**
 * The SDK information file: banners by id, the banner ids each partner app shows (keyed by app id)
 * and an optional maintenance notice.
 */
public final class BannerResponse {
    private MaintenanceEntry maintenance;
    private Map<String, AdBannerEntry> banners;
    private Map<String, List<String>> partners;

    public MaintenanceEntry getMaintenance() {
        return maintenance;
    }

    public Map<String, AdBannerEntry> getBanners() {
        return banners;
    }

    public Map<String, List<String>> getPartners() {
        return partners;
    }
}
