/*
 * Two fixed scope sets: contentScopes is baseScopes plus point_partner_content, eight strings
 * against seven.
 */
package app.rpc;

import java.util.Arrays;
import java.util.HashSet;

public abstract class PermissionScopes {

    /**
     * Both sets are built once, when the class loads. The class is abstract, so it cannot be
     * instantiated directly and only holds these sets.
     */
    public static final HashSet baseScopes = new HashSet(Arrays.asList(
        new String[]{
            "point_partner_barcode",
            "point_partner_barcode_failure",
            "memberinfo_read_point",
            "idinfo_read_encrypted_easyid",
            "point_partner_mail_magazine",
            "90days@Access",
            "365days@Refresh"})
    );
    public static final HashSet contentScopes = new HashSet(
        Arrays.asList(new String[]{
            "point_partner_barcode",
            "point_partner_barcode_failure",
            "memberinfo_read_point",
            "idinfo_read_encrypted_easyid",
            "point_partner_mail_magazine",
            "90days@Access",
            "point_partner_content",
            "365days@Refresh"})
    );

}
