/* Stand-in for youth banner (com.youth.banner), not served by the registry: page click callback. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
