// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustEvent (not served): an event token to track.
package com.adjust.sdk;

public class AdjustEvent {
    public final String eventToken;

    public AdjustEvent(String eventToken) {
        // Unlike the Adjust SDK's class, the token is not checked here.
        this.eventToken = eventToken;
    }
}
