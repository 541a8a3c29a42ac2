/*
 * Stand-in for Google ML Kit's Text (com.google.mlkit.vision.text.Text): not served here.
 */
package com.google.mlkit.vision.text;

public class Text {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
