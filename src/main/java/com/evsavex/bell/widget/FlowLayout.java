/*
 * Lays out clickable single-line tag TextViews in rows that wrap, using nested LinearLayouts. The
 * outer view is vertical, and initViews creates one horizontal LinearLayout per row. It measures
 * each tag before placing it and starts a new row once the running width reaches the display
 * width. Spacing comes from ScreenUtil.getHeightPX, read in each constructor. Rows are only
 * appended, so call reset before rebuilding, and call setRandomColor before initViews for it to
 * affect the new tags.
 */
package com.evsavex.bell.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.R_A_XBean;
import com.evsavex.bell.util.ScreenUtil;

import java.util.List;

/**
 * 流式布局
 */
public class FlowLayout extends LinearLayout {
    private Context context;
    /**
     * Read only while initViews builds tags, so changing it later does not restyle existing tags.
     */
    private boolean isRandomColor=false;//是否是随机的颜色
    /**
     * initViews overwrites both margins before using them, so these starting values never reach
     * the layout.
     */
    private int marginLeftSize = 15;//标签之间的距离
    private int marginButtonSize = 10;
    /**
     * Holds only the most recently created tag; each loop pass builds a fresh TextView, even when
     * it retries an index after a row overflow.
     */
    private TextView itemTextView;
    /**
     * Value from ScreenUtil.getHeightPX; initViews uses one hundredth of it as the spacing unit.
     */
    private int height=0;
    public FlowLayout(Context context) {
        super(context);
        this.context=context;
        setOrientation(LinearLayout.VERTICAL);
        height = ScreenUtil.getHeightPX(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setOrientation(LinearLayout.VERTICAL);
        height = ScreenUtil.getHeightPX(context);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        setOrientation(LinearLayout.VERTICAL);
        height = ScreenUtil.getHeightPX(context);
    }
    //重置控件
    public void reset() {
        // Removes all rows and their tags. initViews only appends, so without this a second build
        // stacks its rows below the old ones.
        this.removeAllViews();
    }
    //设置是否有随机颜色
    public void setRandomColor(boolean b){
        this.isRandomColor=b;
    }

    /**
     * Builds one tag per bean from getTagName, in list order, and reports clicks with that bean's
     * index in the list.
     */
    public void initViews(List<R_A_XBean> names, final OnItemClickListener onItemClickListener) {
        // Integer division: a height of 1920 gives a 19 px left gap and row bottom margin, plus
        // tag padding of 38 px on each side and 9 px above and below.
        marginLeftSize = height / 100;
        marginButtonSize =marginLeftSize;
        // The wrap limit is the full display width, not this view's own measured width or padding.
        int screenWidth = getScreenWidth();
        int currentWidth = 0;
        boolean newLine = true;
        int size = names.size();
        int i=0;
        LinearLayout linearLayout = null;
        LinearLayout.LayoutParams layoutParams = null;
        while (i < size) {
            final int position=i;
            itemTextView = new TextView(context);
            itemTextView.setLines(1);
            itemTextView.setText(names.get(i).getTagName());
            itemTextView.setTextColor(getResources().getColor(R.color.appNormalColor));
            itemTextView.setBackgroundResource(R.drawable.shape_text_view_ten);
            //随机位置颜色
            if(isRandomColor){
                // z ranges over 0 to 8 and only 0, 1 and 2 switch style, so about one tag in three
                // changes; the rest keep the default set just above.
                int z = (int) (Math.random() * 9);
                if(z==0){
                    itemTextView.setTextColor(getResources().getColor(R.color.numberOne));
                    itemTextView.setBackgroundResource(R.drawable.shape_text_view_seven);
                }
                if(z==1){
                    itemTextView.setTextColor(getResources().getColor(R.color.numberTwo));
                    itemTextView.setBackgroundResource(R.drawable.shape_text_view_eight);
                }
                if(z==2){
                    itemTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    itemTextView.setBackgroundResource(R.drawable.shape_text_view_nine);
                }
            }
            itemTextView.setPadding(marginLeftSize*2,marginLeftSize/2,marginLeftSize*2,marginLeftSize/2);
            // position is captured per pass, so each listener reports its own index; a null
            // listener makes clicks do nothing.
            itemTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        onItemClickListener.onClick(position);
                    }
                }
            });
            //如果当前是新的一行，则需要新建一个LinearLayout用于放置控件
            if (newLine) {
                newLine = false;
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = marginButtonSize;
            }
            //设置控件属性
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.leftMargin = marginLeftSize;
            //将TextView加入到LinearLayout中
            currentWidth += getViewWidth(itemTextView) + lp2.leftMargin;
            //如果当前行的TextView已经占满一行则另起一个LinearLayout（空行时直接放入，避免死循环）
            if (currentWidth >= screenWidth && linearLayout.getChildCount() > 0) {
                //先将之前占满的一行加入到FlowLayout中
                this.addView(linearLayout, layoutParams);
                // i is not advanced, so the same index is rebuilt and placed first on the new row.
                // With width 1080 and 400 px tags plus a 19 px margin, the totals run 419, 838,
                // 1257; the two fitted tags are committed and the third starts the next row at
                // 419.
                currentWidth = 0;
                newLine = true;
                //因为是另起一行，所以当前的TextView得保留到下一行
            } else {
                linearLayout.addView(itemTextView, lp2);
                i++;
            }

        }
        //如果还有剩余的控件，则加入到布局中
        if (linearLayout != null) {
            // Adds the last, partly filled row. linearLayout is null only for an empty list, which
            // leaves the layout unchanged.
            this.addView(linearLayout, layoutParams);
        }
    }

    /**
     * Same procedure as the list overload, except each tag's text is the array element and clicks
     * report the array index.
     */
    public void initViews(String[] names, final OnItemClickListener onItemClickListener) {
        marginLeftSize =  height / 100;
        marginButtonSize = marginLeftSize;
        int screenWidth = getScreenWidth();
        int currentWidth = 0;
        boolean newLine = true;
        int size = names.length;
        int i=0;
        LinearLayout linearLayout = null;
        LinearLayout.LayoutParams layoutParams = null;
        while (i < size) {
            final int position=i;
            itemTextView = new TextView(context);
            itemTextView.setLines( 1);
            itemTextView.setText(names[i]);
            itemTextView.setTextColor(getResources().getColor(R.color.appNormalColor));
            itemTextView.setBackgroundResource(R.drawable.shape_text_view_ten);
            //随机位置颜色
            if(isRandomColor){
                    int z = (int) (Math.random() * 9);
                if(z==0){
                    itemTextView.setTextColor(getResources().getColor(R.color.numberOne));
                    itemTextView.setBackgroundResource(R.drawable.shape_text_view_seven);
                }
                    if(z==1){
                        itemTextView.setTextColor(getResources().getColor(R.color.numberTwo));
                        itemTextView.setBackgroundResource(R.drawable.shape_text_view_eight);
                    }
                if(z==2){
                    itemTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    itemTextView.setBackgroundResource(R.drawable.shape_text_view_nine);
                }
            }
            itemTextView.setPadding(marginLeftSize*2,marginLeftSize/2,marginLeftSize*2,marginLeftSize/2);
            itemTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(onItemClickListener!=null){
                       onItemClickListener.onClick(position);
                   }
                }
            });
            //如果当前是新的一行，则需要新建一个LinearLayout用于放置控件
            if (newLine) {
                newLine = false;
                 linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                 layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = marginButtonSize;
            }
            //设置控件属性
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.leftMargin = marginLeftSize;
            //将TextView加入到LinearLayout中
            currentWidth += getViewWidth(itemTextView) + lp2.leftMargin;
            //如果当前行的TextView已经占满一行则另起一个LinearLayout（空行时直接放入，避免死循环）
            if (currentWidth >= screenWidth && linearLayout.getChildCount() > 0) {
                //先将之前占满的一行加入到FlowLayout中
               this.addView(linearLayout, layoutParams);
                currentWidth = 0;
                newLine = true;
                //因为是另起一行，所以当前的TextView得保留到下一行
            } else {
                linearLayout.addView(itemTextView, lp2);
                i++;
            }

        }
        //如果还有剩余的控件，则加入到布局中
        if (linearLayout != null) {
            this.addView(linearLayout, layoutParams);
        }
    }

    /**
     * Casts context to Activity to reach the default display, so any other Context type throws
     * ClassCastException; returns the width in pixels.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * 测量View的宽度
     */
    private int getViewWidth(View view) {
        // UNSPECIFIED in both directions yields the tag's natural one-line width, including the
        // padding set earlier, before it has a parent or a layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w,h);
        int width = view.getMeasuredWidth();
        return width;
    }
    /**
     * Receives the zero-based index of the clicked tag within the names given to initViews.
     */
    public interface OnItemClickListener{
        void onClick(int position);
    }

}
