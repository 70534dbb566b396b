/*
 * Turns one JSON ad server reply into typed fields for an html, vast or image creative, or into an
 * error state held in the inherited isError and error fields. The constructor reads "type", asks
 * validResponse whether every key that type needs is present, and only then copies the values into
 * fields that the getters expose. A reply with no "type" key, a failed key check, an error reply
 * or a JSONException all set isError and pick an ErrorCodes value. Callers should check the error
 * state before trusting any getter.
 */
package io.pelradex.sdk.ads.providers.improvedigital;

import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.BaseResponse;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default ImproveDigital basic response object, inherits from the Base Response object
 */
public class ImproveDigitalResponse extends BaseResponse {

    /**
     * Values copied from the reply. Which ones are set depends on type: only image sets clickUrl,
     * imageHeight and imageWidth, and only html and image set burl. A field that is not read keeps
     * its Java default of null or 0.
     */
    private String type;
    private String adm;
    private String clickUrl;
    private int height;
    private int width;
    private int imageHeight;
    private int imageWidth;
    private String burl;
    private float price;
    private String currency;
    private String cid;
    private String crid;

    /**
     * Default constructor
     * @param json Server response
     * @param requestType Type of request made
     */
    public ImproveDigitalResponse(String json, AdType requestType) {
        super(requestType);

        LoggingUtilAds.d("Improve Digital request type: " + requestType + " with response: " + json);

        // Bad JSON text, or a key whose value can't be converted (say "height":"abc" read with
        // getInt), throws a JSONException that is caught below and becomes InvalidResponse. Fields
        // assigned before the throw keep their values.
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("type")) {
                type = jsonObject.getString("type");

                // A "type" value other than the listed cases matches no branch, so nothing is
                // copied and the error fields are not touched here. "video" is matched but reads
                // nothing either.
                switch (type) {
                    case "html":
                        // validResponse only checks that the keys are present. A key holding the
                        // wrong kind of value still throws in the getX calls that follow.
                        if (validResponse(jsonObject, "html")) {
                            adm = jsonObject.getString("adm");
                            height = jsonObject.getInt("height");
                            width = jsonObject.getInt("width");
                            burl = jsonObject.getString("burl");
                            // The price is read as a double and narrowed to float, so for example
                            // 1.2345678901 is stored as about 1.2345679.
                            price = (float) jsonObject.getDouble("price");
                            currency = jsonObject.getString("currency");
                            cid = jsonObject.getString("cid");
                            crid = jsonObject.getString("crid");
                        } else {
                            isError = true;
                            error = ErrorCodes.InvalidResponse;
                        }
                        break;

                    case "video":
                        break;

                    // Same keys as html except burl, which a vast reply neither needs nor sets.
                    case "vast":
                        if (validResponse(jsonObject, "vast")) {
                            adm = jsonObject.getString("adm");
                            height = jsonObject.getInt("height");
                            width = jsonObject.getInt("width");
                            price = (float) jsonObject.getDouble("price");
                            currency = jsonObject.getString("currency");
                            cid = jsonObject.getString("cid");
                            crid = jsonObject.getString("crid");
                        } else {
                            isError = true;
                            error = ErrorCodes.InvalidResponse;
                        }
                        break;

                    case "image":
                        if (validResponse(jsonObject, "image")) {
                            adm = jsonObject.getString("adm");
                            clickUrl = jsonObject.getString("clickUrl");
                            height = jsonObject.getInt("height");
                            width = jsonObject.getInt("width");
                            imageHeight = jsonObject.getInt("imageHeight");
                            imageWidth = jsonObject.getInt("imageWidth");
                            burl = jsonObject.getString("burl");
                            price = (float) jsonObject.getDouble("price");
                            currency = jsonObject.getString("currency");
                            cid = jsonObject.getString("cid");
                            crid = jsonObject.getString("crid");
                        } else {
                            isError = true;
                            error = ErrorCodes.InvalidResponse;
                        }
                        break;

                    // isError is set before validation, so an error reply is an error either way.
                    // Only the cause differs: errorCode "NO_AD" gives NoFill, and any other code
                    // gives InvalidResponse.
                    case "error":
                        isError = true;

                        // Both errorCode and subErrorCode must be present. A reply with
                        // "errorCode":"NO_AD" but no subErrorCode therefore ends as
                        // InvalidResponse, not NoFill.
                        if (validResponse(jsonObject, "error")) {
                            // Get the Error Code
                            String errorCode = jsonObject.getString("errorCode");

                            if (errorCode.equals("NO_AD")) {
                                error = ErrorCodes.NoFill;
                            } else {
                                error = ErrorCodes.InvalidResponse;
                            }
                        } else {
                            error = ErrorCodes.InvalidResponse;
                        }

                        break;
                }
            } else {
                // With no "type" key there is no way to tell how to read the rest, so the whole
                // reply is rejected.
                isError = true;
                error = ErrorCodes.InvalidResponse;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isError = true;
            error = ErrorCodes.InvalidResponse;
        }
    }

    /**
     * Returns the ad markup of the ad
     * @return the adm for the ad
     */
    public String getAdm() {
        return adm;
    }

    /**
     * Returns the burl of the ad
     * @return the burl for the ad
     */
    public String getBurl() {
        return burl;
    }

    /**
     * Returns cid
     * @return cid
     */
    public String getCid() {
        return cid;
    }

    /**
     * Returns click url
     * @return click url
     */
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Returns crid
     * @return crid
     */
    public String getCrid() {
        return crid;
    }

    /**
     * Returns currency
     * @return currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Returns height
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns image height
     * @return image height
     */
    public int getImageHeight() {
        // Only set for image replies; for every other type this stays 0.
        return imageHeight;
    }

    /**
     * Returns image width
     * @return image width
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Returns price
     * @return price
     */
    public float getPrice() {
        return price;
    }

    /**
     * Returns type
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * Returns width
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Check if the response has all the keys required for its type
     *
     * @param jsonObject   Where to look the keys
     * @param responseType The response type
     * @return true if valid, false otherwise
     */
    @Override
    public boolean validResponse(JSONObject jsonObject, String responseType) {
        // Checks only that the keys exist, with has(), not that their values are usable. Each case
        // lists exactly the keys the constructor then reads for that type, so a reply that passes
        // here won't fail for lack of a key.
        switch (responseType) {
            case "vast":
                return jsonObject.has("adm") &&
                        jsonObject.has("height") &&
                        jsonObject.has("width") &&
                        jsonObject.has("price") &&
                        jsonObject.has("currency") &&
                        jsonObject.has("cid") &&
                        jsonObject.has("crid");

            case "html":
                return jsonObject.has("adm") &&
                        jsonObject.has("height") &&
                        jsonObject.has("width") &&
                        jsonObject.has("burl") &&
                        jsonObject.has("price") &&
                        jsonObject.has("currency") &&
                        jsonObject.has("cid") &&
                        jsonObject.has("crid");

            case "image":
                return jsonObject.has("adm") &&
                        jsonObject.has("clickUrl") &&
                        jsonObject.has("height") &&
                        jsonObject.has("width") &&
                        jsonObject.has("imageHeight") &&
                        jsonObject.has("imageWidth") &&
                        jsonObject.has("burl") &&
                        jsonObject.has("price") &&
                        jsonObject.has("currency") &&
                        jsonObject.has("cid") &&
                        jsonObject.has("crid");

            // subErrorCode is required here even though the constructor never reads it.
            case "error":
                return jsonObject.has("errorCode") &&
                        jsonObject.has("subErrorCode");
        }

        // Any responseType without a case here, such as "video", passes without any check.
        return true;
    }

}
