package com.google.android.gms.safetynet;

import java.util.List;

/**
 * Stand-in for the answers of Google's SafetyNet API.
 */
public interface SafetyNetApi {

    class AttestationResponse {
        private final String jwsResult;

        public AttestationResponse(String jwsResult) {
            this.jwsResult = jwsResult;
        }

        public String getJwsResult() {
            return jwsResult;
        }
    }

    class VerifyAppsUserResponse {
        private final boolean enabled;

        public VerifyAppsUserResponse(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isVerifyAppsEnabled() {
            return enabled;
        }
    }

    class HarmfulAppsResponse {
        private final long lastScanTimeMs;
        private final List<HarmfulAppsData> harmfulApps;

        public HarmfulAppsResponse(long lastScanTimeMs, List<HarmfulAppsData> harmfulApps) {
            this.lastScanTimeMs = lastScanTimeMs;
            this.harmfulApps = harmfulApps;
        }

        public long getLastScanTimeMs() {
            return lastScanTimeMs;
        }

        public List<HarmfulAppsData> getHarmfulAppsList() {
            return harmfulApps;
        }
    }

    class RecaptchaTokenResponse {
        private final String tokenResult;

        public RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}
