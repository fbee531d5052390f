/*
 * Abstract base for one catalog node in an expandable multi-level list, carrying the node's text,
 * score, lock, media and ordering fields and keeping its child nodes in mSubItems. Gson fills the
 * children from the child_catalog_list key. Level and item type come from the com.chad.library
 * interfaces and are left to subclasses. The expanded flag lives in memory, starts false and is
 * read by the adapter through isExpanded and getSubItems. The sub-item helpers all accept a null
 * child list: they create it on insert and return null, -1 or false on lookup, so a node parsed
 * without children acts as a leaf until one is added.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.knowledgemap;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class CatalogLevelBaseEntity<T> implements IExpandable<T>, MultiItemEntity, Serializable {
    /**
     * When the JSON lacks child_catalog_list this stays null, and each helper below checks for
     * that before touching it.
     */
    @SerializedName("child_catalog_list")
    protected List<T> mSubItems;
    /**
     * In-memory expand state for the list UI, separate from the if_expand value; nothing here
     * keeps the two in step.
     */
    private boolean mExpanded = false;
    private int score;
    private int sort;
    private int study_status;
    private int reward_gold_count;
    private int standard_score;
    private int lock;
    private String image_url;
    private String catalog_zh_text;
    private int catalog_type;
    private long parent_catalog_id;
    private long catalog_id;
    private int if_expand;
    private int course_type;
    private int play_count;
    private String video_image_url;
    private long last_modify_time;
    private long image_id;
    private String catalog_en_text;
    private long add_time;
    private String video_url;
    public int module_id;
    public int video_played;//视频播放状态
    public List<Integer> module_id_list;
    public long getAdd_time() {
        return add_time;
    }
    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getCatalog_en_text() {
        return catalog_en_text;
    }
    public void setCatalog_en_text(String catalog_en_text) {
        this.catalog_en_text = catalog_en_text;
    }
    public long getImage_id() {
        return image_id;
    }
    public void setImage_id(long image_id) {
        this.image_id = image_id;
    }
    public long getLast_modify_time() {
        return last_modify_time;
    }
    public void setLast_modify_time(long last_modify_time) {
        this.last_modify_time = last_modify_time;
    }
    public int getModule_id() {
        return module_id;
    }
    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }
    public int getVideo_played() {
        return video_played;
    }
    public void setVideo_played(int video_played) {
        this.video_played = video_played;
    }
    public String getVideo_image_url() {
        return video_image_url;
    }
    public void setVideo_image_url(String video_image_url) {
        this.video_image_url = video_image_url;
    }

    public int getPlay_count() {
        return play_count;
    }
    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }
    public int getCourse_type() {
        return course_type;
    }
    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public int getIf_expand() {
        return if_expand;
    }

    public void setIf_expand(int if_expand) {
        this.if_expand = if_expand;
    }

    public long getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(long catalog_id) {
        this.catalog_id = catalog_id;
    }

    public long getParent_catalog_id() {
        return parent_catalog_id;
    }

    public void setParent_catalog_id(long parent_catalog_id) {
        this.parent_catalog_id = parent_catalog_id;
    }

    public int getCatalog_type() {
        return catalog_type;
    }

    public void setCatalog_type(int catalog_type) {
        this.catalog_type = catalog_type;
    }

    public String getCatalog_zh_text() {
        return catalog_zh_text;
    }

    public void setCatalog_zh_text(String catalog_zh_text) {
        this.catalog_zh_text = catalog_zh_text;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getStandard_score() {
        return standard_score;
    }

    public void setStandard_score(int standard_score) {
        this.standard_score = standard_score;
    }

    public int getReward_gold_count() {
        return reward_gold_count;
    }

    public void setReward_gold_count(int reward_gold_count) {
        this.reward_gold_count = reward_gold_count;
    }

    public int getStudy_status() {
        return study_status;
    }

    public void setStudy_status(int study_status) {
        this.study_status = study_status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it change this node's
     * children.
     */
    @Override
    public List<T> getSubItems() {
        return mSubItems;
    }

    /**
     * True only for a non-null, non-empty list; getSubItem depends on this check to avoid
     * dereferencing null.
     */
    public boolean hasSubItem() {
        return mSubItems != null && mSubItems.size() > 0;
    }

    public void setSubItems(List<T> subItems) {
        this.mSubItems = subItems;
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing, for example position 3 on a
     * three-item list gives null. A null result can also mean the stored element itself is null.
     */
    public T getSubItem(int position) {
        if (hasSubItem() && position >= 0 && position < mSubItems.size()) {
            return mSubItems.get(position);
        } else {
            return null;
        }
    }

    /**
     * Matches with List.indexOf, so equality uses equals and the first match wins; -1 covers both
     * a null list and an absent item.
     */
    public int getSubItemPosition(T subItem) {
        return mSubItems != null ? mSubItems.indexOf(subItem) : -1;
    }

    /**
     * Creates the list on first insert, so a node parsed without children can still gain some; the
     * item is always appended at the end.
     */
    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    /**
     * Inserts at position only when it lies inside the current list, 0 to size-1. Any other
     * position, including size itself, a negative value or a null list, falls back to appending.
     * On a two-item list, position 1 inserts between the two items, while 2 or 5 appends.
     */
    public void addSubItem(int position, T subItem) {
        if (mSubItems != null && position>=0 && position < mSubItems.size()){
            mSubItems.add(position, subItem);
        }else {
            addSubItem(subItem);
        }
    }

    /**
     * Null-safe membership test that compares with equals.
     */
    public boolean contains(T subItem) {
        return mSubItems != null && mSubItems.contains(subItem);
    }

    /**
     * Removes only the first element equal to subItem; returns false for a null list or when
     * nothing matches.
     */
    public boolean removeSubItem(T subItem) {
        return mSubItems != null && mSubItems.remove(subItem);
    }

    /**
     * Index removal that returns false instead of throwing for a null list or an index outside 0
     * to size-1; when T is Integer, an int argument resolves to this overload.
     */
    public boolean removeSubItem(int position) {
        if (mSubItems != null && position>=0 && position < mSubItems.size()){
            mSubItems.remove(position);
            return true;
        }
        return false;
    }
}
