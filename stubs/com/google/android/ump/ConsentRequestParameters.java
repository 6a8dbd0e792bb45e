// Stand-in for Google's User Messaging Platform (UMP) request parameters: this machine has no
// consent service; only the debug settings are kept.
package com.google.android.ump;

public class ConsentRequestParameters {
    final ConsentDebugSettings debugSettings;

    ConsentRequestParameters(ConsentDebugSettings debugSettings) { this.debugSettings = debugSettings; }

    public static class Builder {
        ConsentDebugSettings debugSettings;

        public Builder setTagForUnderAgeOfConsent(boolean underAge) { return this; }

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters build() { return new ConsentRequestParameters(debugSettings); }
    }
}
