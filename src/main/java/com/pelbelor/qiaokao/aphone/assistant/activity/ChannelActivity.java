/*
 * Shows one learning resource: its header (cover, name, subscriber count, subscribe and buy state,
 * listen/answer/ebook entries), a two-level content list and a page index. The resource request
 * arrives as a parcelable under "KEY_FIRST", either from start or from saved state. initViews
 * creates the view models and subscribes to their LiveData before the two lists and their adapters
 * exist. Each ChannelEntity delivery then fills the header, both lists and the catalog data in
 * showChannel. Clicks in the header start subscribe, share or purchase flows, and results come
 * back through the same observers. An EventBus registration lets a RefreshChannelEvent reload the
 * whole page.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.adapter.ContentIndexAdapter;
import com.pelbelor.qiaokao.aphone.assistant.adapter.SubjectAdapter;
import com.pelbelor.qiaokao.aphone.assistant.event.RefreshChannelEvent;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CatalogDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqResSubscribe;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSharedConfig;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ChannelEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ContentIndex;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.GuidItem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspChannel;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.CatalogViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.ChannelViewModel;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;
import com.pelbelor.qiaokao.aphone.common.util.ApiConfig;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.ShareListenerAdapter;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.me.entity.RspProductList;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.BaseActivity;
import zhl.common.share.SocialShareHelper;
import zhl.common.share.SocializeShareEntity;

public class ChannelActivity extends QKBaseActivity {

    @BindView(R.id.img_catalog)
    ImageView imgCatalog;

    @BindView(R.id.rc_content)
    RecyclerView rcContent;
    @BindView(R.id.rc_index)
    RecyclerView rcIndex;

    private ChannelViewModel channelViewModel;
    private PersonViewModel personViewModel;

    private SubjectAdapter contentAdapter;
    private ContentIndexAdapter indexAdapter;
    @BindView(R.id.channel_img_resource)
    RoundedImageView channelImgResource;
    @BindView(R.id.channel_tv_resource_data)
    TextView channelTvResourceData;
    @BindView(R.id.channel_tv_resource_subscribe)
    TextView channelTvResourceSubscribe;
    @BindView(R.id.channel_tv_resource_money)
    TextView channelTvResourceMoney;
    @BindView(R.id.channel_img_buy_state)
    ImageView channelImgBuyState;
    @BindView(R.id.plat_loading_view)
    LoadingLayout platLoadingView;
    @BindView(R.id.channel_btn_subscribe)
    TextView channelBtnSubscribe;
    @BindView(R.id.channel_img_btn_buy)
    TextView channelImgBtnBuy;
    @BindView(R.id.tv_type)
    TextView tvType;
    private CatalogViewModel catalogViewModel;
    private RspChannel channel;

    private ReqChannel reqChannel;

    public static void start(Context context, ReqChannel reqChannel) {
        Intent intent = new Intent(context, ChannelActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only when the caller is not one of the app's BaseActivity screens.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The same key is read back in readArguments and written again in onSaveInstanceState.
        intent.putExtra("KEY_FIRST", reqChannel);
        context.startActivity(intent);
    }
    @BindView(R.id.img_listen)
    ImageView imgListen;
    @BindView(R.id.img_book_answer)
    ImageView imgBookAnswer;
    @BindView(R.id.img_book_ebook)
    ImageView imgBookEBook;

    @BindView(R.id.view_data)
    LinearLayout viewData;
    @OnClick({R.id.channel_btn_share, R.id.channel_btn_subscribe, R.id.channel_img_btn_buy,R.id.img_book_answer,R.id.img_book_ebook,R.id.img_catalog,R.id.img_listen})
    public void onViewClicked(View view) {
        // The share and catalog buttons go through oddly named helpers: loadNextPage fetches the
        // share configuration, and onRefresh opens the catalog dialog.
        switch (view.getId()) {
            case R.id.channel_btn_share:
                loadNextPage();
                break;
            case R.id.channel_btn_subscribe:
                //订阅或者取消订阅, 取决于书的状态
                showLoadingDialog();
                ReqResSubscribe reqResSubscribe = new ReqResSubscribe();
                reqResSubscribe.learning_res_id = reqChannel.learning_res_id;
                reqResSubscribe.res_type = reqChannel.res_type;
                reqResSubscribe.status = channel.status;
                channelViewModel.subscribeResource(reqResSubscribe);
                break;

            case R.id.channel_img_btn_buy:
                openPayBook(reqChannel.learning_res_id);
                break;

            case R.id.img_listen:
                // The listen, answer, ebook and catalog branches all read fields of channel, so
                // they only work after the first ChannelEntity has been bound.
                ReadBookCampaignActivity.start3(ChannelActivity.this,channel.book_id,channel.learning_res_module_ques.name);
                break;

            case R.id.img_book_answer:
                openAnswer(zhl.common.utils.AppConfig.answerHost("https://learning.example") + "/app/views/answers/bookAnswer.html?book_id=" + channel.book_id);
                break;

            case R.id.img_book_ebook:
                ApiConfig.openEbook(ChannelActivity.this,channel.book_id,channel.book_name);
                break;

            case R.id.img_catalog:
                onRefresh();
                break;

        }
    }


    private void openAnswer(String bookAnswerUrl) {
        CommonWebViewActivity.startWithTitle(ChannelActivity.this, bookAnswerUrl, "答案");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The views must be bound before anything touches them, and reqChannel
        // must be read before setTitle2 and initViews use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_channel_activity);
        ButterKnife.bind(this);
        readArguments(savedInstanceState);
        setTitle2(typeName(reqChannel.res_type));
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs on every resume, so a purchase made meanwhile is picked up. For a study_type 1
        // resource found in the user's product list, the price and buy button are swapped for the
        // bought marker.
        if(channel!=null){
            if (channel.study_type == 1) {
                if(initToolbar()){
                    channelImgBuyState.setVisibility(View.VISIBLE);
                    channelTvResourceMoney.setVisibility(View.GONE);
                    channelImgBtnBuy.setVisibility(View.GONE);
                }
            }

        }

    }

    private void initViews() {

        // The view models are created first because initTitleViews observes them. Its observers
        // are registered in onCreate, and LiveData only delivers once the activity is started.
        // That lets showChannel rely on contentAdapter and indexAdapter, which are built in the
        // two calls after it.
        channelViewModel = ViewModelProviders.of(this).get(ChannelViewModel.class);
        personViewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        catalogViewModel = ViewModelProviders.of(this).get(CatalogViewModel.class);
        emptyView = getLayoutInflater().inflate(R.layout.plat_list_empty_layout, (ViewGroup) rcContent.getParent(), false);
        initTitleViews();// 标题信息区域的各种东西
        onLoadMoreRequested(); //显示list数据
        doRefresh();
        initLoadingLayout();
        showLoadingState();
        // The catalog button stays hidden until setCatalogData receives more than one entry.
        imgCatalog.setVisibility(View.GONE);
    }

    private void readArguments(Bundle savedInstanceState) {
        // Saved state wins over the launch intent. If neither holds the key, reqChannel stays
        // null.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            reqChannel = savedInstanceState.getParcelable("KEY_FIRST");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_FIRST", reqChannel);
        super.onSaveInstanceState(outState);


    }

    private void initTitleViews() {
        // Four streams feed the page: load errors, subscribe results, the share configuration, and
        // the channel content for reqChannel.
        channelViewModel.getResourceData().observe(this, this::onLoadResult);
        channelViewModel.subscribeResult.observe(this, this::onSubscribeResult);
        channelViewModel.shareList.observe(this, this::onShareList);
        channelViewModel.getChannelEntity(reqChannel).observe(this, this::showChannel);
    }

    private void onLoadResult(Resource resource) {
        onRequestError(resource);
    }

    private void onSubscribeResult(Resource resource) {
        toggleSubscribe(resource);
    }

    private void onShareList(List<SocializeShareEntity> shareEntities) {
        onRefreshDataLoaded(shareEntities);
    }

    private void showChannel(ChannelEntity data) {
        // The header is bound first, so channel is set before the lists are filled and the loading
        // indicators are dismissed.
        bindChannel(data.rspChannel);
        onLoadMoreDataLoaded(data.questModuleList);
        setCatalogData(data.resouceCatalogList);
        indexAdapter.setNewData(data.contentIndexList);  //设置索引
        dismissLoadingDialog();
        hideLoadingState();
    }

    private void setListenType(int enable_listen) {
        if (enable_listen == 1) {
            imgListen.setVisibility(View.VISIBLE);
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
            // The visibility is only changed when it differs, so repeated binds with listening
            // disabled leave the view alone.
            if (imgListen.getVisibility() != View.GONE) {
                imgListen.setVisibility(View.GONE);
            }
        }

    }

    private void bindChannel(RspChannel data) {
        // channel is stored even when learning_res_module_ques is null, but in that case none of
        // the header views are updated.
        channel = data;
        if (data.learning_res_module_ques != null) {
            ImageLoader3.loadImage(ChannelActivity.this, channelImgResource, data.learning_res_module_ques.cover_img_url);
            channelTvResourceData.setText(data.learning_res_module_ques.name);
            channelTvResourceSubscribe.setText(data.count + "位同学已经订阅学习");
            // A status of 1 means subscribed. toggleSubscribe uses the same backgrounds and
            // labels, so the two places must be kept in step.
            if (data.status == 1) {
                channelBtnSubscribe.setBackgroundResource(R.drawable.channel_share_shape_bg);
                channelBtnSubscribe.setText("已订阅");
            } else {
                channelBtnSubscribe.setBackgroundResource(R.drawable.channel_share_subscribe_bg);
                channelBtnSubscribe.setText("订阅");
            }
            // The purchase UI only applies to study_type 1 resources. For other types the price
            // and buy views keep whatever the layout gave them.
            if (data.study_type == 1) {
                if (data.purchase_status == 1) {
                    channelImgBuyState.setVisibility(View.VISIBLE);
                    channelImgBtnBuy.setVisibility(View.GONE);
                } else {
                    channelImgBuyState.setVisibility(View.GONE);
                    channelTvResourceMoney.setVisibility(View.VISIBLE);
                    channelImgBtnBuy.setVisibility(View.VISIBLE);
                    // price is held in hundredths. For example, 1990 / 100.0 becomes "19.90 元",
                    // formatted with the default locale.
                    channelTvResourceMoney.setText(String.format("%.2f", data.price / 100.0f) + " 元");
                }
            }

            setListenType(data.enable_listen);

            if (data.enable_answer == 1) {
                //显示
                imgBookAnswer.setVisibility(View.VISIBLE);
            } else {
                imgBookAnswer.setVisibility(View.GONE);
            }

            if (data.enable_ebook == 1) {
                //显示
                imgBookEBook.setVisibility(View.VISIBLE);
            } else {
                imgBookEBook.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 订阅状态切换
     *
     * @param resource
     */
    private void toggleSubscribe(Resource resource) {
        // The loading dialog opened in onViewClicked is dismissed on both success and failure.
        dismissLoadingDialog();
        if (resource.status == Resource.Status.SUCCESS) {
            // On success the status is flipped locally instead of reloading, and the visible count
            // moves by one in step.
            if (channel.status == 1) {
                channel.status = 0;
                channelBtnSubscribe.setBackgroundResource(R.drawable.channel_share_subscribe_bg);
                channelBtnSubscribe.setText("订阅");
                channel.count--;
            } else {
                channel.status = 1;
                channelBtnSubscribe.setBackgroundResource(R.drawable.channel_share_shape_bg);
                channelBtnSubscribe.setText("已订阅");
                channel.count++;
            }
            // Keeps the displayed count from going negative. For example, unsubscribing when the
            // count is 0 gives -1, which is reset to 0.
            if (channel.count < 0) {
                channel.count = 0;
            }
            channelTvResourceSubscribe.setText(channel.count + "位同学已经订阅学习");
        } else {
            ToastUtil.showCenteredToast(resource.message);
        }

    }


    private void onRefreshDataLoaded(List<SocializeShareEntity> dat) {
        dismissLoadingDialog();
        // A null or empty list only dismisses the dialog. Otherwise only the first entry is
        // shared.
        if (dat != null && dat.size() > 0) {
            SocializeShareEntity entity = dat.get(0);
            // share_url is changed in place on the entity from the list. It gets share=1 and this
            // page's resource type and id as extra query parameters.
            entity.share_url = entity.share_url + "&share=1&type=" + reqChannel.res_type + "&resId=" + reqChannel.learning_res_id;
            //调友盟分享
            SocialShareHelper.shareEntityWithListener(entity, this, new ShareListenerAdapter() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                }
            });
        }
    }

    private boolean initToolbar() {
        // Returns true only when the user's product list holds an entry with this page's
        // learning_res_id. A null or empty list gives false.
        List<RspProductList> result = App.getUserInfo().rspProductList;
        if (result == null || result.size() == 0) {
            return false;
        } else {
            for (RspProductList item : result) {
                if (item.learning_res_id == reqChannel.learning_res_id) {
                    return true;
                }
            }
            return false;
        }

    }


    private void loadNextPage() {
        showLoadingDialog();
        ReqSharedConfig reqSharedConfig = new ReqSharedConfig();
        // The result does not come back here. It arrives through the shareList observer and is
        // shared in onRefreshDataLoaded.
        reqSharedConfig.type = 28;
        channelViewModel.loadShareConfig(reqSharedConfig);
    }

    private void openPayBook(int learning_res_id) {

        ProgressWebViewActivity.start(ChannelActivity.this, AppConfig.resolveFromRoot("views/pages/payBook.html?learning_res_id="+learning_res_id),true);
    }

    private void onLoadMoreRequested() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcContent.setLayoutManager(layoutManager);
        // The adapter starts with no data and is filled by onLoadMoreDataLoaded when the channel
        // arrives.
        contentAdapter = new SubjectAdapter(null);
        rcContent.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener(ChannelActivity::onContentItemClick);
        // The last chosen item is stored per resource, with learning_res_id as a string key, so
        // the highlight survives leaving and reopening the page.
        contentAdapter.setSelectedGuidId(AppPrefs.getSelectedGuid(BaseApplication.get(), String.valueOf(reqChannel.learning_res_id)));
        contentAdapter.setListener(ChannelActivity.this::onGuideSelected);
    }

    private static void onContentItemClick(BaseQuickAdapter mQuickAdapter, View view, int position) {
        Object object = mQuickAdapter.getItem(position);
        if (object instanceof MultiItemEntity) {
            MultiItemEntity entity = (MultiItemEntity) object;
            // Only type 1 rows, the SubjectFirstItem group headers, toggle. Clicks on other rows
            // do nothing here.
            if (entity.getItemType() == 1) {
                boolean isExpand = ((SubjectFirstItem) entity).isExpanded();
                if (isExpand) {
                    // Adding the header count turns the data position into the adapter position.
                    // For example, position 3 with one header collapses or expands adapter
                    // position 4.
                    mQuickAdapter.collapse(position + mQuickAdapter.getHeaderLayoutCount());
                } else {
                    mQuickAdapter.expand(position + mQuickAdapter.getHeaderLayoutCount());
                }
            }
        }
    }

    private void onGuideSelected(GuidItem entity) {
        // The preference is written and the list redrawn only when the selection changes. The
        // video screen opens on every tap.
        if (!entity.ques_guid.equals(contentAdapter.getSelectedGuidId())) {
            AppPrefs.saveSelectedGuid(BaseApplication.get(), String.valueOf(reqChannel.learning_res_id), entity.ques_guid);
            contentAdapter.setSelectedGuidId(entity.ques_guid);
            contentAdapter.notifyDataSetChanged();
        }
        VideoPlayActivity.start(this, entity.ques_guid);
    }

    private void doRefresh() {
        indexAdapter = new ContentIndexAdapter(R.layout.assistant_math_fragment_content_item_index);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcIndex.setLayoutManager(mLinearLayoutManager);
        rcIndex.setAdapter(indexAdapter);
        indexAdapter.setOnItemClickListener(this::onIndexItemClick);
    }

    private void onIndexItemClick(BaseQuickAdapter mQuickAdapter, View view, int position) {
        // ContentIndex.index is zero-based. findPositionByPage matches it against page_code index
        // + 1, so index 4 scrolls to the group whose page_code is 5.
        ContentIndex item = (ContentIndex) indexAdapter.getItem(position);
        int index = findPositionByPage(item.index);
        scrollToPosition(index);
    }


    private void onLoadMoreDataLoaded(List<MultiItemEntity> data) {
        contentAdapter.setNewData(data);
        // Every group is expanded after each load, so the content list starts fully open.
        contentAdapter.expandAll();
        if (data == null || data.size() <= 0) {
            contentAdapter.setEmptyView(emptyView);
        }
    }

    private void setCatalogData(List<MultiItemEntity> data) {
        //有了目录，就进入可用状态
        if (data != null && data.size() > 1) {
            catalogViewModel.setCatalogs(data);
            imgCatalog.setVisibility(View.VISIBLE);
        } else {
            if (imgCatalog.getVisibility() != View.GONE) {
                imgCatalog.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void retryLoading() {
        showLoadingState();
        // Used by the base class's retry path. It reloads the same request and shows the loading
        // state until new content arrives.
        channelViewModel.loadChannelContent(reqChannel);
    }

    /**
     * Expects a zero-based page and looks for the first type 1 group whose page_code is page + 1.
     * If none matches, page itself is returned and used as a raw list position.
     */
    private int findPositionByPage(int page) {
        List<MultiItemEntity> items = contentAdapter.getData();
        for (int i = 0; i < items.size(); i++) {
            MultiItemEntity item = items.get(i);
            if (item.getItemType() == 1) {
                if (((SubjectFirstItem) item).page_code == page + 1) {
                    return i;
                }
            }
        }

        return page;
    }

    /**
     * Searches group rows only. Returns -1 when no group has the id, and scrollToPosition then
     * does nothing.
     */
    private int findPositionById(int id) {
        List<MultiItemEntity> items = contentAdapter.getData();
        for (int i = 0; i < items.size(); i++) {
            MultiItemEntity item = items.get(i);
            if (item.getItemType() == 1) {
                if (((SubjectFirstItem) item).id == id) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void scrollToPosition(int position) {
        if (position < 0) {
            return;
        }
        rcContent.scrollToPosition(position);
    }

    private void onRefresh() {
        // The dialog header reuses the resource's name and cover, so channel and its
        // learning_res_module_ques must already be loaded.
        RspExamination desc = new RspExamination();
        desc.name = channel.learning_res_module_ques.name;
        desc.cover_img_url = channel.learning_res_module_ques.cover_img_url;
        CatalogDialog dialog = CatalogDialog.newInstance(desc);
        dialog.setItemClickListener(this::onCatalogSelected);
        dialog.showIn(getSupportFragmentManager());
    }

    private void onCatalogSelected(CatalogEntity index, DialogFragment dialog) {
        dialog.dismiss();

        // A positive page_code is turned back into zero-based form because findPositionByPage adds
        // one again. For example, page_code 7 looks for page_code 7 and, failing that, scrolls to
        // position 6. Entries without a page are located by id.
        if (index.page_code > 0) {
            scrollToPosition(findPositionByPage(index.page_code - 1));
        } else {
            scrollToPosition(findPositionById(index.id));
        }

    }


    /**
     * Delivered on the main thread, so the UI calls inside are allowed. The registration made in
     * onCreate is removed in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshChannelEvent(RefreshChannelEvent event) {
        showLoadingState();
        channelViewModel.loadChannelContent(reqChannel);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Maps res_type 1 to 4 to a title. Any other value returns null.
     */
    private String typeName(int type) {
        String result = null;
        switch (type) {
            case 1:
                result = "教辅";
                break;

            case 2:
                result = "试卷真题";
                break;

            case 3:
                result = "专题讲解";
                break;

            case 4:
                result = "课程";
                break;
        }
        return result;
    }
}
