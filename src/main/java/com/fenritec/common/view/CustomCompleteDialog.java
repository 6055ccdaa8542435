/*
 * Shows the end-of-round result dialog: the right and wrong counts, a percentage score, and three
 * stars, some of which are dimmed based on the number of wrong answers. The constructor only
 * stores the values, and onCreate inflates the layout and fills it. The confirm and cancel images
 * call their listeners and then close the dialog.
 */
package com.fenritec.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritec.common.R;
import com.fenritec.common.utils.ZDLog;

public class CustomCompleteDialog extends Dialog{

    private final int mLevel;

    private final int mRight;

    private final int mWrong;

    private final String TAG="CustomCompleteDialog";

    private final onConfirmClickListener onConfirmListener;

    private final onCancelClickListener onCancelListener;

    public CustomCompleteDialog(Context context, int level, int right, int wrong, onConfirmClickListener onConfirmListener, onCancelClickListener onCancelListener) {
        super(context,R.style.CompleteDialog);
        this.mLevel=level;
        this.mRight=right;
        this.mWrong=wrong;
        this.onConfirmListener=onConfirmListener;
        this.onCancelListener=onCancelListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast_custom_rating);
        // The dialog can only be closed through its buttons or the back key, not by tapping
        // outside it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView ivRight = findViewById(R.id.iv_toast_r_number);
        TextView ivWrong = findViewById(R.id.iv_toast_w_number);
        TextView ivScore = findViewById(R.id.iv_toast_score);
        ImageView starLeft=findViewById(R.id.im_star_left);
        ImageView starRight=findViewById(R.id.im_star_right);
        ImageView starMiddle=findViewById(R.id.im_star_middle);
        ImageView tvConfirm=findViewById(R.id.im_toast_go);
        ImageView tvCancel=findViewById(R.id.im_toast_back);

        ivRight.setText(String.valueOf(mRight));

        ivWrong.setText(String.valueOf(mWrong));

        // Zero wrong answers gives 100 and leaves all three stars lit.
        if(mWrong==0){
            ivScore.setText(String.valueOf(100));
            ZDLog.d(TAG,"ivRight.text 0000");
        }else {
            // One or two wrong answers dim only the right star; three or more dim all three.
            switch (mWrong){
                case 1:
                case 2:
                    ZDLog.d(TAG,"ivRight.text 12122`1");
                    // Integer division truncates the score; for example, right 5 and wrong 1 gives
                    // 500/6 = 83.
                    ivScore.setText(String.valueOf((mRight*100/(mRight+mWrong))));
                    // Context.getDrawable(int) needs API 21, so on older devices the stars keep
                    // their default look.
                    if(Build.VERSION.SDK_INT>=21)
                    starRight.setBackground(getContext().getDrawable(R.drawable.toast_starwrong));
                    break;
                default:
                    ZDLog.d(TAG,"ivRight.text else");
                    // For example, right 7 and wrong 3 gives 700/10 = 70.
                    ivScore.setText(String.valueOf((mRight*100/(mRight+mWrong))));
                    if(Build.VERSION.SDK_INT>=21) {
                        starLeft.setBackground(getContext().getDrawable(R.drawable.toast_starwrong));
                        starMiddle.setBackground(getContext().getDrawable(R.drawable.toast_starwrong));
                        starRight.setBackground(getContext().getDrawable(R.drawable.toast_starwrong));
                        break;
                    }
                    break;
            }
        }

        tvConfirm.setOnClickListener(v->{
            // If no listener was given, the button neither calls anything nor dismisses the
            // dialog.
            if (onConfirmListener!=null){
                onConfirmListener.onClick(v);
                this.dismiss();
            }

        });
        tvCancel.setOnClickListener(v->{
            if (onCancelListener!=null){
                onCancelListener.onClick(v);
                this.dismiss();
            }
        });

    }



    /**
     * Separate confirm and cancel callbacks; each receives the clicked image view.
     */
    public interface onConfirmClickListener{
        void onClick(View view);
    }
    public interface onCancelClickListener{
        void onClick(View view);
    }
}
