/*
 * Chat message that carries one Actions.BaseAction; the one-argument constructor also marks it as
 * an ACTION message.
 */
package dralador.number.basegpt.model;

public class ActionMessage extends BaseMessage {
    public Actions.BaseAction action;
    public ActionMessage() {

    }
    public ActionMessage(Actions.BaseAction action) {
        this.action = action;
        this.type = Type.ACTION;
    }
}
