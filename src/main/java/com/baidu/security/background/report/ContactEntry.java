/*
 * Mutable holder for a kind code, a label and a count, with no behaviour of its own.
 */
package com.baidu.security.background.report;

public class ContactEntry {
    public int kind;
    public String label;
    public int count;
}
