/* Stand-in for the AMap track SDK: asks the server to create a terminal of this name. */
package com.amap.api.track.query.model;

public class AddTerminalRequest {
    public final String terminalName;
    public final long serviceId;

    public AddTerminalRequest(String terminalName, long serviceId) {
        this.terminalName = terminalName;
        this.serviceId = serviceId;
    }
}
