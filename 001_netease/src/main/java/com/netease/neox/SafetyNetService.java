/*
 * Runs four Google Play Services SafetyNet requests: device attestation, the Verify Apps prompt,
 * the harmful-app list and reCAPTCHA. Most outcomes go to native code as a JSON string through
 * NativeInterface.NativeOnExtendFuncCall, with "methodId" set to "safetynet_callback", "func"
 * naming the event and "result" carrying the payload. Each request is asynchronous, so its outcome
 * comes later through a listener, never as a return value. The attestation result is kept in
 * mResult, which the host must save through onSaveInstanceState and restore with onCreate and then
 * onResume. The harmful-app listing is only logged.
 */
package com.netease.neox;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.HarmfulAppsData;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class SafetyNetService  {
    private static final String TAG = "SafetyNetSample";

    /**
     * Bundle key under which onSaveInstanceState stores mResult and onCreate looks for it.
     */
    private static final String BUNDLE_RESULT = "result";

    /**
     * Holds a result restored by onCreate until onResume moves it into mResult; null means there
     * is nothing waiting.
     */
    private String mPendingResult;

    /**
     * Last attestation JWS. The success listener sets it, an attestation failure sets it back to
     * null, and a restored value also lands here.
     */
    private String mResult;

    /**
     * SecureRandom supplies the 24 unpredictable bytes that start each nonce.
     */
    private final Random mRandom = new SecureRandom();

    public void onCreate(Bundle savedInstanceState) {
         if (savedInstanceState != null) {
            // Without the key, mPendingResult keeps whatever it held before rather than being set
            // to null.
            if (savedInstanceState.containsKey(BUNDLE_RESULT)) {
                mPendingResult = savedInstanceState.getString(BUNDLE_RESULT);
            }
        }

        Log.i(TAG, "SafetyNet onCreate.");
    }

    public void onResume() {
         if (mPendingResult != null) {
            // The pending value is consumed only once: nulling it keeps a later onResume from
            // copying and logging it again.
            mResult = mPendingResult;
            mPendingResult = null;

            Log.d(TAG, "SafetyNet result:\n" + mResult + "\n");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // mResult may be null here. The key is then still present with a null value, so onCreate
        // leaves mPendingResult null.
        outState.putString(BUNDLE_RESULT, mResult);
    }


    /*
     * Sends a SafetyNet API request for attestation.
     */
    public void sendSafetyNetRequest(final Context context, String key, String api_key) {
        Log.i(TAG, "Sending SafetyNet API request.");
        // Check for an up-to-date version of Google Play Services.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, such as services missing, disabled or out of date,
        // reports attestationFailure with a fixed message and returns before SafetyNet is
        // contacted.
        if(status != ConnectionResult.SUCCESS) {
           {
               JSONObject root = new JSONObject();
               try {
                   root.put("methodId", "safetynet_callback");
                   root.put("func", "attestationFailure");
                   root.put("result", "google version too low");
                   // Sends
                   // {"methodId":"safetynet_callback","func":"attestationFailure","result":"google
                   // version too low"}. The other native callbacks here use the same three keys.
                   NativeInterface.NativeOnExtendFuncCall(root.toString());
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
           return;
        }

        // Because of the random prefix, two requests with the same key get different nonces. For
        // example, a 10-byte key gives a 34-byte nonce.
        byte[] nonce = getRequestNonce(key);

        SafetyNetClient client = SafetyNet.getClient(context);
        // The call returns at once; the response arrives later on mSuccessListener or
        // mFailureListener, and api_key is passed through unchanged.
        Task<SafetyNetApi.AttestationResponse> task = client.attest(nonce, api_key);
        task.addOnSuccessListener(mSuccessListener)
                .addOnFailureListener(mFailureListener);
    }


    /**
     * Builds a request nonce from 24 random bytes followed by the bytes of the given key.
     *
     * @return the nonce, or null if it could not be written
     */
    private byte[] getRequestNonce(String key) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        byte[] nonce = new byte[24];
        mRandom.nextBytes(nonce);

        try {
            bytes.write(nonce);
            // String.getBytes() with no argument encodes the key in the platform default charset.
            bytes.write(key.getBytes());
        } catch (IOException e) {
            // OutputStream.write declares IOException, so the catch is needed for the call to
            // compile.
            return null;
        }

        return bytes.toByteArray();
    }


    /**
     * Stores the JWS string in mResult and forwards it to native code unchanged as
     * attestationSuccess.
     */
    private OnSuccessListener<SafetyNetApi.AttestationResponse> mSuccessListener =
            new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                @Override
                public void onSuccess(SafetyNetApi.AttestationResponse response) {
                    // Indicates communication with the service was successful.
                    mResult = response.getJwsResult();
                    Log.d(TAG, "Success! SafetyNet result:\n" + mResult + "\n");

                    // If building or sending the JSON throws, the error is only printed and native
                    // code gets no callback.
                    try {
                        JSONObject root = new JSONObject();
                        root.put("methodId", "safetynet_callback");
                        root.put("func", "attestationSuccess");
                        root.put("result", mResult);
                        NativeInterface.NativeOnExtendFuncCall(root.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };

    /**
     * Clears mResult, logs the error and reports attestationFailure with the exception message.
     */
    private OnFailureListener mFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            // An error occurred while communicating with the service.
            mResult = null;

            // For an ApiException the log shows the status code's name and message. Any other
            // exception logs only getMessage().
            if (e instanceof ApiException) {
                // An error with the Google Play Services API contains some additional details.
                ApiException apiException = (ApiException) e;
                Log.d(TAG, "Error: " +
                        CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()) + ": " +
                        apiException.getStatusMessage());
            } else {
                // A different, unknown type of error occurred.
                Log.d(TAG, "ERROR! " + e.getMessage());
            }

            try {
                JSONObject root = new JSONObject();
                root.put("methodId", "safetynet_callback");
                root.put("func", "attestationFailure");
                // getMessage() can be null. JSONObject.put with a null value leaves no "result"
                // key, so native code then gets only methodId and func.
                root.put("result", e.getMessage());
                NativeInterface.NativeOnExtendFuncCall(root.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Asks the user to enable Verify Apps. Only negative outcomes reach native code: "userdeny"
     * when the user declines and "systemError" when the task fails. Consent is only logged.
     */
    public void enableVerifyApp(final Context context){
        Log.i(TAG, "EnableVerifyApp.");
        SafetyNet.getClient(context).enableVerifyApps()
        .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>() {
                @Override
                public void onComplete(Task<SafetyNetApi.VerifyAppsUserResponse> task) {
                    if (task.isSuccessful()) {
                    SafetyNetApi.VerifyAppsUserResponse result = task.getResult();
                    if (result.isVerifyAppsEnabled()) {
                        Log.d("MY_APP_TAG", "The user gave consent to enable the Verify Apps feature.");
                    } else {
                        Log.d("MY_APP_TAG", "The user didn't give consent to enable the Verify Apps feature.");
                        try {
                            JSONObject root = new JSONObject();
                            root.put("methodId", "safetynet_callback");
                            root.put("func", "verifyFailure");
                            root.put("result", "userdeny");
                            NativeInterface.NativeOnExtendFuncCall(root.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                }
                } else {
                // A general error occurred.
                    Log.e("MY_APP_TAG", "A general error occurred.");
                    try {
                        JSONObject root = new JSONObject();
                        root.put("methodId", "safetynet_callback");
                        root.put("func", "verifyFailure");
                        root.put("result", "systemError");
                        NativeInterface.NativeOnExtendFuncCall(root.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reads SafetyNet's list of potentially harmful installed apps and logs the package, SHA-256
     * and category of each. Nothing is sent to native code on either branch.
     */
    public void listHarmfulApps(final Context context){
        Log.i(TAG, "listHarmfullApps.");
        SafetyNet.getClient(context).listHarmfulApps()
                .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.HarmfulAppsResponse>() {
                    @Override
                    public void onComplete(Task<SafetyNetApi.HarmfulAppsResponse> task) {
                        Log.d(TAG, "Received listHarmfulApps() result");
                        if (task.isSuccessful()) {
                            SafetyNetApi.HarmfulAppsResponse result = task.getResult();
                            result.getLastScanTimeMs();
                            List<HarmfulAppsData> harmfulApps = result.getHarmfulAppsList();
                            // An empty list means no known harmful apps. Failures go to the else
                            // branch below, which only logs.
                            if (harmfulApps.isEmpty()) {
                                Log.d("MY_APP_TAG", "There are no known potentially harmful apps installed.");
                            } else {
                                Log.e("MY_APP_TAG", "Potentially harmful apps are installed!");
                                for (HarmfulAppsData harmfulApp : harmfulApps) {
                                    Log.e("MY_APP_TAG", "Information about a harmful app:");
                                    Log.e("MY_APP_TAG", "  APK: " + harmfulApp.apkPackageName);
                                    Log.e("MY_APP_TAG", "  SHA-256: " + harmfulApp.apkSha256);
                                    Log.e("MY_APP_TAG", "  Category: " + harmfulApp.apkCategory);
                                }
                            }
                        } else {
                            // A general error occurred
                            Log.d("MY_APP_TAG", "An error occurred. Call isVerifyAppsEnabled() to ensure that the user has consented.");
                        }
                    }
                });
    }

    public void verifyWithRecaptcha(Context context){
        Log.i(TAG, "VerifyWithRecaptcha.");
        SafetyNetClient client = SafetyNet.getClient(context);
        // Requests a reCAPTCHA token for the fixed site key string; the outcome goes to the two
        // reCAPTCHA listener fields.
        Task<SafetyNetApi.RecaptchaTokenResponse> task = client.verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY");
        task.addOnSuccessListener(mRecaptchaSuccessListener)
                .addOnFailureListener(mRecaptchaFailureListener);
    }


     private OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> mRecaptchaSuccessListener =
             new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                        String userResponseToken = response.getTokenResult();
                        // The token is logged only when non-empty, but recaptchaSuccess is sent
                        // either way, even with an empty token.
                        if ( !userResponseToken.isEmpty()) {
                            Log.d(TAG, "Success: " + userResponseToken);
                        }
                        try {
                            JSONObject root = new JSONObject();
                            root.put("methodId", "safetynet_callback");
                            root.put("func", "recaptchaSuccess");
                            root.put("result", userResponseToken);
                            NativeInterface.NativeOnExtendFuncCall(root.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
    };

    /**
     * Sends recaptchaFailure with the exception message, which may be null. It leaves mResult, the
     * last attestation, as it is.
     */
    private OnFailureListener mRecaptchaFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            // An error occurred while communicating with the service.

            if (e instanceof ApiException) {
                // An error with the Google Play Services API contains some additional details.
                ApiException apiException = (ApiException) e;
                Log.d(TAG, "Error: " +
                        CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()) + ": " +
                        apiException.getStatusMessage());
            } else {
            // A different, unknown type of error occurred.
                Log.d(TAG, "ERROR! " + e.getMessage());
            }
           try {
               JSONObject root = new JSONObject();
               root.put("methodId", "safetynet_callback");
               root.put("func", "recaptchaFailure");
               root.put("result", e.getMessage());
               NativeInterface.NativeOnExtendFuncCall(root.toString());
           } catch (Exception ex) {
               ex.printStackTrace();
           }
        }
    };

}
