package dralador.number.basegpt.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import app.assistant.ApiClient;
import dralador.number.AppUtils;
import dralador.number.SpeechPlayer;
import dralador.number.basegpt.model.DefaultPrompt;
import translate.TranslateTask;

/**
 * The chat's language: the user's chosen language, the assistant's prompts in it (each prompt has
 * a code, and its English text is written in the code), translations of other texts into it, and
 * the screens that wait for the prompts of a new language.
 */
public class AppLanguageManager {
    private static AppLanguageManager instance;

    /**
     * Receives a translated text.
     */
    public interface TranslationCallback {
        void onTranslated(String text);
    }

    /**
     * Told that the prompts of the chosen language are ready; loaded is false when they could not
     * be fetched and the English texts stand.
     */
    public interface LanguageListener {
        void onLanguageReady(boolean loaded);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Object, LanguageListener> listeners = new WeakHashMap<>();
    /** Prompt texts by code, in promptsLanguage; null until they are loaded. */
    private Map<String, String> prompts;
    private String promptsLanguage;
    private boolean promptsFetched;
    /** The language whose prompts are loaded or being loaded. */
    private String chosenLanguage;
    private boolean loading;
    /** Translations of texts into chosenLanguage. */
    private final Map<String, String> translations = new HashMap<>();

    public static synchronized AppLanguageManager getInstance() {
        if (instance == null) {
            instance = new AppLanguageManager();
        }
        return instance;
    }

    /**
     * Registers the owner's listener, replacing one that the owner registered before. It is told
     * when the chosen language's prompts are ready, at once if they already are.
     */
    public void addListener(Context owner, LanguageListener listener) {
        boolean ready;
        boolean added;
        synchronized (this) {
            added = listeners.put(owner, listener) == null;
            ready = prompts != null && AppUtils.getUserLanguage(owner).equals(promptsLanguage);
        }
        Context host = owner;
        while (!(host instanceof Activity) && host instanceof ContextWrapper) {
            host = ((ContextWrapper) host).getBaseContext();
        }
        if (added && host instanceof Activity) {
            removeOnDestroy((Activity) host, owner);
        }
        if (ready) {
            boolean loaded = promptsFetched;
            handler.post(() -> listener.onLanguageReady(loaded));
        } else {
            loadPrompts(owner);
        }
    }

    /**
     * Drops the owner's listener when its screen is destroyed, since the listener usually holds
     * the owner and so keeps the weak key alive.
     */
    private void removeOnDestroy(Activity host, Context owner) {
        Application app = host.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == host) {
                    synchronized (AppLanguageManager.this) {
                        listeners.remove(owner);
                    }
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }

    /**
     * The user chose another language: its prompts are loaded, earlier translations dropped, and
     * the listeners told when the prompts are ready.
     */
    public void onLanguageChanged(Context context) {
        synchronized (this) {
            prompts = null;
            promptsLanguage = null;
            loading = false;
            translations.clear();
        }
        loadPrompts(context);
    }

    /**
     * Starts the chat over in the language just chosen.
     */
    public void restartWithLanguage(Context host) {
        VoiceChatManager.getInstance().clearSession();
        onLanguageChanged(host);
    }

    private void loadPrompts(Context context) {
        String language = AppUtils.getUserLanguage(context);
        synchronized (this) {
            if (loading && language.equals(chosenLanguage)) {
                return;
            }
            if (!language.equals(chosenLanguage)) {
                translations.clear();
            }
            chosenLanguage = language;
            loading = true;
        }
        ApiClient.getInstance().getPrompts(context, language, (response, e) ->
                onPromptsLoaded(language, response, e));
    }

    private void onPromptsLoaded(String language, String response, Exception error) {
        Map<String, String> loaded = new HashMap<>();
        boolean fetched = false;
        if (error == null) {
            try {
                DefaultPrompt[] list = new Gson().fromJson(response, DefaultPrompt[].class);
                if (list != null) {
                    for (DefaultPrompt prompt : list) {
                        if (prompt != null && prompt.id != null && prompt.text != null) {
                            loaded.put(prompt.id, prompt.text);
                        }
                    }
                    fetched = true;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        ArrayList<LanguageListener> waiting;
        synchronized (this) {
            if (!language.equals(chosenLanguage)) {
                // A newer language was chosen meanwhile; its own load tells the listeners.
                return;
            }
            loading = false;
            prompts = loaded;
            promptsLanguage = language;
            promptsFetched = fetched;
            waiting = new ArrayList<>(listeners.values());
        }
        boolean ready = fetched;
        for (LanguageListener listener : waiting) {
            handler.post(() -> listener.onLanguageReady(ready));
        }
    }

    /**
     * The text in the chosen language, if it is known now: the prompt of this code, an earlier
     * translation of the text, or the text itself when the chosen language is English. Null when
     * it still has to be translated.
     */
    public synchronized String translateText(String text, String code) {
        if (code != null && prompts != null && prompts.containsKey(code)) {
            return prompts.get(code);
        }
        if (translations.containsKey(text)) {
            return translations.get(text);
        }
        if ("en".equals(chosenLanguage)) {
            return text;
        }
        return null;
    }

    /**
     * The prompt of this code in the chosen language, else the text as given.
     */
    public String getText(String text, String code) {
        String known = translateText(text, code);
        return known != null ? known : text;
    }

    /**
     * The text in the chosen language when a translation is known, else as given.
     */
    public String localize(Context context, String text) {
        return getText(text, null);
    }

    /**
     * Translates the text into the chosen language and hands the result to the callback on the
     * main thread; on failure the callback gets the text as given.
     */
    public void translateAsync(String text, Context context, TranslationCallback callback) {
        String language = AppUtils.getUserLanguage(context);
        TranslateTask task = new TranslateTask();
        task.setListener(new TranslateTask.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTranslated(String translated) {
                synchronized (AppLanguageManager.this) {
                    if (language.equals(chosenLanguage)) {
                        translations.put(text, translated);
                    }
                }
                callback.onTranslated(translated);
            }

            @Override
            public void onError(Exception e) {
                callback.onTranslated(text);
            }
        });
        task.execute(text, "auto", language);
    }

    /**
     * Speaks the text in the chosen language; the callback hears when it ends.
     */
    public void speak(Context context, String text, SpeechPlayer.ResultCallback callback) {
        SpeechPlayer.speakText(text, context, false, callback);
    }
}
