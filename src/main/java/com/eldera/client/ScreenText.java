package com.eldera.client;

/**
 * Colours are ARGB with full alpha.
 */
record ScreenText(String text, int color, boolean error) {
    static ScreenText empty() {
        return new ScreenText("", 0, false);
    }

    static ScreenText success(String text) {
        return new ScreenText(text, 0xFF247A36, false);
    }

    static ScreenText error(String text) {
        return new ScreenText(text, 0xFFB52B2B, true);
    }

    static ScreenText pending(String text) {
        return new ScreenText(text, 0xFF986400, false);
    }

    static ScreenText info(String text) {
        return new ScreenText(text, 0xFF315D91, false);
    }

    boolean visible() {
        // Empty text is never shown; errors are always shown, and other text only while status is
        // shown.
        return !this.text.isEmpty() && (this.error || ClientController.isStatusShown());
    }
}
