/*
 * Restores a paper's saved progress from the singleton PaperCache, reads its cached answers from
 * UserAnswerCache, picks a question view for each model_id, regroups classify-3 sub-questions
 * under their classify-2 parents, and queues trunk audio for download. syncPaperProgress and
 * submitPaper both copy take_time and the last question indices from the cached paper into the
 * caller's paper before they read answers. filterQuestions changes the caller's list in place and
 * passes the parents it removed to groupSubQuestions. groupSubQuestions then reports the grouped
 * result through QuestionListCallback synchronously, on the calling thread.
 */
package com.pelbelor.qiaokao.aphone.common.homework;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.common.cache.PaperCache;
import com.pelbelor.qiaokao.aphone.common.cache.UserAnswerCache;
import com.pelbelor.qiaokao.aphone.common.file.DownloadManager;
import com.pelbelor.qiaokao.aphone.common.entity.ResourceFileEn;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.ui.question.ListenQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.ListenReadingQuestionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QChooseView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QConversationView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QGapFillingView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QJudgeView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QReadingComprehensionView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QSortView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QSpeakView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QTargetLinkView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QTargetView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QWordFillingView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QuestionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.utils.LogUtil;

/**
 * 题目相关工具：试卷进度同步、题目视图构建、题目过滤与分组、音频下载。
 */
public class QuestionHelper {

    /**
     * A negative sentinel that submitPaper writes into a paper whose score is still below zero, so
     * the score stays in the below-zero range that the same test checks.
     */
    public static final int FAILED_SCORE = -100;

    /**
     * The saved take_time and indices are copied only when the cache holds a paper with the same
     * paper_type and business_id. Otherwise the paper keeps its own values. The method then looks
     * up this paper's cached answers and extracts their question guids.
     */
    public static void syncPaperProgress(BaseActivity activity, PaperEntity paper, String[] allQuestionIds, @Nullable String[] subQuestionIds) {
        PaperEntity savedPaper = PaperCache.getInstance().findPaper(paper.paper_type, paper.business_id);
        if (savedPaper != null) {
            paper.take_time = savedPaper.take_time;
            paper.last_question_index = savedPaper.last_question_index;
            paper.sub_question_last_index = savedPaper.sub_question_last_index;
        }
        List<QUserAnswerEntity> cachedAnswers = UserAnswerCache.getInstance().findByPaper(paper);
        UserAnswerCache.getInstance().extractQuestionGuids(cachedAnswers);
    }

    /**
     * Restores the same cached progress as syncPaperProgress, then branches on the cached answers.
     * For example, three remaining guids with a score of -1 set the score to FAILED_SCORE. Zero
     * guids, or any score of 0 or above, go to handleSubmitFallback instead.
     */
    public static void submitPaper(BaseActivity activity, PaperEntity paper, String[] allQuestionIds, @Nullable String[] subQuestionIds, int curPosition) {
        PaperEntity savedPaper = PaperCache.getInstance().findPaper(paper.paper_type, paper.business_id);
        if (savedPaper != null) {
            paper.take_time = savedPaper.take_time;
            paper.last_question_index = savedPaper.last_question_index;
            paper.sub_question_last_index = savedPaper.sub_question_last_index;
        }
        List<QUserAnswerEntity> cachedAnswers = UserAnswerCache.getInstance().findByPaper(paper);
        String[] remainingIds = UserAnswerCache.getInstance().extractQuestionGuids(cachedAnswers);
        // source_value is set before either branch as the decimal text of business_id, so
        // business_id 42 gives "42".
        paper.source_value = String.valueOf(paper.business_id);
        if (remainingIds.length > 0 && paper.score < 0) {
            paper.score = FAILED_SCORE;
        } else {
            handleSubmitFallback(activity, paper, allQuestionIds, subQuestionIds);
        }
    }

    private static void handleSubmitFallback(BaseActivity activity, PaperEntity paper, String[] allQuestionIds, @Nullable String[] subQuestionIds) {
    }


    public static void notifyProgress(BaseActivity activity, PaperEntity paper, int newQuestionIndex, int newSubQuestionIndex) {
    }

    public static void notifyAnswersSaved(BaseActivity activity, PaperEntity paper, List<QUserAnswerEntity> userAnswerList) {
    }

    /**
     * Request callback that holds the paper, the activity and the answers to attach. Both result
     * paths dismiss the loading dialog only when an activity was supplied.
     */
    private static class PaperAnswerCallback implements RequestCallback {
        PaperEntity paper;
        BaseActivity activity;
        List<QUserAnswerEntity> userAnswerList;

        public PaperAnswerCallback(PaperEntity paperEntity, BaseActivity activity, List<QUserAnswerEntity> userAnswerList){
            this.paper = paperEntity;
            this.activity = activity;
            this.userAnswerList = userAnswerList;
        }

