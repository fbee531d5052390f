/* Stand-in for UMeng Share (com.umeng.socialize), not served by the registry: one platform's share content. */
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareContent {
    public BaseMediaObject mMedia;
}
