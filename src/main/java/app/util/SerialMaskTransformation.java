package app.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the typed serial in capitals, the form it is saved in (a-z are displayed as A-Z). Only
 * the display changes: the field's text stays as typed.
 */
public class SerialMaskTransformation extends ReplacementTransformationMethod {
    /**
     * Keep LOWER and UPPER the same length and order: each character is replaced by the one at the
     * same index in the other array.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
