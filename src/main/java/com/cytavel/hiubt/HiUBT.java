package com.cytavel.hiubt;

/**
 * The tracking entry point under the name some screens use: HiUBT.getInstance() is the one
 * UbtTracker.
 */
public class HiUBT extends UbtTracker {
    private HiUBT() {
    }
}
