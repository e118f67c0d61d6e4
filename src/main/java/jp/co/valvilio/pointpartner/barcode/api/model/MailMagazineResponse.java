package jp.co.valvilio.pointpartner.barcode.api.model;

/**
 * The MailMagazinePermission API's answer. The caller reads nothing from it: a failed subscription
 * (a result_code other than "0") has already been turned into an RPCSDKException, so its arrival
 * means the subscription was recorded.
 */
public class MailMagazineResponse {
}
