/*
 * Holds one letter of the alphabetical index together with its x and y position and its IndexView.
 * Equality compares only the letter, so two entries at different positions count as equal.
 */
package com.baidu.security.foreground.harassintercept;

final class IndexEntry {
    char letter;
    float x;
    float y;
    final IndexView view;

    public IndexEntry(IndexView view, char letter, float x, float y) {
        this.view = view;
        this.letter = letter;
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IndexEntry) {
            IndexEntry entry = (IndexEntry) obj;
            return letter == entry.letter;
        } else {
            return false;
        }
    }

    @Override
    public final String toString() {
        return new Character(letter).toString();
    }
}
