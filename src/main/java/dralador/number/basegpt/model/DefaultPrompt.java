/*
 * Plain holder pairing a prompt id with its text.
 */
package dralador.number.basegpt.model;

public class DefaultPrompt {
    public String id, text;
}
