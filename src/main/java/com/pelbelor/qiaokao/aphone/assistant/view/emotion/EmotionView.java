/*
 * Emotion keyboard panel: a ViewPager of emotion grid pages with a dot indicator. The constructors
 * inflate the layout and take the emotion list from EmotionDataManager, but no pages exist until
 * setup supplies a FragmentManager and a listener. populatePages then cuts the list into pages of
 * 27 and appends a delete entity to each. It builds one EmotionFragment per page and ties the
 * indicator's selected dot to the current page.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.emotion;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pelbelor.qiaokao.aphone.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionView extends FrameLayout {
    
    /**
     * This is the number of emotions per page before the delete cell is added; 27 plus one fills
     * four rows of the seven-column grid.
     */
    private static final int EMOTIONS_PER_PAGE = 27;
    private Context context;
    private ViewPager viewPager;
    private IndicatorView indicator;
    private EmotionClickListener listener;
    private FragmentManager fragmentManager;
    private List<EmotionEntity> emotions;
    
    public EmotionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public EmotionView(Context context) {
        this(context, null);
    }
    
    public EmotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.emotion_layout, this, true);
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.emotion_indicator_view);
        emotions = EmotionDataManager.getInstance().getEmotions();
    }
    
    private void populatePages() {
        List<Fragment> fragments = new ArrayList<>();
        // Example: 60 emotions give ceil(60 / 27.0) = 3 pages holding 27, 27 and 6 emotions. Each
        // page then gets the delete entity, giving 28, 28 and 7 cells. An empty list gives no
        // pages.
        int pageCount = (int) Math.ceil(emotions.size() / (double) EMOTIONS_PER_PAGE);
        
        for (int i = 0; i < pageCount; i++) {
            ArrayList<EmotionEntity> pageEmotions = new ArrayList<>();
            int startIndex = i * EMOTIONS_PER_PAGE;
            int endIndex = startIndex + EMOTIONS_PER_PAGE;
            
            // The second bound stops the last, partial page at the end of the list.
            for (int j = startIndex; j < endIndex && j < emotions.size(); j++) {
                pageEmotions.add(emotions.get(j));
            }
            
            // Add delete button
            EmotionEntity deleteEntity = new EmotionEntity();
            // The entity has no text. Its name is passed by EmotionAdapter to getDrawableIdByName,
            // and deleteImage marks it for the listener.
            deleteEntity.deleteImage = true;
            deleteEntity.name = "expression_delete";
            pageEmotions.add(deleteEntity);
            
            // The current listener is handed to each fragment here, so setup assigns it before
            // populatePages runs, and a later change to the field does not reach fragments already
            // built.
            fragments.add(EmotionFragment.newInstance(pageEmotions).setListener(listener));
        }
        
        EmotionPagerAdapter pagerAdapter = new EmotionPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page's fragment alive rather than only the neighbours, so swiping never
        // recreates a grid.
        viewPager.setOffscreenPageLimit(fragments.size());
        
        // Setup indicator
        int indicatorStartX = getIndicatorStartX(fragments.size());
        // configure only stores the values; the setCurrentIndex(0) call after it triggers the
        // redraw.
        indicator.configure(fragments.size(), indicatorStartX,
                Color.parseColor("#999999"), Color.parseColor("#333333"));
        indicator.setCurrentIndex(0);
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentIndex(position);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    

    /**
     * Each call rebuilds every page and adds another page-change listener to the ViewPager.
     */
    public void setup(FragmentManager fragmentManager, EmotionClickListener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        populatePages();
    }
    
    /**
     * Example with 3 pages, density 2 and a 1080 px screen: the dot radius is dpToPx(3) = 6, so
     * totalWidth = (3*2 - 1) * 6 * 2 = 60 and the start is 540 - 30 = 510. IndicatorView then
     * draws the dot centres 4 radii apart.
     */
    private int getIndicatorStartX(int pageCount) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int totalWidth = (pageCount * 2 - 1) * dpToPx(IndicatorView.DOT_RADIUS_DP) * 2;
        return (int) ((screenWidth / 2.0) - (totalWidth / 2.0));
    }
    
    /**
     * Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
