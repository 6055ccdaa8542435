/*
 * Shows a modal end-of-practice dialog that cannot be cancelled. It uses a success or failure
 * layout, fills in level, right count, wrong count and score, and plays a matching sound. onCreate
 * picks the layout from the success flag and posts SUCCESS or FAILED to handlerPlay. That handler
 * turns the code into an android.resource URI and passes it to TTSMediaPlayer. Closing happens
 * only through the two image buttons, which call their listener and then dismiss.
 */
package com.fenritec.ratpractise.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritec.common.player.TTSMediaPlayer;
import com.fenritec.ratpractise.R;

/**
 * 自定义结束dialog
 */
public class SucessFailedDialog extends Dialog {

    private final String TAG = "CustomCompleteDialog";

    private final int mLevel;
    private final int mRight;
    private final int mWrong;
    private final int mScore;
    private final boolean mIsSucess;

    private final onCancelClickListener onCancelListener;//取消按钮被单击事件
    private final onConfirmClickListener onConfirmListener;//确认按钮被点击事件

    private final int SUCCESS = 11;//播放完成音
    private final int FAILED = 22;//播放失败音

    public interface onCancelClickListener {
        void onClick(View v);
    }

    public interface onConfirmClickListener {
        void onClick(View v);
    }

    /**
     * Only stores values; nothing is inflated or played until onCreate runs on first show.
     */
    public SucessFailedDialog(Context context, int level, int right, int wrong, int score, boolean isSucess, onConfirmClickListener confirmListener, onCancelClickListener cancelListener) {
        super(context, R.style.CompleteDialog);
        this.mLevel = level;
        this.mRight = right;
        this.mWrong = wrong;
        this.mScore = score;
        this.mIsSucess = isSucess;
        this.onConfirmListener = confirmListener;
        this.onCancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up the same view ids whatever the branch, so both layouts must contain
        // all of them. If one is missing, findViewById gives null and the setText calls throw.
        if (mIsSucess) {
            setContentView(R.layout.rat_practise_end_sucess);
            // Posting a message defers playback until the handler's looper handles it, after
            // onCreate has returned.
            handlerPlay.sendEmptyMessage(SUCCESS);
        } else {
            setContentView(R.layout.rat_practise_end_failed);
            handlerPlay.sendEmptyMessage(FAILED);
        }
        // With both switched off, back presses and outside taps are ignored, leaving the home and
        // next buttons as the only exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView success_right = findViewById(R.id.tv_right);//正确数量
        TextView success_wrong = findViewById(R.id.tv_wrong);//错误数量
        TextView failed_cycle = findViewById(R.id.rat_practise_bg_cycle);//成绩
        TextView failed_level = findViewById(R.id.rat_practise_bg_level);
        // The level text always gets this fixed colour, in either layout.
        failed_level.setTextColor(Color.parseColor("#EE4000"));
        //按钮
        ImageView home = findViewById(R.id.rat_practise_bg_home);
        ImageView next = findViewById(R.id.rat_practise_bg_next);
        //赋值
        success_right.setText(String.valueOf(mRight));
        success_wrong.setText(String.valueOf(mWrong));
        failed_cycle.setText(String.valueOf(mScore));
        failed_level.setText(String.valueOf(mLevel));
        // Home goes to the confirm listener and next to the cancel listener. If that listener is
        // null, the click does nothing and the dialog stays open.
        home.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onClick(v);
                dismiss();
            }
        });
        next.setOnClickListener(v -> {
            if (onCancelListener != null) {
                onCancelListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
     * playback runs on that thread.
     */
    private final Handler handlerPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            if (msg.what == SUCCESS) {
                // The URI names the package com.fenritec.shizi, so the raw id must resolve in that
                // package's resources.
                Uri uri = Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.practise_congratulation);
                TTSMediaPlayer.getIntance().play(uri);
            } else if (msg.what == FAILED) {
                Uri uri = Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.practise_failed);
                TTSMediaPlayer.getIntance().play(uri);
            }
        }
    };
}
