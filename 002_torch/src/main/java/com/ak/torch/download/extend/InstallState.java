/*
 * An immutable value holding a state code, its ad and an MD5. Instances come only from the
 * package-private create, so code outside this package can read them but not build them.
 */
package com.ak.torch.download.extend;

import com.ak.torch.base.data.AdBase;

/** An apk's install state for the host: state 3 = downloaded, not installed; with its ad and MD5. */
public final class InstallState {
    public final int state;
    public final AdBase ad;
    public final String md5;

    private InstallState(int state, AdBase ad, String md5) {
        this.state = state;
        this.ad = ad;
        this.md5 = md5;
    }

    static InstallState create(int state, AdBase ad, String md5) {
        return new InstallState(state, ad, md5);
    }
}
