/*
 * Models one row in an expandable catalog list. AbstractExpandableItem from the adapter library
 * supplies the expand state and sub-items, while getItemType returns myItemType to pick the row
 * layout. The separate type field marks a catalog entry versus a knowledge point, and the purview,
 * question and word-count fields carry server data.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class KnowledgeEntity extends AbstractExpandableItem<KnowledgeEntity>
        implements MultiItemEntity {

    final public static int TYPE_CATOLOG=1;
    final public static int TYPE_KNOWLEDGE=2;

    final public static int PURVIEW_FREE=1;
    final public static int PURVIEW_VIP=2;

    final public static int HAS_QUESTION=1;


    final public static int TYPE_FIRST = 1;
    final public static int TYPE_SECOND = 2;
    final public static int TYPE_THIRD = 3;
    final public static int TYPE_FOURTH = 4;

    /**
     * Defaults to TYPE_CATOLOG (1), so a row is treated as a catalog row until setMyItemType
     * changes it; TYPE_FIRST to TYPE_FOURTH reuse the values 1 to 4.
     */
    public int myItemType=TYPE_CATOLOG;


    public String content;//目录
    public boolean showGray;

    public int type;//  1是目录   2是知识点
    /**
     * purview : 2
     * video_url :
     * study_count:2,学习次数
     * parent_resouce_id:1,父id
     * if_has_question:0, //是否有课后练习
     * word_count:1,单词数
     * important_word_count:1,重点单词数
     */

    public int purview=1;
    public int resource_id;//对应的知识点Id
    public List<KnowledgeEntity> children_list;
    public String video_url;
    public int study_count;
    public int parent_resouce_id;

    public int if_has_question;
    public int word_count;
    public int important_word_count;
    public boolean showBottomLine=true;
    public boolean showTopLine=true;


    public KnowledgeEntity() {

    }

    public KnowledgeEntity(String content, int type, int resource_id) {
        this.content = content;
        this.type = type;
        this.resource_id = resource_id;
    }

    public void setMyItemType(int myItemType) {
        this.myItemType = myItemType;
    }

    @Override
    public int getItemType() {
        return myItemType;
    }

    /**
     * Every item reports level 0, whatever its depth in the tree.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
