package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

// 栏目管理
public class RspChannel {
    // 听读题 状态
    public final static int LISTEN_DISABLE = 0;
    /**
     * Values compared against enable_listen.
     */
    public final static int LISTEN_ENABLE = 1;

    public DataInfo learning_res_module_ques;

    public int book_id;             // 电子书籍id
    public int enable_listen;       // 音频聆听 0 不可用 1 可用
    public int study_type;          // 同步方式
    public int enable_answer;       // 答案 0 不可用，1 可用
    public int enable_ebook;        // 电子书 0 不可用 1、可用
    public String book_name;

    /**
     * Three states, with 0 distinct from 2, so a check against 1 alone treats offline and closed
     * the same.
     */
    public int status;   // 开启或关闭状态。0 脱网状态， 1 开通状态， 2 关闭状态
    /**
     * Price in fen: 990 means 9.90 yuan.
     */
    public int price;    // 价格（单位 分）
    public int count;   // 场次
    public int purchase_status;

    public static class DataInfo{
        public String cover_img_url;
        public String name;             // 名称
        public int teaching_aids_type;  // 资料类型
    }
}
