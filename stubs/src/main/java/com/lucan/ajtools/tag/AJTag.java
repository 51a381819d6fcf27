package com.lucan.ajtools.tag;

/** Stand-in for a debug tool's annotations (not served): the type of a tunable value. */
public enum AJTag {
    STRING, INT
}
