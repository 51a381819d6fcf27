/*
 * Holds what one load produced, with a status, the ad on success, or an error code and message.
 */
package com.ak.torch.base.data;

/** The outcome of a load: its status, the ad, or the error code and message. */
public class AdLoadResult<T> {
    public enum Status { SUCCESS, FAILED, EMPTY }

    public Status status;
    public T ad;
    public int errorCode;
    public String errorMessage;
}
