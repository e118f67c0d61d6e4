/*
 * A single callback through which those screens hand back their final check answer.
 */
package api;

import authmodel.AuthCheckParams;

/** Receives the outcome of the partner's terms and SMS verification screens. */
public interface RpcManagerApi {
    void handleAuthResult(AuthCheckParams params);
}
