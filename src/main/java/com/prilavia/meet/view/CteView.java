/*
 * Builds a four-page icon picker. Each page is a GridView filled from a pair of icon and label
 * arrays in EmojiParser, and the pages sit in a ViewPager with four indicator dots. initViews
 * inflates the layout, builds the grids, wires the page listener, collects the grids into pages,
 * then attaches the adapter and the click handlers. Tapping a page's last icon calls
 * onLastItemClick on the listener. Any other icon passes the label at the same position to
 * onLabelClick. setListener must be called before any icon is tapped.
 */
package com.prilavia.meet.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.prilavia.meet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CteSelectListener;
import unnamed.EmojiParser;

public class CteView extends LinearLayout
{
    
    /**
     * Grids in page order. The ViewPager adapter reads its page count and page views from this
     * list.
     */
    ArrayList<GridView> pages;
    
    /**
     * Indicator dots, one per page, looked up in bindPageListener.
     */
    ImageView indicatorDot1;
    
    ImageView indicatorDot2;
    
    ImageView indicatorDot3;
    
    ImageView indicatorDot4;
    
    private View rootView;
    
    private Context context;
    
    private ViewPager viewPager;
    
    private GridView pageGrid1;
    
    /**
     * Icon resource ids and labels for page 1. Positions match, so the label at index i belongs to
     * the icon at index i.
     */
    int[] pageIcons1;
    
    String[] pageLabels1;
    
    private GridView pageGrid2;
    
    int[] pageIcons2;
    
    String[] pageLabels2;
    
    private GridView pageGrid3;
    
    int[] pageIcons3;
    
    String[] pageLabels3;
    
    private GridView pageGrid4;
    
    int[] pageIcons4;
    
    String[] pageLabels4;
    
    /**
     * Receives item clicks from all four grids.
     */
    CteSelectListener listener;
    
    public CteView(Context context)
    {
        super(context);
        this.context = context;
        init(context);
    }
    
