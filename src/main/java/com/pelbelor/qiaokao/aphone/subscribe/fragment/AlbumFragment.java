/*
 * Shows an organization's albums in a three-column grid, split over four tabs that map to type
 * values 1 to 4. The org id arrives as a ReqOrgInfo in the arguments. loadData sends it with the
 * current type and paging to AlbumViewModel, and the fragment observes that view model's albums
 * and resource LiveData. Each tab keeps the adapter's data once loaded, so going back to a tab
 * shows the kept list instead of loading again. Setup order matters: onActivityCreated reads the
 * arguments and sets lastSelect before the list, adapter and observers are built.
 */
package com.pelbelor.qiaokao.aphone.subscribe.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.AlbumAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.entity.AlbumEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqAlbum;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;
import com.pelbelor.qiaokao.aphone.subscribe.viemodel.AlbumViewModel;

import java.util.List;

/**
 * 机构专辑
 */
public class AlbumFragment extends QKBaseFragment {


    @BindView(R.id.org_album_tv_assistant)
    TextView orgAlbumTvAssistant;
    @BindView(R.id.org_album_tv_paper)
    TextView orgAlbumTvPaper;
    @BindView(R.id.org_album_tv_special)
    TextView orgAlbumTvSpecial;
    @BindView(R.id.org_album_tv_course)
    TextView orgAlbumTvCourse;
    Unbinder unbinder;

    private ReqOrgInfo orgInfo; //机构信息  id;
    private AlbumViewModel viewModel;
    /**
     * Kept lists, one per tab; null means the tab has not loaded yet, so a tap on it posts a
     * refresh.
     */
    private List<AlbumEntity> assistantAlbums;
    private List<AlbumEntity> paperAlbums;
    private List<AlbumEntity> specialAlbums;
    private List<AlbumEntity> courseAlbums;
    /**
     * Current tab, 1 to 4, in the same order as the four tab views; sent as the request type and
     * compared with albumsType.
     */
    private int type = 1;
    /**
     * Tab view that is highlighted now; onActivityCreated starts it at the assistant tab, and
     * onViewClicked needs it to be non-null.
     */
    private TextView lastSelect;


    public static AlbumFragment newInstance(ReqOrgInfo orgInfo) {

        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", orgInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onVisible() {
        // Posts a refresh only while isLoading is false; onAlbumsLoaded sets it to true after a
        // page arrives.
        if (!isLoading) postRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so that loadData asks for 30 albums per page.
        pageSize = 30;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscribe_org_album_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
        // Must be set before any loadData call, since loadData reads orgInfo.id.
        orgInfo = getArguments().getParcelable("KEY_FIRST");
        lastSelect = orgAlbumTvAssistant;
        // Builds the list, the adapter and the observers, in that order.
        onLoadMoreRequested();
    }

    @Override
    protected void loadData() {
        ReqAlbum reqAlbum = new ReqAlbum();
        // Example: org id 7 on the paper tab at page 1 sends id 7, type 2, page_size 30, page_no
        // 1.
        reqAlbum.id = orgInfo.id;
        reqAlbum.type = type;
        reqAlbum.page_size = pageSize;
        reqAlbum.page_no = pageIndex;
        viewModel.loadAlbums(reqAlbum);
    }

    private void onLoadMoreRequested() {
        initRefreshAndList();
        setupAdapter();
        doRefresh();
    }

    private void showResource(Resource resource) {
        // Every resource update goes to onRequestError; the resource gets no other handling here.
        onRequestError(resource);
    }

    private void doRefresh() {
        // Observers are registered with this fragment as lifecycle owner. Earlier ones are removed
        // first, so calling this again does not add duplicate observers.
        viewModel.getResourceData().removeObservers(this);
        viewModel.albums.removeObservers(this);
        viewModel.getResourceData().observe(this, this::showResource);
        viewModel.albums.observe(this, albums -> onAlbumsLoaded(albums));
    }

