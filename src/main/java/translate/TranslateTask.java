package translate;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;

import dralador.number.service.YoutubeHelper;

/**
 * Translates a text in the background through the web translator that YoutubeHelper reads.
 * execute takes the text, its language ("auto" detects it) and the target language; the outcome
 * reaches the listener on the main thread.
 */
public class TranslateTask extends AsyncTask<String, Void, String> {

    public interface Listener {
        void onStart();

        void onTranslated(String text);

        void onError(Exception e);
    }

    /**
     * The listener's events under the names that the chat's managers use.
     */
    public interface Callback {
        void onPreExecute();

        void onSuccess(String text);

        void onError(Exception e);
    }

    private Listener listener;
    private Exception error;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCallback(Callback callback) {
        setListener(new Listener() {
            @Override
            public void onStart() {
                callback.onPreExecute();
            }

            @Override
            public void onTranslated(String text) {
                callback.onSuccess(text);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * A text whose language is already the target comes back as it is; an empty answer from the
     * translator is an error.
     */
    @Override
    protected String doInBackground(String... args) {
        String text = args[0];
        String from = args[1];
        String to = args[2];
        if (from.equals(to)) {
            return text;
        }
        try {
            String translated = new YoutubeHelper().fetchTitle(text, from, to);
            if (TextUtils.isEmpty(translated)) {
                throw new IOException("No translation of \"" + text + "\" to " + to);
            }
            return translated;
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String translated) {
        if (listener == null) {
            return;
        }
        if (translated != null) {
            listener.onTranslated(translated);
        } else {
            listener.onError(error);
        }
    }
}
