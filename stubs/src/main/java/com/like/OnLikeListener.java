/* Stand-in for LikeButton (com.like), not served by the registry: told when the user likes or unlikes. */
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