        /**
         * Gives each question the first answer whose question_guid equals its own and stops the
         * inner scan at that match. Questions with no match are left untouched, and a null list on
         * either side makes this a no-op. The cost grows as questions times answers.
         */
        private void attachUserAnswers(List<QInfoEntity> questionInfoList) {
            if (questionInfoList == null || userAnswerList == null) {
                return;
            }
            for (QInfoEntity question : questionInfoList) {
                for (QUserAnswerEntity answer : userAnswerList) {
                    if (question.question_guid.equals(answer.question_guid)) {
                        question.setUserAnswer(answer);
                        break;
                    }
                }
            }
        }

        /**
         * Uses the same matching as attachUserAnswers: the first answer with an equal guid wins,
         * and unmatched questions keep whatever answer they already had.
         */
        private void reattachUserAnswers(List<QInfoEntity> questionInfoList) {
            if (questionInfoList == null || userAnswerList == null) {
                return;
            }
            for (QInfoEntity question : questionInfoList) {
                for (QUserAnswerEntity answer : userAnswerList) {
                    if (question.question_guid.equals(answer.question_guid)) {
                        question.setUserAnswer(answer);
                        break;
                    }
                }
            }
        }

        /**
         * On success only the loading dialog is hidden; the response is not read here.
         */
        @Override
        public void onSuccess(Request2 request, Response2 response) {
            if (activity != null) {
                activity.hideLoadingDialog();
            }
        }

        /**
         * The failure message is shown as a toast after the dialog is hidden. With a null activity
         * nothing happens.
         */
        @Override
        public void onFailure(Request2 response, String msg) {
            if (activity != null) {
                activity.hideLoadingDialog();
                activity.showToast(msg);
            }
        }
    }

    /**
     * Maps model_id to a view class. Ids 5 and 6 both give QChooseView. Ids 7, 14 and 15 are built
     * through newInstance and the rest through create.
     */
    public static QuestionView createQuestionView(Context context, QInfoEntity qInfoEntity, QStateEntity qStateEntity) {
        QuestionView questionView = null;
        switch (qInfoEntity.model_id) {
            case 7:
                questionView = QWordFillingView.newInstance(context);
                break;
            case 8:
                questionView = QGapFillingView.create(context);
                break;
            case 9:
                questionView = QSortView.create(context);
                break;
            case 4:
                questionView = QJudgeView.create(context);
                break;
            case 5:
                questionView = QChooseView.create(context);
                break;
            case 6:
                questionView = QChooseView.create(context);
                break;
            case 2:
                questionView = QTargetLinkView.create(context);
                break;
            case 3:
                questionView = QTargetView.create(context);
                break;
            case 13:
                questionView = QSpeakView.create(context);
                break;
            case 14:
                questionView = ListenQuestionView.newInstance(context);
                break;
            case 11:
                questionView = QConversationView.create(context);
                break;
            case 12:
                questionView = QReadingComprehensionView.create(context);
                break;
            case 15:
                questionView = ListenReadingQuestionView.newInstance(context);
                break;
        }
        // The question and its state are bound after the switch, so every branch shares this one
        // setQuestion call.
        questionView.setQuestion(qInfoEntity, qStateEntity);
        return questionView;
    }

    // region ---------- 题目过滤与分组 ----------

    /**
     * 接口定义：题目列表处理完成后的回调。
     * 题目完成分组处理后，通过此接口通知调用方。
     */
    public interface QuestionListCallback {
        /**
         * 题目列表准备就绪后的回调方法。
         * @param questionInfoList 处理完成后的题目列表
         */
        void onQuestionsReady(List<QInfoEntity> questionInfoList);
    }

    /**
     * 过滤题目列表：移除特定类型的题目，并收集父题 guid。
     * 主要逻辑：
     * 1. 移除 classify 为 2 的题目（父题），交给 groupSubQuestions 挂上子题。
     * 2. 收集其余题目中非空的父题目 guid。
     *
     * @param questionInfoList 待过滤的题目列表（会被直接修改）
     * @param callback         题目处理完成后的回调
     */
    public static void filterQuestions(BaseActivity activity, List<QInfoEntity> questionInfoList, QuestionListCallback callback) {
        Set<String> parentGuidSet = new HashSet<>();
        List<QInfoEntity> parents = new ArrayList<>();
        // An explicit Iterator is needed because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<QInfoEntity> iterator = questionInfoList.iterator();
        while (iterator.hasNext()) {
            QInfoEntity next = iterator.next();
            // Items with classify 2 leave the caller's list and are kept in encounter order. For
            // example, [P(2), A(3), B(1)] leaves [A, B] in the list and [P] in parents.
            if (next.classify == 2) {
                parents.add(next);
                iterator.remove();
            } else {
                if (!TextUtils.isEmpty(next.parent_guid)) {
                    parentGuidSet.add(next.parent_guid);
                }
            }
        }
        // Grouping runs on the filtered list, so a removed parent reaches the result only when
        // some sub-question points at it.
        groupSubQuestions(questionInfoList, parents, callback);

    }

