package io.pelradex.sdk.ads.utils.error;

/**
 * Reasons an ad request or display can fail
 */
public enum ErrorCodes {
    InvalidResponse("Invalid response"),
    NoFill("No fill"),
    ConnectionError("Connection error"),
    AssetDownload("Asset download failed");

    private final String name;

    ErrorCodes(String name) {
        this.name = name;
    }

    /**
     * Returns a readable name of the error
     * @return the error name
     */
    public String getName() {
        // Differs from name(): NoFill gives "No fill" here but "NoFill" from name().
        return name;
    }
}
