package com.example.randomdrops.enums;

/**
 * How each drop is given: the items as they are, each as a full stack, or nine full stacks of the
 * first item's material.
 */
public enum DropMode {
    NORMAL,
    STACKS,
    LINE
}
