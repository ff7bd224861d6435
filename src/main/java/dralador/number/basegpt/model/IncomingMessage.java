/*
 * Plain holder for a received message's content and sender.
 */
package dralador.number.basegpt.model;

public class IncomingMessage {
    public String content;
    public String from;
}
