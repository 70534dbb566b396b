/*
 * Runs a blocking HTTPS GET against the URL that a subclass supplies through getUrl, and returns
 * the body as a string. loadRequest wraps the call in an Observable. Subscribing the shared
 * requestObserver to it sends the outcome to the RequestListener: onSuccess gets the body, and
 * every exception becomes onFailure with one connection error code. A 401 response is not an
 * error. It comes back as an empty string.
 */
package io.pelradex.sdk.ads.core.request;

import android.content.Context;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

public abstract class BaseRequest {

    protected Context context;

    protected RequestType requestType;

    protected AdType adType;

    protected RequestListener requestListener;

    public BaseRequest(Context context, AdType adType, RequestType requestType, RequestListener requestListener) {
        this.context = context;
        this.adType = adType;
        this.requestType = requestType;
        this.requestListener = requestListener;
    }

    /**
     * Override this method to add url parameters for a request
     * @return a url, cannot be null or empty
     */
    public abstract String getUrl();

    /**
     * Performs network request.
     * @throws IOException
     * @throws NullPointerException
     */
    private String makeRequestCall() throws IOException {
        // Declared outside the try so that the finally block can disconnect it on every exit path,
        // including the early 401 return.
        HttpsURLConnection urlConnection = null;

        String result = "";
        try {
            int responseCode;
            String url = getUrl();
            // The thrown NullPointerException, like every other exception here, reaches
            // loadRequest and is sent on as onError.
            if (url == null || url.isEmpty()) {
                LoggingUtilAds.d("Request url is null or empty. Canceling request");
                throw new NullPointerException();
            }

            LoggingUtilAds.d("Making network request with Url: " + url);
            URL requestUrl = new URL(url);

            urlConnection = (HttpsURLConnection) requestUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            // The timeouts are in milliseconds: 4 s to connect and 8 s for each read.
            urlConnection.setReadTimeout(8000);
            urlConnection.setConnectTimeout(4000);
            urlConnection.setDoInput(true);
            // getResponseCode is what actually sends the request and waits for the status line.
            responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                result = readInputStreamToString(urlConnection);

            } else {

                InputStream errorIn = urlConnection.getErrorStream();
                Scanner errorScanner = new Scanner(errorIn);
                // The delimiter \Z matches end of input, so next() returns the whole error body as
                // one token. An empty body makes next() throw NoSuchElementException.
                errorScanner.useDelimiter("\\Z");
                String error = errorScanner.next();

                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    LoggingUtilAds.w("Response error: " + error);
                    // For a 401 the subscriber gets onNext("") followed by onComplete, not an
                    // error.
                    return "";
                } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_UNAVAILABLE ||
                        responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    // 502, 503 and 504 become ConnectException, and every other non-200 code
                    // becomes IOException. requestObserver treats both the same way.
                    throw new ConnectException( "\n" + error);
                } else {
                    throw new IOException("Response code " + responseCode + "\n" + error);
                }

            }
            return result;
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the InputStream from an HttpURLConnection, and returns a string with its content.
     */
    private String readInputStreamToString(HttpURLConnection connection) {
        String result;
        InputStream inputStream = null;
        StringBuilder sb=new StringBuilder();

        try {

            inputStream = new BufferedInputStream(connection.getInputStream());

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = bufferedReader.readLine()) != null)
                sb.append(line);

            result = sb.toString();

        } catch (Exception e) {
            LoggingUtilAds.i("Error reading InputStream");
            // A read failure yields null instead of throwing. The RxJava 2 emitter rejects a null
            // onNext and reports it as an error.
            result = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LoggingUtilAds.i("Error closing InputStream");
                }
            }
        }

        return result;
    }

    /**
     * The Observable is cold: each subscription runs the request again, on whatever thread
     * subscribes, unless the caller sets a scheduler.
     */
    public Observable<String> loadRequest(){

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) {
                try {
                    observableEmitter.onNext(makeRequestCall());
                    observableEmitter.onComplete();
                } catch (Exception ex) {
                    observableEmitter.onError(ex);
                }
            }
        });
    }

    /**
     * This is a single shared instance. A null requestListener silently drops both success and
     * failure.
     */
    public Observer<String> requestObserver = new Observer<String>() {
        @Override
        public void onSubscribe(@NonNull Disposable d) {

        }

        @Override
        public void onNext(@NonNull String s) {
            if(requestListener != null){
                requestListener.onSuccess(s);
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            e.printStackTrace();
            if(requestListener != null){
                // The cause is only printed. Listeners see ConnectionError whatever the exception
                // was.
                requestListener.onFailure(ErrorCodes.ConnectionError);
            }
        }

        @Override
        public void onComplete() {

        }
    };

}
