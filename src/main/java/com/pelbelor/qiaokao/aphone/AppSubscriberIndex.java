/*
 * Gives greenrobot EventBus a prebuilt table of which methods in each app class receive which
 * event types, so the library can look handlers up instead of scanning classes for subscriber
 * annotations. A static initializer fills one shared map once, keyed by subscriber class, through
 * the private register helper. After class initialization nothing else writes to the map.
 * getSubscriberInfo is the only read path: when an object is registered on a bus built with this
 * index, the library calls it with that object's concrete class. Each entry names handler methods
 * by string and event type, so these names must keep matching the methods the classes declare.
 */
package com.pelbelor.qiaokao.aphone;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Subscriber index mapping each subscriber class to its event handler methods. */
public class AppSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, not by supertypes, so a subclass gets nothing from its
     * parent's entry in this map. The map is filled only during static initialization and
     * afterwards only read by getSubscriberInfo.
     */
    private static final Map<Class<?>, org.greenrobot.eventbus.meta.SubscriberInfo> subscriberInfos = new HashMap<Class<?>, org.greenrobot.eventbus.meta.SubscriberInfo>();

    static {

        // Each registration passes three things: the subscriber class; true, so the library's
        // finder goes on to the superclass after this class's handlers; and one
        // SubscriberMethodInfo per handler. A SubscriberMethodInfo holds the method name, its
        // single event parameter type and the delivery thread. ThreadMode.MAIN means the handler
        // runs on the Android main thread whatever thread posted. CommentSubmit is also handled by
        // VideoPlayFragment, SubscribeFragment and DynamicFragment, so one post reaches every
        // registered instance of these four classes.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.assistant.dialog.CommentDialog.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("submitConnentEvent", com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmit.class, ThreadMode.MAIN),
        }));

        // The assistant.event Marker handled here also reaches onVideoUpdateEvent in
        // VideoAlreadyDownActivity and MeFragment. It is a different type from the home.event
        // Marker used by MainActivity and HomeFragment, so posts of one never reach handlers of
        // the other.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.me.fragment.AlreadyDownFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoUpdateEvent", com.pelbelor.qiaokao.aphone.assistant.event.Marker.class, ThreadMode.MAIN),
        }));

        // This entry, like the one for ReadBookCampaignActivity, uses the two-argument constructor
        // with no ThreadMode, which in EventBus means POSTING: the handler runs on whatever thread
        // posted the event. FollowFragment registers the same method name and event type with
        // MAIN, so a single post can run on different threads in the two fragments.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.home.fragment.SquareFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("hidleLoaingView", com.pelbelor.qiaokao.aphone.home.event.Index.class),
        }));

        // Registration only records the method's name and type. The library resolves it against
        // LearnFragment's declared methods by name and PlaceholderModel parameter, so renaming
        // either side makes the lookup for this class fail.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.learn.fragment.LearnFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("mathMaterialChange", com.pelbelor.qiaokao.aphone.learn.event.PlaceholderModel.class, ThreadMode.MAIN),
        }));

        // Two handlers in one array. Their order within the array does not decide which one fires,
        // since each is matched only by its own event type.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.home.fragment.FollowFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("hidleLoaingView", com.pelbelor.qiaokao.aphone.home.event.Index.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshView", com.pelbelor.qiaokao.aphone.home.event.Offset.class, ThreadMode.MAIN),
        }));

        // DownloadEvent is handled here by onEventMainThread and in GuideActivity by
        // downLoadEvent. The method name does not decide the delivery thread; the ThreadMode in
        // the entry does.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.learn.activity.VideoActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("nextKonwlegeEvent", com.pelbelor.qiaokao.aphone.learn.entity.VideoLeanSkipEntity.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("practiveVideoCloseEvent", com.pelbelor.qiaokao.aphone.common.event.PracticeVideoCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.common.event.DownloadEvent.class, ThreadMode.MAIN),
        }));

        // QuestionEvent goes to three activities (this one, QuestionExamActivity and
        // QuestionResultActivity), each through onEventMainThread on the main thread. A single
        // post reaches every one of them that is registered at the time.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.common.activity.QuestionPractiseActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.common.event.QuestionEvent.class, ThreadMode.MAIN),
        }));

        // subscribeEvent here takes SubscribeListEvent, while SubscribeFragment's method of the
        // same name takes SubscribeStateEvent. Because the types differ, a post of one never
        // reaches the other.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.subscribe.activity.MySubscribeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("subscribeEvent", com.pelbelor.qiaokao.aphone.subscribe.event.SubscribeListEvent.class, ThreadMode.MAIN),
        }));

        // No ThreadMode here either, so IntBox handling runs on the posting thread rather than
        // being moved to the main thread.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.assistant.activity.ReadBookCampaignActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.assistant.event.IntBox.class),
        }));

        // Same handler name and event type as QuestionPractiseActivity. Entries are per class, so
        // each activity still needs its own registration.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.common.activity.QuestionExamActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.common.event.QuestionEvent.class, ThreadMode.MAIN),
        }));

        // TextHolder reaches both this activity's commentInputEvent and LiveBDActivity's
        // liveCommentInputEvent, so one post triggers both when both are registered.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.home.activity.LiveActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("followEvent", com.pelbelor.qiaokao.aphone.home.event.Position.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("commentInputEvent", com.pelbelor.qiaokao.aphone.assistant.event.TextHolder.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.live.fragment.AllLiveFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("refreshMyFollow", com.pelbelor.qiaokao.aphone.live.event.LiveStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshAllLive", com.pelbelor.qiaokao.aphone.live.event.Pair2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshWhenReturn", com.pelbelor.qiaokao.aphone.live.event.LiveMarker.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("keyNoteBookSelectEvent", com.pelbelor.qiaokao.aphone.me.event.KeyNotebookHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleCloseEvent", com.pelbelor.qiaokao.aphone.common.event.CloseEvent.class, ThreadMode.MAIN),
        }));

        // starEvent here takes PraiseEvent, while SubscribeFragment and DynamicFragment take
        // PraiseEvent2; likewise dynamicEvent takes IntCell here but IntTriple there. Since the
        // types differ, posting one does not reach the other classes' handlers.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.subscribe.fragment.SingleFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("subscribeListEvent", com.pelbelor.qiaokao.aphone.subscribe.event.VideoPageBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("dynamicEvent", com.pelbelor.qiaokao.aphone.assistant.event.IntCell.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("starEvent", com.pelbelor.qiaokao.aphone.assistant.event.PraiseEvent.class, ThreadMode.MAIN),
        }));

        // Event types need not live in the app's own packages. OauthErrorEvent comes from
        // zhl.common.oauth and is matched exactly the same way as the app's event classes.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.activity.MainActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginOutEvent", com.pelbelor.qiaokao.aphone.common.event.LoginOutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOauthErrorEvent", zhl.common.oauth.OauthErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("appUpdateEvent", com.pelbelor.qiaokao.aphone.common.event.ApkVersionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleSelectedUserInfoEvent", com.pelbelor.qiaokao.aphone.home.event.Marker.class, ThreadMode.MAIN),
        }));

        // PaymentEvent is also handled by ProgressWebView, MathQuestionWebView and
        // RechargeMoneyActivity, all four on the main thread, so one payment post reaches each of
        // them that is registered.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.common.recharge.RechargeChannelActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.common.event.PaymentEvent.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.assistant.dialog.ActionWarnDialog.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("paperClick", com.pelbelor.qiaokao.aphone.assistant.event.DialogState.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.activity.GuideActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("downLoadEvent", com.pelbelor.qiaokao.aphone.common.event.DownloadEvent.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.activity.WelcomeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("loginSuccessEvent", com.pelbelor.qiaokao.aphone.person.event.UserProfile.class, ThreadMode.MAIN),
        }));

        // HomeFragment and MainActivity both handle the home.event Marker with
        // handleSelectedUserInfoEvent, so one post reaches both when both are registered.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.home.HomeFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("handleSelectedUserInfoEvent", com.pelbelor.qiaokao.aphone.home.event.Marker.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleUserProtocolEvent", com.pelbelor.qiaokao.aphone.home.event.Spacer.class, ThreadMode.MAIN),
        }));

        // onVideoUpdateEvent matches the entries for AlreadyDownFragment and MeFragment.
        // onVideoDownload with VideoDownInfo is registered only here.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.me.activity.VideoAlreadyDownActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoDownload", com.pelbelor.qiaokao.aphone.me.event.VideoDownInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoUpdateEvent", com.pelbelor.qiaokao.aphone.assistant.event.Marker.class, ThreadMode.MAIN),
        }));

        // SubscribeFragment has seven handlers, the largest array in the index. It shares five
        // names and types with DynamicFragment, but subscribeListEvent differs: it takes
        // VideoPageItem here, VideoPage in DynamicFragment and VideoPageBean in SingleFragment.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.subscribe.fragment.SubscribeFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("submitConnentEvent", com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmit.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("dynamicCommentEvent", com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmitHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("starEvent", com.pelbelor.qiaokao.aphone.assistant.event.PraiseEvent2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("collectionEvent", com.pelbelor.qiaokao.aphone.assistant.event.CollectionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("subscribeListEvent", com.pelbelor.qiaokao.aphone.subscribe.event.VideoPageItem.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("subscribeEvent", com.pelbelor.qiaokao.aphone.subscribe.event.SubscribeStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("dynamicEvent", com.pelbelor.qiaokao.aphone.assistant.event.IntTriple.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.home.fragment.SquareLiveFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("refreshFollowList", com.pelbelor.qiaokao.aphone.home.event.Size.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshSquareList", com.pelbelor.qiaokao.aphone.home.event.Bounds.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.me.fragment.MeFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateUserEntity", com.pelbelor.qiaokao.aphone.me.event.TypeHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateUserCenterEntity", com.pelbelor.qiaokao.aphone.me.event.PagingParams.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoUpdateEvent", com.pelbelor.qiaokao.aphone.assistant.event.Marker.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.person.activity.LoginActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("handlePhoneBind", com.pelbelor.qiaokao.aphone.person.event.BooleanFlag.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.common.entity.LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMemberCardJumpEvent", com.pelbelor.qiaokao.aphone.me.event.PlaceholderBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMemberCardOcrFinishEvent", com.pelbelor.qiaokao.aphone.me.event.KeyValuePair.class, ThreadMode.MAIN),
        }));

        // Every entry carries true. So when a listed subscriber's superclass is also listed, such
        // as this class if some subscriber extends it, the finder asks the index again for that
        // superclass and adds its handlers to the subclass's own.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.learn.fragment.LearnBaseFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("changeMaterialInfo", com.pelbelor.qiaokao.aphone.learn.event.PagingInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshLearnVip", com.pelbelor.qiaokao.aphone.learn.event.EmptyHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("jumpToNextKnowledge", com.pelbelor.qiaokao.aphone.learn.event.NextKnowledgeEvent.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.live.activity.LiveBDActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.live.event.Point2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("liveCommentInputEvent", com.pelbelor.qiaokao.aphone.assistant.event.TextHolder.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.common.ui.ProgressWebView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.common.event.PaymentEvent.class, ThreadMode.MAIN),
        }));

        // Two overloads of onEventMainThread are listed. The library tells them apart by parameter
        // type, PaymentEvent versus DisplayItem, so each post resolves to its own method.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.learn.ui.MathQuestionWebView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.common.event.PaymentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.learn.event.DisplayItem.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("refreshChannelEvent", com.pelbelor.qiaokao.aphone.assistant.event.RefreshChannelEvent.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.common.recharge.RechargeMoneyActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.common.event.PaymentEvent.class, ThreadMode.MAIN),
        }));

        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.subscribe.fragment.DynamicFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("submitConnentEvent", com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmit.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("dynamicCommentEvent", com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmitHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("starEvent", com.pelbelor.qiaokao.aphone.assistant.event.PraiseEvent2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("collectionEvent", com.pelbelor.qiaokao.aphone.assistant.event.CollectionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("subscribeListEvent", com.pelbelor.qiaokao.aphone.subscribe.event.VideoPage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("dynamicEvent", com.pelbelor.qiaokao.aphone.assistant.event.IntTriple.class, ThreadMode.MAIN),
        }));

        // onUpdateTeacherEvent appears twice, once for IntRange and once for IntWrapper. These are
        // two overloads that resolve separately, so posting either type calls only the matching
        // one.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSkinEvent", com.pelbelor.qiaokao.aphone.assistant.event.SkinHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCountEvent", com.pelbelor.qiaokao.aphone.assistant.event.IntPair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateTeacherEvent", com.pelbelor.qiaokao.aphone.assistant.event.IntRange.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateTeacherEvent", com.pelbelor.qiaokao.aphone.assistant.event.IntWrapper.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("submitConnentEvent", com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmit.class, ThreadMode.MAIN),
        }));

        // Last entry; after the static block the map holds 35 distinct subscriber classes, none
        // registered twice.
        register(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.pelbelor.qiaokao.aphone.common.activity.QuestionResultActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", com.pelbelor.qiaokao.aphone.common.event.QuestionEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * put replaces any earlier entry for the same class, so registering a class twice would keep
     * only the later method list. The method is private and static, so only the static initializer
     * above adds entries.
     */
    private static void register(org.greenrobot.eventbus.meta.SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    /**
     * Looks up only the exact class passed in and returns null for classes with no entry.
     * EventBus's finder reads null as "not in this index" and then tries its other indexes or
     * falls back to reflection for that class.
     */
    @Override
    public org.greenrobot.eventbus.meta.SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        org.greenrobot.eventbus.meta.SubscriberInfo info = subscriberInfos.get(subscriberClass);
        // Both branches hand back the map's result unchanged. Null here only means the class was
        // never registered, since no registration stores a null value.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
