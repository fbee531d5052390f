/*
 * Request for one page of albums; AlbumFragment.loadData fills in id, type and the inherited
 * page_no and page_size.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqAlbum extends BaseReqEntity {
    public int id;
    public int type;
}
