// Stand-in for Merlin's MerlinBuilder.
package com.novoda.merlin;

import android.content.Context;

public class MerlinBuilder {
    public MerlinBuilder withConnectableCallbacks() {
        return this;
    }

    public MerlinBuilder withDisconnectableCallbacks() {
        return this;
    }

    public Merlin build(Context context) {
        return new Merlin(context);
    }
}
