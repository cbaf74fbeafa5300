// Stand-in for Merlin's Disconnectable.
package com.novoda.merlin;

public interface Disconnectable {
    void onDisconnect();
}
