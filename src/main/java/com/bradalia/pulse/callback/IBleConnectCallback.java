/*
 * Declares four no-argument callbacks for connection events, without implementing them.
 */
package com.bradalia.pulse.callback;

public interface IBleConnectCallback {

    void startConnect();

    void connectSuccess();

    void connectFailure();

    void notFoundDevice();

}
