/*
 * Vocabulary word with UK and US audio and phonetics, an importance flag and meanings grouped by
 * part of speech, plus three fields set on the client: changedMeaning, checked and audioUrl. It is
 * Parcelable, so writeToParcel and the Parcel constructor must stay in lockstep. The nested
 * Meaning is itself Parcelable, which lets the meanings list be written as typed entries.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述: 单词实体
 *
 */

public class WordInfo implements Parcelable {
    public int word_id;
    public String word;
    public String uk_audio_url;
    public String us_audio_url;
    public String uk_phonics;
    public String us_phonics;
    public int if_important;
    /**
     * Value of if_important that marks a key word.
     */
    public static final int STATE_KEY_IMPORTANT = 1;
    public List<Meaning> meanings;
    /**
     * 含义
     */
    public String changedMeaning;
    /**
     * 自定义字段是否被选择
     */
    public boolean checked;

    /**
     * 音频地址
     */
    public String audioUrl;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven values are written in this order, ending with the three client-side fields, and
        // the reading constructor takes them back in the same order.
        dest.writeInt(this.word_id);
        dest.writeString(this.word);
        dest.writeString(this.uk_audio_url);
        dest.writeString(this.us_audio_url);
        dest.writeString(this.uk_phonics);
        dest.writeString(this.us_phonics);
        dest.writeInt(this.if_important);
        // Writes each Meaning through its own writeToParcel without class names; the matching read
        // must use createTypedArrayList with Meaning.CREATOR.
        dest.writeTypedList(this.meanings);
        dest.writeString(this.changedMeaning);
        // checked is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeString(this.audioUrl);
    }

    public WordInfo() {
    }

    protected WordInfo(Parcel in) {
        this.word_id = in.readInt();
        this.word = in.readString();
        this.uk_audio_url = in.readString();
        this.us_audio_url = in.readString();
        this.uk_phonics = in.readString();
        this.us_phonics = in.readString();
        this.if_important = in.readInt();
        // Rebuilds the list through Meaning.CREATOR; a null list written by writeTypedList comes
        // back as null.
        this.meanings = in.createTypedArrayList(Meaning.CREATOR);
        this.changedMeaning = in.readString();
        this.checked = in.readByte() != 0;
        this.audioUrl = in.readString();
    }

    public static final Parcelable.Creator<WordInfo> CREATOR = new Parcelable.Creator<WordInfo>() {
        @Override
        public WordInfo createFromParcel(Parcel source) {
            return new WordInfo(source);
        }

        @Override
        public WordInfo[] newArray(int size) {
            return new WordInfo[size];
        }
    };

    /**
     * One part of speech with its meanings. It is Parcelable so that WordInfo can write its
     * meanings list as typed entries.
     */
    public static class Meaning implements Parcelable {
        /**
         * pos : n.
         * meaning : ["钥匙；关键；要点"]
         */
        public String pos;
        public List<String> meaning;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pos);
            // The string list here pairs with createStringArrayList in the reading constructor.
            dest.writeStringList(this.meaning);
        }

        public Meaning() {
        }

        protected Meaning(Parcel in) {
            this.pos = in.readString();
            this.meaning = in.createStringArrayList();
        }

        public static final Creator<Meaning> CREATOR = new Creator<Meaning>() {
            @Override
            public Meaning createFromParcel(Parcel source) {
                return new Meaning(source);
            }

            @Override
            public Meaning[] newArray(int size) {
                return new Meaning[size];
            }
        };
    }
}
