package com.cytavel.scancode.entity;

/**
 * One scanned code: its text and where it sits on the preview, as fractions (0..1) of the
 * preview's width and height as the screen shows it.
 */
public class ScanResult {

    private final String text;
    private final float x;
    private final float y;

    public ScanResult(String text, float x, float y) {
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
