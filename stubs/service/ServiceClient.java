// Stand-in for a Play services client (not served on Maven Central) whose service takes one-way
// requests (DispatchAdapter kind 7).
package service;

import client.BaseClient;

public class ServiceClient extends BaseClient {
}