    public CteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init(context);
    }
    
    public CteView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        this.context = context;
        init(context);
    }
    
    private void init(Context context)
    {
        initViews();
    }
    
    public void setListener(CteSelectListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Order matters. bindPageListener needs rootView to find the dots, and pages is created inside
     * the grid setup, so the grids are added to it only after every init method has run.
     */
    private void initViews()
    {
        rootView = LayoutInflater.from(context).inflate(R.layout.cte_layout, this, true);
        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        
        // initPageGrid2, 3 and 4 each assign a fresh empty pages list. The list that receives the
        // grids is therefore the one made by initPageGrid4.
        initPageGrid1();
        initPageGrid2();
        initPageGrid3();
        initPageGrid4();
        bindPageListener();
        
        pages.add(pageGrid1);
        pages.add(pageGrid2);
        pages.add(pageGrid3);
        pages.add(pageGrid4);
        
        bindAdapter();
        bindGridClicks();
    }
    
    /**
     * The last item of each page triggers onLastItemClick, every other item passes its label.
     */
    private void bindGridClicks()
    {
        // Positions are compared against the icon count, so the last icon always takes the special
        // branch whatever the label array holds.
        pageGrid4.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The last cell is the special item, for example position 20 of 21 icons. Its
                // label is never read.
                if (position == pageIcons4.length - 1)
                {
                    listener.onLastItemClick();
                }
                else
                {
                    String label = pageLabels4[position];
                    listener.onLabelClick(label);
                }
            }
        });
        pageGrid3.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == pageIcons3.length - 1)
                {
                    listener.onLastItemClick();
                }
                else
                {
                    String label = pageLabels3[position];
                    listener.onLabelClick(label);
                }
            }
        });
        pageGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == pageIcons2.length - 1)
                {
                    listener.onLastItemClick();
                }
                else
                {
                    String label = pageLabels2[position];
                    listener.onLabelClick(label);
                }
            }
        });
        pageGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == pageIcons1.length - 1)
                {
                    listener.onLastItemClick();
                }
                else
                {
                    String label = pageLabels1[position];
                    listener.onLabelClick(label);
                }
            }
        });
    }
    
    /**
     * The adapter returns the GridView itself as the page key, so isViewFromObject is an identity
     * check. Pages are added to and removed from the ViewPager as it requests them.
     */
    private void bindAdapter()
    {
        PagerAdapter adapter = new PagerAdapter()
        {
            
            @Override
            public boolean isViewFromObject(View arg0, Object arg1)
            {
                return arg0 == arg1;
            }
            
            @Override
            public int getCount()
            {
                // This is four once initViews has finished.
                return pages.size();
            }
            
            @Override
            public void destroyItem(View container, int position, Object object)
            {
                ((ViewPager)container).removeView(pages.get(position));
            }
            
            @Override
            public Object instantiateItem(View container, int position)
            {
                ((ViewPager)container).addView(pages.get(position));
                return pages.get(position);
            }
        };
        viewPager.setAdapter(adapter);
    }
    
    private void bindPageListener()
    {
        // Each selection resets all dots to unfocused and then highlights the dot for the new
        // page. Positions other than 0 to 3 change nothing.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            
            @Override
            public void onPageSelected(int position)
            {
                switch (position)
                {
                    case 0:
                        resetDots();
                        indicatorDot1.setBackgroundResource(R.drawable.page_focused);
                        break;
                    case 1:
                        resetDots();
                        indicatorDot2.setBackgroundResource(R.drawable.page_focused);
                        break;
                    case 2:
                        resetDots();
                        indicatorDot3.setBackgroundResource(R.drawable.page_focused);
                        break;
                    case 3:
                        resetDots();
                        indicatorDot4.setBackgroundResource(R.drawable.page_focused);
                        break;
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
                
            }
            
            // Called by onPageSelected before one dot is highlighted.
            public void resetDots()
            {
                indicatorDot1.setBackgroundResource(R.drawable.page_unfocused);
                indicatorDot2.setBackgroundResource(R.drawable.page_unfocused);
                indicatorDot3.setBackgroundResource(R.drawable.page_unfocused);
                indicatorDot4.setBackgroundResource(R.drawable.page_unfocused);
            }
        });
        // The dots are assigned here, after the listener is set. The listener reads them when a
        // page is selected.
        indicatorDot1 = (ImageView)rootView.findViewById(R.id.iv_round1);
        indicatorDot2 = (ImageView)rootView.findViewById(R.id.iv_round2);
        indicatorDot3 = (ImageView)rootView.findViewById(R.id.iv_round3);
        indicatorDot4 = (ImageView)rootView.findViewById(R.id.iv_round4);
    }
    
    private void initPageGrid4()
    {
        // Inflated without a parent, so the pager adapter can attach it later.
        pageGrid4 = (GridView)View.inflate(context, R.layout.cte_grid, null);
        pageIcons4 = EmojiParser.PAGE4_ICONS;
        pageLabels4 = EmojiParser.PAGE4_LABELS;
        // Each map holds one key, "image", mapped to an icon resource id. SimpleAdapter binds that
        // value to the R.id.image view in each cell.
        List<Map<String, Integer>> gridData4 = new ArrayList<Map<String, Integer>>();
        for (int i = 0; i < pageIcons4.length; i++)
        {
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("image", pageIcons4[i]);
            gridData4.add(map);
        }
        SimpleAdapter adapter4 = new SimpleAdapter(context, gridData4, R.layout.cte_grid_item, new String[] {"image"}, new int[] {R.id.image});
        pageGrid4.setAdapter(adapter4);
        // Replaces pages with an empty list. This is the last init method called, so this is the
        // list filled in initViews.
        pages = new ArrayList<GridView>();
    }
    
    private void initPageGrid3()
    {
        pageGrid3 = (GridView)View.inflate(context, R.layout.cte_grid, null);
        pageIcons3 = EmojiParser.PAGE3_ICONS;
        pageLabels3 = EmojiParser.PAGE3_LABELS;
        List<Map<String, Integer>> gridData3 = new ArrayList<Map<String, Integer>>();
        for (int i = 0; i < pageIcons3.length; i++)
        {
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("image", pageIcons3[i]);
            gridData3.add(map);
        }
        SimpleAdapter adapter3 = new SimpleAdapter(context, gridData3, R.layout.cte_grid_item, new String[] {"image"}, new int[] {R.id.image});
        pageGrid3.setAdapter(adapter3);
        pages = new ArrayList<GridView>();
    }
    
    private void initPageGrid2()
    {
        pageGrid2 = (GridView)View.inflate(context, R.layout.cte_grid, null);
        pageIcons2 = EmojiParser.PAGE2_ICONS;
        pageLabels2 = EmojiParser.PAGE2_LABELS;
        List<Map<String, Integer>> gridData2 = new ArrayList<Map<String, Integer>>();
        for (int i = 0; i < pageIcons2.length; i++)
        {
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("image", pageIcons2[i]);
            gridData2.add(map);
        }
        SimpleAdapter adapter2 = new SimpleAdapter(context, gridData2, R.layout.cte_grid_item, new String[] {"image"}, new int[] {R.id.image});
        pageGrid2.setAdapter(adapter2);
        pages = new ArrayList<GridView>();
    }
    
    private void initPageGrid1()
    {
        // Page 1 setup. Unlike the other pages, it does not create the pages list.
        pageGrid1 = (GridView)View.inflate(context, R.layout.cte_grid, null);
        pageIcons1 = EmojiParser.PAGE1_ICONS;
        pageLabels1 = EmojiParser.PAGE1_LABELS;
        List<Map<String, Integer>> gridData1 = new ArrayList<Map<String, Integer>>();
        for (int i = 0; i < pageIcons1.length; i++)
        {
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("image", pageIcons1[i]);
            gridData1.add(map);
        }
        SimpleAdapter adapter1 = new SimpleAdapter(context, gridData1, R.layout.cte_grid_item, new String[] {"image"}, new int[] {R.id.image});
        pageGrid1.setAdapter(adapter1);
    }
    
}
