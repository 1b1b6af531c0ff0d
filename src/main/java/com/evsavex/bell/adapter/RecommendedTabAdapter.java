/*
 * A RecyclerView adapter for a row of shortcut tabs: an optional hourly-reward tab followed by six
 * navigation tabs. It starts with six items, and setHourRewardState switches it to seven and
 * stores the state that drives the reward tab's text, icon and countdown. onBindViewHolder maps
 * each adapter position to a fixed tab index, fills the views and installs a click listener that
 * posts HourRewardEvent codes on the EventBus, sends a broadcast or starts an activity. One
 * CountDownTimer is shared by all holders, and setActivity must be called before binding, since
 * every bind returns early without an activity.
 */
package com.evsavex.bell.adapter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;

import bean.HourRewardState;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.ui.activity.AttentionBellActivity;
import com.evsavex.bell.ui.activity.CelebrityActivity;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.ClassifyActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.RecentPlayActivity;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;

import event.HourRewardEvent;

import org.greenrobot.eventbus.EventBus;

import utils.ActiveUtil;

public class RecommendedTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity activity;
    /**
     * Six means there is no reward tab. Only setHourRewardState raises this to seven, and nothing
     * in this class lowers it again.
     */
    private int itemCount = 6;
    /**
     * Read both at bind time and inside click listeners, so a click acts on the latest state
     * rather than the state seen when the tab was bound.
     */
    private HourRewardState hourRewardState = null;
    private CountDownTimer timer = null;
    /**
     * The TextView that ticks write into. Each setRewardCountdown call replaces it, even while a
     * timer is running.
     */
    private TextView countdownView = null;

    public void setActivity(FragmentActivity activity) {
        // An observer is added only for a non-null activity different from the current one, so
        // repeated calls with the same activity register nothing new. On ON_DESTROY it cancels and
        // clears the shared timer so ticks stop writing into destroyed views.
        if (activity != null && activity != this.activity) {
            activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && timer != null) {
                    timer.cancel();
                    timer = null;
                }
            });
        }
        this.activity = activity;
    }

    public boolean isSetAdapter = false;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same tab layout, so all positions share one holder class.
        RecyclerView.ViewHolder holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_re_tab_item, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void setHourRewardState(HourRewardState state) {
        // Seven items insert the reward tab at position 0 and shift every other tab by one, so the
        // whole list is rebound. A null state still gives seven items, and position 0 is then
        // bound with zero width.
        itemCount = 7;
        hourRewardState = state;
        notifyDataSetChanged();
    }

    /**
     * Only one countdown runs per adapter. If a timer is already running, a new call neither
     * restarts it nor applies new seconds; the running timer writes into the TextView passed by
     * the latest call. Tag 1 marks that view as the current owner of the countdown.
     */
    private void setRewardCountdown(TextView tv_re_coins, int countdownseconds) {
        tv_re_coins.setTag(1);
        countdownView = tv_re_coins;
        //领取奖励倒计时
        if (timer == null) {
            // The duration is converted to milliseconds in long arithmetic, with one tick per
            // second. For example, 90 seconds gives 90000 ms and about 90 ticks.
            timer = new CountDownTimer(1000L * countdownseconds, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownView.setText(TimeUtil.getTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // Cleared first so the next bind of the reward tab can start a fresh
                    // countdown.
                    timer = null;
                    // Posts only while the last view given the countdown still carries tag 1.
                    // cancelTimer sets -1 on a view rebound into a non-countdown state, which
                    // suppresses the event.
                    if (countdownView.getTag() != null && 1 == Integer.parseInt(countdownView.getTag().toString())) {
                        EventBus.getDefault().post(new HourRewardEvent(1));
                    }

                }
            }.start();
        }
    }

    private void cancelTimer(TextView tv_re_coins) {
        // Marks this view as no longer owning the countdown. The shared timer is cancelled
        // whichever view it was writing into.
        tv_re_coins.setTag(-1);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Holders are recycled, so both optional texts are hidden first and each case shows
            // only what it needs.
            itemHolder.tv_re_coins.setVisibility(View.GONE);
            itemHolder.tv_re_tip.setVisibility(View.GONE);


            // Without an activity nothing else is bound, because drawables, sizes and intents all
            // need it.
            if (activity == null) return;
            final int clickPosition;
            // With six items, position 0 maps to tab 1 (关注) and position 5 to tab 6. With seven
            // items, each position maps to the tab of the same number.
            clickPosition = itemCount == 7 ? position : position + 1;
            // The width is reset on every bind because the reward case may have shrunk this
            // recycled holder to zero.
            ActiveUtil.setViewWidth(itemHolder.rlReTab, ActiveUtil.dip2px(activity, 80));
            switch (clickPosition) {
                case 0:
                    // In audit mode or before any state arrives, the reward tab collapses to zero
                    // width and any running countdown stops.
                    if (MyApplication.isAuditMode || hourRewardState == null) {
                        ActiveUtil.setViewWidth(itemHolder.rlReTab, 0);
                        cancelTimer(itemHolder.tv_re_coins);
                        break;
                    }


                    // Three states are shown: the reward is unclaimed (coin amount and 可领取),
                    // claimed but not doubled (a doubling offer with +coins), or both done (a
                    // countdown).
                    if (!hourRewardState.isRewarded()) {//是否领取整点奖励
                        cancelTimer(itemHolder.tv_re_coins);
                        itemHolder.tv_re_title.setText("整点奖励");
                        itemHolder.iv_re_icon.setImageDrawable(activity.getDrawable(R.mipmap.ic_gold_coin));
                        itemHolder.tv_re_coins.setVisibility(View.VISIBLE);
                        itemHolder.tv_re_coins.setText(String.valueOf(hourRewardState.getCoins()));
                        itemHolder.tv_re_coins.setTextSize(13);
                        itemHolder.tv_re_tip.setVisibility(View.VISIBLE);
                        itemHolder.tv_re_tip.setText("可领取");

                    } else {
                        //是否看广告领取奖励 就是问你是否需要双排
                        if (!hourRewardState.isWatchad()) {//双排
                            cancelTimer(itemHolder.tv_re_coins);
                            itemHolder.tv_re_title.setText("翻倍领取");
                            itemHolder.iv_re_icon.setImageDrawable(activity.getDrawable(R.mipmap.ic_gold_reward));
                            itemHolder.tv_re_coins.setVisibility(View.GONE);
                            itemHolder.tv_re_tip.setVisibility(View.VISIBLE);
                            itemHolder.tv_re_tip.setText("+" + hourRewardState.getCoins());

                        } else {


                            // This starts a timer only if none is running. Otherwise the running
                            // timer moves its ticks into this holder's view.
                            setRewardCountdown(itemHolder.tv_re_coins, hourRewardState.getCountdownseconds());


                            itemHolder.tv_re_title.setText("整点奖励");
                            itemHolder.iv_re_icon.setImageDrawable(activity.getDrawable(R.mipmap.ic_gold_coins_no));

                            itemHolder.tv_re_coins.setVisibility(View.VISIBLE);
                            // The smaller size fits the time text written by ticks instead of a
                            // coin amount.
                            itemHolder.tv_re_coins.setTextSize(10);
                            itemHolder.tv_re_tip.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:
                    itemHolder.tv_re_title.setText("关注");
                    itemHolder.iv_re_icon.setImageDrawable(activity.getDrawable(R.mipmap.ic_homepage_a));
                    break;
                case 2:
                    itemHolder.tv_re_title.setText("分类");
                    itemHolder.iv_re_icon.setImageDrawable(activity.getDrawable(R.mipmap.ic_homepage_class0610));
                    break;
                case 3:
                    itemHolder.tv_re_title.setText("喜欢");
                    itemHolder.iv_re_icon.setImageDrawable(activity.getDrawable(R.mipmap.ic_homepage_like0610));
                    break;
                case 4:
                    itemHolder.tv_re_title.setText("名人");
                    itemHolder.iv_re_icon.setImageDrawable(activity.getDrawable(R.mipmap.ic_homepage_celebrity));
                    break;
                case 5:
                    itemHolder.tv_re_title.setText("最近播放");
                    itemHolder.iv_re_icon.setImageDrawable(activity.getDrawable(R.mipmap.ic_homepage_history0610));
                    break;
                case 6:
                    itemHolder.tv_re_title.setText("我的缓存");
                    itemHolder.iv_re_icon.setImageDrawable(activity.getDrawable(R.mipmap.ic_homepage_download0610));
                    break;
            }


            // The listener captures the tab index from this bind, not the adapter position, so its
            // switch matches the one above.
            itemHolder.rlReTab.setOnClickListener(v -> {
                switch (clickPosition) {
                    case 0:
                        // A click posts code 2 to claim and code 3 to double, while code 1 comes
                        // only from the timer. A logged-out user is sent to login instead.
                        if (MyApplication.isLogin()) {
                            if (hourRewardState == null) break;
                            if (!hourRewardState.isRewarded()) {//是否领取整点奖励
                                //领取奖励
                                EventBus.getDefault().post(new HourRewardEvent(2));

                            } else {
                                //是否看广告领取奖励
                                if (!hourRewardState.isWatchad()) {
                                    //双排

                                    EventBus.getDefault().post(new HourRewardEvent(3));

                                } else {
                                    // Both the claim and the doubling are done, so the click only
                                    // shows a toast.
                                    TipsUtils.TipsToastShort("当前整点奖励已领取,下一整点再来吧");
                                }
                            }

                        } else {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        }
                        break;
                    case 1:
                        if (MyApplication.isLogin()) {
                            activity.startActivity(new Intent(activity, AttentionBellActivity.class));
                        } else {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        }
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, ClassifyActivity.class));
                        break;
                    case 3:
                        // This tab only sends a broadcast and starts no activity itself.
                        activity.sendBroadcast(new Intent("BC_BELL_LIKE"));
                        break;
                    case 4:
                        activity.startActivity(new Intent(activity, CelebrityActivity.class));
                        break;
                    case 5:
                        activity.startActivity(new Intent(activity, RecentPlayActivity.class));
                        break;
                    case 6:
                        //我的缓存
                        if (MyApplication.isLogin()) {
                            // Opens CelebrityHomeActivity with the logged-in user's id and mode 1.
                            CelebrityHomeActivity.startActivity(activity, MyApplication.userBean.getId(), 1);
                        } else {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            // The login screen receives this extra only from this tab.
                            intent.putExtra("isSkipMeTab", true);
                            activity.startActivity(intent);
                        }
                        break;
                }
            });

        }
    }

    /**
     * Looks up the five views once per inflated item, so binds reuse them without searching again.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_re_icon;
        public TextView tv_re_title;
        public TextView tv_re_coins;
        public TextView tv_re_tip;
        public RelativeLayout rlReTab;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_re_icon = itemView.findViewById(R.id.iv_re_icon);
            tv_re_title = itemView.findViewById(R.id.tv_re_title);
            tv_re_coins = itemView.findViewById(R.id.tv_re_coins);
            tv_re_tip = itemView.findViewById(R.id.tv_re_tip);
            rlReTab = itemView.findViewById(R.id.rlReTab);
        }
    }
}
