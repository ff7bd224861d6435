/*
 * Holder for an image request: prompt text in three forms, language, style, quality, page, user
 * identity, tokens and premium or pro flags.
 */
package dralador.number.basegpt.model;

import java.util.Date;

public class ImagePrompt {
    public String text;
    public String translatedText;
    public String imagePrompt;
    public String language;

    public String app;

    public String token, style, imageToProcess, quality;

    public String proUserId;
    public String proUserToken;

    public String email;

    public String deviceId;
    public Date date;

    public int page;
    public boolean isPremiumUser;
    public boolean isProUser;

}
