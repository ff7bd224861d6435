package dralador.number;

import android.content.Context;
import android.text.TextUtils;

public abstract class ApiKeyProvider {

    static String apiKey;

    /**
     * Decrypts with a key derived from the device id. On failure or an empty response, the last
     * cached value is returned, which is null before any success.
     */
    public static String getApiKey(Context context) {
        String imei = AppUtils.getImei(context);

        try {
            Entities.ApiKey apiKeyResponse = SpeechPlayer.fetchApiKey(context);

            if (apiKeyResponse != null && !TextUtils.isEmpty(apiKeyResponse.key)) {
                String decrypted = new AesCipher(imei).decrypt(apiKeyResponse.key);
                if (decrypted != null) {
                    apiKey = decrypted;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            ServerApi.logException(e1, "", context);
        }

        return apiKey;
    }
}
