/*
 * An ad that carries a linked image along with its extra JSON.
 */
package com.ak.torch.base.api;

import org.json.JSONObject;

/** An ad with a linked image shown beside it. */
public interface AdDrawables {
    String getLinkedImage();

    boolean hasLinkedImage();

    JSONObject getExtJson();
}
