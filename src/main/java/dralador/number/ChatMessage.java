package dralador.number;

/**
 * One row of the trial chat lists (app.adapters.MessageAdapter): its text, whether the user sent
 * it, the time shown under it, and the spoken reply's audio, if any. Entities.ChatMessage is the
 * GPT chat's history pair, a different thing.
 */
public class ChatMessage {
    public int id;
    public String title;
    public boolean isOutgoing;
    /**
     * Set on every fifth row, from the item count when the row is added.
     */
    public boolean everyFifth;
    public String subtitle;
    public String audioUrl;

    public ChatMessage(int id, String title, boolean isOutgoing, boolean everyFifth, String subtitle) {
        this(id, title, isOutgoing, everyFifth, subtitle, null);
    }

    public ChatMessage(int id, String title, boolean isOutgoing, boolean everyFifth, String subtitle, String audioUrl) {
        this.id = id;
        this.title = title;
        this.isOutgoing = isOutgoing;
        this.everyFifth = everyFifth;
        this.subtitle = subtitle;
        this.audioUrl = audioUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public boolean isOutgoing() {
        return isOutgoing;
    }
}
