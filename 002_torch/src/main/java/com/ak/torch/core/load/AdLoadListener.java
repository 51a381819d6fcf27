/*
 * A callback contract for ad loads: onAdLoadedInstantly may deliver ads before their materials are
 * cached, onAdLoaded delivers them once loaded, and onLoadFailed gives a code and message with the
 * cache context.
 */
package com.ak.torch.core.load;

/**
 * Told of loaded ads: at once (before their materials are cached) or once loaded, or of a failure
 * with whether cached ads were used and how.
 */
public interface AdLoadListener<T> {
    /** The ads with how they were cached (cacheNetType) and whether caching goes on. */
    class Result<T> {
        public T data;
        public int cacheNetType;
        public boolean isCaching;

        public Result(boolean isCaching, int cacheNetType, T data) {
            this.isCaching = isCaching;
            this.cacheNetType = cacheNetType;
            this.data = data;
        }

        /**
         * Same fields with the first two parameters swapped, so callers can pass them in either
         * order; it delegates to the other constructor.
         */
        public Result(int cacheNetType, boolean isCaching, T data) {
            this(isCaching, cacheNetType, data);
        }
    }

    void onAdLoaded(Result<T> result);

    void onAdLoadedInstantly(Result<T> result);

    void onLoadFailed(int cacheNetType, boolean isCaching, int code, String msg);
}
