/*
 * Lists system Ringtone objects for ChangeRingtoneActivity, with preview playback and a button
 * that makes a ringtone the default for the activity's ringtoneType. One preview is tracked at a
 * time through mRingtone and the icon view mImageView, so starting another row stops the previous
 * sound and resets its icon. A main-thread Handler polls every 100 ms while a preview plays and
 * flips the icon back to play once the sound stops. Setting a default needs the write-settings
 * permission on API 23 and up, reads the ringtone's URI by reflection, then finishes the activity.
 * Rows slide and fade in as they first appear, until the first such animation ends.
 */
package com.evsavex.bell.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.ui.activity.ChangeRingtoneActivity;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.TipsUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ChangeRingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ChangeRingtoneActivity activity;
    private LayoutInflater layoutInflater;
    private List<Ringtone> adList;
    /**
     * mRingtone is the last tapped ringtone and mImageView its play icon; both are assigned
     * together on each tap. playingFlag is true while the polling loop is running.
     */
    private Ringtone mRingtone;
    private ImageView mImageView;
    private boolean playingFlag = false;

    public ChangeRingtoneAdapter(ChangeRingtoneActivity activity, List<Ringtone> adList){
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.adList = adList;
    }

    /**
     * Returns the last tapped ringtone, or null if no row has been tapped yet.
     */
    public Ringtone getRingtone() {
        return mRingtone;
    }

    @Override
    public int getItemCount() {

        return adList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_change_ringtone_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            runEnterAnimation(holder.itemView, position);

            final Ringtone ringtone = adList.get(position);
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // Reset to the play icon because holders are recycled; the pause icon is restored
            // below only for the tracked ringtone while it is still playing.
            itemViewHolder.mPlayImageView.setBackgroundResource(R.drawable.fg_download_ic_play);
            itemViewHolder.mNumberTextView.setText(String.valueOf(position+1));
            itemViewHolder.mNameTextView.setText(ringtone.getTitle(activity));
            // When a recycled holder rebinds the tracked ringtone (same object, compared by
            // identity), mImageView is re-pointed so the poller updates the view that is actually
            // on screen.
            if (mRingtone != null && mRingtone == ringtone){
                mImageView = itemViewHolder.mPlayImageView;
            }
            if (mRingtone != null && mRingtone == ringtone && mRingtone.isPlaying()){
                itemViewHolder.mPlayImageView.setBackgroundResource(R.drawable.fg_download_ic_pause);
            }

            itemViewHolder.mInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a playing ringtone stops it. Otherwise any previous preview is
                    // stopped and its icon reset before this one plays, so only one sound runs.
                    // mImageView is non-null whenever mRingtone is, since both are set together
                    // below.
                    if (ringtone.isPlaying()){
                        ringtone.stop();
                        itemViewHolder.mPlayImageView.setBackgroundResource(R.drawable.fg_download_ic_play);
                    }else {
                        if (mRingtone != null){
                            mRingtone.stop();
                            mImageView.setBackgroundResource(R.drawable.fg_download_ic_play);
                        }
                        ringtone.play();
                        itemViewHolder.mPlayImageView.setBackgroundResource(R.drawable.fg_download_ic_pause);
                        // Starts the polling loop that resets the icon when playback ends.
                        handler.sendEmptyMessage(MSG_PLAY);
                    }
                    mRingtone = ringtone;
                    mImageView = itemViewHolder.mPlayImageView;
                }
            });

            itemViewHolder.mSureTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Settings.System.canWrite exists only from API 23, so older devices get only
                    // a toast.
                    if (Build.VERSION.SDK_INT < 23) {
                        TipsUtils.TipsToastShort("手机版本太低，不能使用该功能");
                    } else {
                        // Without the permission, a dialog explains it with wording chosen by
                        // ringtoneType. Confirming opens the system write-settings screen for this
                        // package, and the result returns to the activity under
                        // REQUEST_CODE_WRITE_SETTINGS.
                        if (!Settings.System.canWrite(activity)) {
                            String str;
                            if (activity.ringtoneType == RingtoneManager.TYPE_RINGTONE){
                                str = "设置来电铃声，需允许修改系统设置权限";
                            }else if (activity.ringtoneType == RingtoneManager.TYPE_NOTIFICATION){
                                str = "设置通知铃声，需允许修改系统设置权限";
                            }else if (activity.ringtoneType == RingtoneManager.TYPE_ALARM){
                                str = "设置闹钟铃声，需允许修改系统设置权限";
                            }else {
                                str = "设置铃声，需允许修改系统设置权限";
                            }
                            DialogUtil.showSureDialog3(activity, str, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_WRITE_SETTINGS);
                                }
                            });
                        } else {
                            Uri uri;
                            // Looks up a public no-argument getUri method on Ringtone by
                            // reflection. Any failure, such as a missing method or an invocation
                            // error, shows a failure toast and returns before any setting is
                            // written.
                            try {
                                Class clazz = Ringtone.class;
                                Method method = clazz.getMethod("getUri");
                                Object obj = method.invoke(ringtone);
                                uri = (Uri) obj;
                            } catch (Exception e) {
                                e.printStackTrace();
                                TipsUtils.TipsToastShort("设置失败");
                                return;
                            }
                            // Writes the URI as the default for the activity's ringtone type,
                            // stops the preview so it does not keep sounding, then closes the
                            // screen.
                            RingtoneManager.setActualDefaultRingtoneUri(activity, activity.ringtoneType, uri);
                            TipsUtils.TipsToastShort(ringtone.getTitle(activity) + "设置成功");
                            if (mRingtone != null){
                                mRingtone.stop();
                            }
                            activity.finish();
                        }
                    }
                }
            });

        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mNumberTextView;
        private TextView mNameTextView;
        private ImageView mPlayImageView;
        private TextView mSureTextView;
        private LinearLayout mInfoLinearLayout;

        public ItemViewHolder(View view) {
            super(view);

            mNumberTextView = (TextView) view.findViewById(R.id.numberTextView);
            mNameTextView = (TextView) view.findViewById(R.id.nameTextView);
            mPlayImageView = (ImageView) view.findViewById(R.id.playImageView);
            mSureTextView = (TextView) view.findViewById(R.id.sureTextView);
            mInfoLinearLayout = (LinearLayout) view.findViewById(R.id.infoLinearLayout);
        }

    }

    /**
     * Message codes for the handler: MSG_PLAY asks for a polling loop, and MSG_PLAYING is one
     * poll.
     */
    private final int MSG_PLAY = 0;
    private final int MSG_PLAYING = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so icon
     * updates run on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_PLAY:
                    // If a loop is already running, no second one is queued, which keeps repeated
                    // taps from stacking loops.
                    if (!playingFlag){
                        handler.sendEmptyMessage(MSG_PLAYING);
                    }
                    break;
                case MSG_PLAYING:
                    // Re-posts itself every 100 ms while the tracked ringtone plays, so a 3-second
                    // tone is polled about 30 times. Once it stops, whether it ended or was
                    // stopped, the icon returns to play and the flag clears.
                    if (mRingtone.isPlaying()){
                        handler.sendEmptyMessageDelayed(MSG_PLAYING, 100);
                        playingFlag = true;
                    }else {
                        mImageView.setBackgroundResource(R.drawable.fg_download_ic_play);
                        playingFlag = false;
                    }
                    break;
            }
        }
    };

    /**
     * 列表加载动画
     */
    private boolean animationsLocked = false;
    /**
     * lastAnimatedPosition keeps rows from animating again when scrolled back into view.
     * animationsLocked turns every later animation off once any one has finished.
     */
    private boolean delayEnterAnimation = true;
    private int lastAnimatedPosition = -1;

    /**
     * Only positions past the highest one animated so far are animated. The row starts 50 px lower
     * and transparent, then moves and fades in over 500 ms with a start delay of 20 ms per
     * position, so position 5 starts after 100 ms. When the first animation ends, the lock stops
     * animations for all rows bound later.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(50);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(0.5f))
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

}
