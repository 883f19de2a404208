// Stand-in for Fast Android Networking's Priority, written from this app's calls (only the values
// it uses). This stand-in sends every request the same way; the priority is not used.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    HIGH
}
