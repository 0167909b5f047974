package com.bitcodeing.framework.enums;

/**
 * Stand-in for the app's base framework: the level of a CommonLogger entry.
 */
public enum LogType {
    INFO, WARNING, ERROR
}
