// Stand-in for the Appnext ad SDK's callback; ad services are not rebuilt here.
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