    /**
     * 根据父题 guid 对题目进行分组，并将子题目关联到父题目中。
     * 最终通过回调返回处理后的题目列表。
     *
     * @param questionInfoList 待分组的题目列表（过滤后的列表）
     * @param parentGuidSet    父题目列表
     * @param callback         分组完成后的回调
     */
    private static void groupSubQuestions(List<QInfoEntity> questionInfoList, List<QInfoEntity> parentGuidSet, QuestionListCallback callback) {
        // 使用 LinkedHashSet 确保题目有序且不重复
        Set<QInfoEntity> questionSet = new LinkedHashSet<>();

        if (parentGuidSet != null && parentGuidSet.size() > 0) {
            // 遍历待处理列表，为每个题目查找对应的父题目
            for (QInfoEntity info : questionInfoList) {
                if (info.classify == 3) {
                    // 查找父题目
                    QInfoEntity parentInfo = findParentQuestion(parentGuidSet, info);
                    if (parentInfo != null) {
                        // 将父题目加入结果集，并将当前子题目添加到父题目的子题目列表中
                        questionSet.add(parentInfo);
                        // The parent takes the position of its first child, and later children
                        // only append to its subQuestionList, which must already be non-null. For
                        // example, [A(3→P), X(1), B(3→P)] yields [P, X] with P holding A then B.
                        // Because children append to the existing list, grouping the same parent
                        // objects twice adds them twice.
                        parentInfo.subQuestionList.add(info);
                    } else {
                        // 未找到父题目，直接将当前题目加入结果集
                        questionSet.add(info);
                    }
                } else {
                    // 非子题目类型题目直接加入结果集
                    questionSet.add(info);
                }
            }
        } else {
            // 无父题目列表时，直接将所有题目加入结果集
            questionSet.addAll(questionInfoList);
        }


        // With a null callback the grouped result is built and dropped. The list handed over is a
        // new ArrayList copied from the set.
        if (callback != null) {
            // 回调返回处理后的题目列表
            callback.onQuestionsReady(new ArrayList<>(questionSet));
        }
    }

    /**
     * 根据当前题目的 parent_guid 在父题目列表中查找匹配的父题目。
     *
     * @param parentGuidSet 父题目列表
     * @param currentInfo   当前需要查找父题目的题目
     * @return 匹配的父题目实体，若未找到则返回 null
     */
    private static QInfoEntity findParentQuestion(List<QInfoEntity> parentGuidSet, QInfoEntity currentInfo) {
        // Linear scan that returns the first parent whose question_guid equals the child's
        // parent_guid, so a later duplicate guid is never reached.
        for (int j = 0; j < parentGuidSet.size(); j++) {
            if (parentGuidSet.get(j).question_guid.equals(currentInfo.parent_guid)) {
                return parentGuidSet.get(j);
            }
        }
        return null;
    }
    // endregion

    // region ---------- 题目音频下载 ----------

    /**
     * 下载题目列表中的音频资源
     *
     * @param list 待处理的题目列表
     */
    public static void downloadQuestionAudio(List<QInfoEntity> list) {
        if (list == null || list.size() == 0)
            return;

        List<String> downloadIds = new ArrayList<>();
        ArrayList<ResourceFileEn> downloadItems = new ArrayList<>();
        for (QInfoEntity qInfoEntity : list) {

            // Questions without a detail, or whose trunk audio_url is null or empty, are skipped.
            // downloadIds therefore holds guids only of questions that queue a download.
            if (qInfoEntity.getQuestionDetail() == null || TextUtils.isEmpty(qInfoEntity.getQuestionDetail().trunk.audio_url)) {
                continue;
            }

            // Each item carries the audio url with a fixed type of 2 and an id of 0. downloadIds
            // grows in step with downloadItems.
            ResourceFileEn item = new ResourceFileEn();
            item.type = 2;
            item.id = 0L;
            item.url = qInfoEntity.getQuestionDetail().trunk.audio_url;
            downloadItems.add(item);
            downloadIds.add(qInfoEntity.question_guid);
        }

        // When no question has audio, no DownloadManager is requested.
        if (downloadItems.size() == 0)
            return;

        // 下载任务 id 由排序后的题目 guid 列表的哈希值生成
        Collections.sort(downloadIds);
        // Sorting first makes the id independent of question order. Guids [b, a] and [a, b] both
        // become the text "[a, b]" and hash the same.
        int id = Arrays.toString(downloadIds.toArray()).hashCode();
        LogUtil.log("下载", "题目列表生成的下载id = " + id);
        // The same set of guids always yields the same id for DownloadManager.getInstance.
        // enableAutoCleanup is chained before startDownload, which receives null as its second
        // argument.
        DownloadManager.getInstance(id).enableAutoCleanup().startDownload(downloadItems, null);
    }
    // endregion
}
