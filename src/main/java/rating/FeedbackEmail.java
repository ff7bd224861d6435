package rating;

import android.content.Intent;
import android.net.Uri;

/**
 * The email that a low rating opens, to ask the user what to improve.
 */
public class FeedbackEmail {
    private final String address;
    private final String subject;
    private final String body;
    private final String chooserTitle;

    public FeedbackEmail(String address, String subject, String body, String chooserTitle) {
        this.address = address;
        this.subject = subject;
        this.body = body;
        this.chooserTitle = chooserTitle;
    }

    /**
     * An email app's compose screen, filled in; through a chooser when a chooser title is given.
     */
    public Intent toIntent() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return chooserTitle == null || chooserTitle.isEmpty() ? intent : Intent.createChooser(intent, chooserTitle);
    }
}