    private void onAlbumsLoaded(List<AlbumEntity> albums) {
        // A page asked for by a tab the user has since left is dropped; that tab loads again when
        // it is chosen.
        if (viewModel.albumsType != type) return;
        onDataLoaded(albums);
        // onVisible skips postRefresh while this stays true.
        isLoading = true;
        // Caches the adapter list under the type that is current when the data arrives.
        onRefresh();
    }

    // Caches the adapter's current data for the selected album type
    private void onRefresh() {

        // Any other type value matches no case, and nothing is kept.
        switch (type) {
            case 1:
                assistantAlbums = adapter.getData();
                break;
            case 2:
                paperAlbums = adapter.getData();
                break;
            case 3:
                specialAlbums = adapter.getData();
                break;
            case 4:
                courseAlbums = adapter.getData();
                break;
        }

    }

    private void setupAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with null data; rows arrive through onDataLoaded or from a kept list.
        adapter = new AlbumAdapter(R.layout.subscribe_org_album_fragment_item, null);
        initLoadMore();
        adapter.setOnItemClickListener((adapter, view, position) -> onAlbumItemClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
    }

    private void onAlbumItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the adapter field rather than from the listener's adapter argument;
        // both are the AlbumAdapter set up here.
        AlbumEntity entity = (AlbumEntity) ((AlbumAdapter) this.adapter).getItem(position);
        // Passes the current tab type, not entity.type, together with the album's learning_res_id.
        ReqChannel req = new ReqChannel(entity.learning_res_id, type);
        ChannelActivity.start(getContext(), req );
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings; the four tab fields are null after this.
        unbinder.unbind();
    }

    @OnClick({R.id.org_album_tv_assistant, R.id.org_album_tv_paper, R.id.org_album_tv_special, R.id.org_album_tv_course})
    public void onViewClicked(View view) {
        // Tapping the tab that is already selected does nothing, so no reload is sent.
        if (lastSelect == view) return;
        // Greys the previous tab before the matching case highlights the new one and moves
        // lastSelect to it.
        lastSelect.setTextColor(getContext().getResources().getColor(R.color.textColorSecondary));
        lastSelect.setBackgroundResource(R.drawable.common_button_gray);
        switch (view.getId()) {

            case R.id.org_album_tv_assistant:
                orgAlbumTvAssistant.setTextColor(getContext().getResources().getColor(R.color.textColorPrimary));
                orgAlbumTvAssistant.setBackgroundResource(R.drawable.common_button_bg);
                lastSelect = orgAlbumTvAssistant;
                type = 1;
                if (assistantAlbums != null) onRefreshDataLoaded(assistantAlbums);
                else postRefresh();
                break;
            case R.id.org_album_tv_paper:
                orgAlbumTvPaper.setTextColor(getContext().getResources().getColor(R.color.textColorPrimary));
                orgAlbumTvPaper.setBackgroundResource(R.drawable.common_button_bg);
                lastSelect = orgAlbumTvPaper;
                type = 2;
                // Example: first tap on paper after assistant has loaded: paperAlbums is null, so
                // postRefresh asks for type 2. When those albums arrive they are kept in
                // paperAlbums, and a later tap on paper shows them without a request.
                if (paperAlbums != null) onRefreshDataLoaded(paperAlbums);
                else postRefresh();
                break;
            case R.id.org_album_tv_special:
                orgAlbumTvSpecial.setTextColor(getContext().getResources().getColor(R.color.textColorPrimary));
                orgAlbumTvSpecial.setBackgroundResource(R.drawable.common_button_bg);
                lastSelect = orgAlbumTvSpecial;
                type = 3;
                if (specialAlbums != null) onRefreshDataLoaded(specialAlbums);
                else postRefresh();
                break;
            case R.id.org_album_tv_course:
                orgAlbumTvCourse.setTextColor(getContext().getResources().getColor(R.color.textColorPrimary));
                orgAlbumTvCourse.setBackgroundResource(R.drawable.common_button_bg);
                lastSelect = orgAlbumTvCourse;
                type = 4;
                if (courseAlbums != null) onRefreshDataLoaded(courseAlbums);
                else postRefresh();
                break;
        }
    }
}
