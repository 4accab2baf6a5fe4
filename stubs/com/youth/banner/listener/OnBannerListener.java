/*
 * Stand-in for the banner library's click listener (com.youth.banner 1.4), which no registry here
 * serves: called with the 0-based position of the tapped page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
