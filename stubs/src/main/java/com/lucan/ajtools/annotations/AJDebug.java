package com.lucan.ajtools.annotations;

import com.lucan.ajtools.tag.AJTag;

/** Stand-in for a debug tool's annotations (not served): marks a value a debug build may tune. */
public @interface AJDebug {
    String value() default "";

    AJTag type() default AJTag.STRING;
}
