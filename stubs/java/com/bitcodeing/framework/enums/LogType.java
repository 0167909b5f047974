// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.enums;

/**
 * The level of a CommonLogger entry.
 */
public enum LogType {
    INFO, WARNING, ERROR
}
