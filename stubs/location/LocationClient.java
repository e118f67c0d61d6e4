// Stand-in for Play services' location client (not served on Maven Central): bound to the location
// service, whose settings check DispatchAdapter sends.
package location;

import client.BaseClient;

public class LocationClient extends BaseClient {
}
