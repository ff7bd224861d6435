/*
 * Base chat message holding text, sender, a Type and a creation time.
 */
package dralador.number.basegpt.model;

import java.util.Date;

public class BaseMessage {
    public String text;
    public long createdAt;
    public String sender;

    public Type type;

    public BaseMessage() {

    }
    public BaseMessage(String text, Type type ) {
        this.text = text;
        this.type = type;
        // Epoch milliseconds at construction; the no-argument constructor leaves it at 0.
        this.createdAt = new Date().getTime();
    }
    public enum Type {
        USER, BOT, ACTION, LOADING, VOICE_INPUT
    }


}
