// Stand-in for Google's User Messaging Platform (UMP) debug settings: this machine has no consent
// service; only the debug geography is kept, as it decides whether consent is required.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    final int geography;

    ConsentDebugSettings(int geography) { this.geography = geography; }

    public interface DebugGeography {
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        int geography;

        public Builder(Context context) {}

        public Builder setDebugGeography(int geography) {
            this.geography = geography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) { return this; }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(geography); }
    }
}
