/*
 * Carries a word list, a dictation delay and an optional title between screens as a Parcelable.
 * Fields are written and read in the same order (list, delay, title), so changing one side without
 * the other corrupts the values that follow. Each WordInfo goes through its own CREATOR.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;

import java.util.List;

public class SkipWordInfo implements Parcelable {
    public List<WordInfo> wordInfoList;
    //听写延迟时间
    public int dictationDelayTime;
    public String title;


    public SkipWordInfo(List<WordInfo> wordInfoList, int dictationDelayTime) {
        this.wordInfoList = wordInfoList;
        this.dictationDelayTime = dictationDelayTime;
    }

    public SkipWordInfo() {
    }

    /**
     * Returns this, so the title can be chained onto the two-argument constructor, e.g. new
     * SkipWordInfo(list, 3).setTitle(t).
     */
    public SkipWordInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.wordInfoList);
        dest.writeInt(this.dictationDelayTime);
        dest.writeString(this.title);
    }

    protected SkipWordInfo(Parcel in) {
        this.wordInfoList = in.createTypedArrayList(WordInfo.CREATOR);
        this.dictationDelayTime = in.readInt();
        this.title = in.readString();
    }

    public static final Creator<SkipWordInfo> CREATOR = new Creator<SkipWordInfo>() {
        @Override
        public SkipWordInfo createFromParcel(Parcel source) {
            return new SkipWordInfo(source);
        }

        @Override
        public SkipWordInfo[] newArray(int size) {
            return new SkipWordInfo[size];
        }
    };
}
