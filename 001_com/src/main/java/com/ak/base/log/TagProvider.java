/*
 * Set through Logger.setTagProvider; Logger asks for the tag on every log call.
 */
package com.ak.base.log;

/** Names the log tag of the SDK that uses the Logger. */
public interface TagProvider {
    String getSdkTag();
}
