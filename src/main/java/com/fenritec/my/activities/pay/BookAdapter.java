/*
 * Shows a fixed list of eight word books in a RecyclerView and runs a WeChat Pay purchase for the
 * book whose buy button is tapped. Each row shows a title, a subtitle, a cover, a price in yuan
 * and a buy label taken from static tables keyed by the full book name. A tap with no stored login
 * token opens a login prompt. Otherwise the holder registers a pay-result receiver, shows a wait
 * dialog, creates an order through PayModel and hands the returned fields to the WeChat SDK. A
 * success broadcast starts queryOrder, which polls the server with growing delays, using keys kept
 * in SPUtils, until the order reports SUCCESS, the retries run out or a call fails.
 */
package com.fenritec.my.activities.pay;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenritec.common.api.entry.OrderBean;
import com.fenritec.common.api.model.PayModel;
import com.fenritec.common.api.service.PayResult;
import com.fenritec.common.callback.RspListener;
import com.fenritec.common.utils.ARouterUtil;
import com.fenritec.common.utils.GetBuyBook;
import com.fenritec.common.utils.SPUtils;
import com.fenritec.common.utils.ZDLog;
import com.fenritec.my.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows are indexed into bookNames, and the three static tables below all use those full names as
 * keys.
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookHolder> {
    private String TAG = "BookAdapter";

    /**
     * List order sets row position, so position 0 gets the recommend badge and position 4 the new
     * badge. Each name ends in a count such as 291字, which the two formatters split off, and its
     * first four characters, such as 一年级上, serve as the short purchase key.
     */
    static ArrayList<String> bookNames =
            new ArrayList<String>() {
                {
                    add("一年级上能力词汇291字");
                    add("一年级下能力词汇605字");
                    add("二年级上能力词汇886字");
                    add("二年级下能力词汇1095字");
                    add("三年级上能力词汇1202字");
                    add("三年级下能力词汇1290字");
                    add("四年级上能力词汇1349字");
                    add("四年级下能力词汇1500字");
                }
            };

    /**
     * Maps each full name to its cover drawable. Its size is the row count, so it and bookNames
     * have to list the same books.
     */
    static Map<String, Integer> books =
            new HashMap<String, Integer>() {
                {
                    put(bookNames.get(0), R.drawable.purchase_oneup);
                    put(bookNames.get(1), R.drawable.purchase_onedown);
                    put(bookNames.get(2), R.drawable.purchase_twoup);
                    put(bookNames.get(3), R.drawable.purchase_twodown);
                    put(bookNames.get(4), R.drawable.purchase_threeup);
                    put(bookNames.get(5), R.drawable.purchase_threedown);
                    put(bookNames.get(6), R.drawable.purchase_fourup);
                    put(bookNames.get(7), R.drawable.purchase_fourdown);
                }
            };
    /**
     * Prices are in fen, hundredths of a yuan. initBook divides by 100 for display, while
     * createOrder is sent the raw integer, e.g. 9800 shows as ¥ 98.00 and is ordered as 9800.
     */
    static Map<String, Integer> prices =
            new HashMap<String, Integer>(){{
                put(bookNames.get(0),9000);//90元
                put(bookNames.get(1),9000);//90元
                put(bookNames.get(2),9000);//90元
                put(bookNames.get(3),9000);//90元
                put(bookNames.get(4),9000);//90元
                put(bookNames.get(5),9000);//90元
                put(bookNames.get(6),9000);//90元
                put(bookNames.get(7),9800);//98元
            }};

    /**
     * 匹配书名末尾的「数字+字」，例如 一年级上能力词汇291字 中的 291字。
     */
    private static final Pattern WORD_COUNT_SUFFIX = Pattern.compile("(\\d+)字$");

    /** 正标题：在字数前插入空格，无匹配时为完整书名 */
    private static String formatDisplayTitle(String fullName) {
        // The pattern is anchored with $, so find only matches a count at the very end. For
        // 一年级上能力词汇291字 the base is 一年级上能力词汇 and the result is 一年级上能力词汇 291字.
        Matcher m = WORD_COUNT_SUFFIX.matcher(fullName);
        if (m.find()) {
            String base = fullName.substring(0, m.start());
            return base + " " + m.group(1) + "字";
        }
        return fullName;
    }

    /** 副标题：删除书名末尾「+数字+字」，保留前面全部内容 */
    private static String formatSubtitle(String fullName) {
        // For 一年级上能力词汇291字 this returns 一年级上能力词汇. The trim drops any spaces left before the count,
        // and a name with no count is returned whole.
        Matcher m = WORD_COUNT_SUFFIX.matcher(fullName);
        if (m.find()) {
            return fullName.substring(0, m.start()).trim();
        }
        return fullName;
    }

    @Override
    public BookHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating without the parent means the layout_width and layout_height attributes on the
        // row root are not applied.
        View view = View.inflate(parent.getContext(), R.layout.purchase_book, null);
        return new BookHolder(view);
    }

    @Override
    public void onBindViewHolder(BookHolder holder, int position) {
        // The position selects the name first, and the cover is then looked up by that name.
        String bookName = bookNames.get(position);
        holder.initBook(bookName, books.get(bookName), position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Each holder owns its wait dialog, WeChat API handle, pay receiver and poll counter, so a
     * purchase and its polling stay tied to the row that started them.
     */
    public class BookHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView img;
        TextView buy;
        TextView price;
        String name;
        private IWXAPI api;
        private Dialog dialog;
        /** 微信支付结果广播 */
        private static final String ACTION_PAY_SUCCESS = "com.fenritec.reading.wxapi.pay_success";
        /**
         * The receiver handles only success specially, so cancel and error both take its default
         * branch.
         */
        private static final String ACTION_PAY_CANCEL = "com.fenritec.reading.wxapi.pay_cancel";
        private static final String ACTION_PAY_ERROR = "com.fenritec.reading.wxapi.pay_error";

        /**
         * Tracks whether receiver is currently registered, so that unregistering twice is skipped
         * instead of reaching the system call.
         */
        private boolean receiverRegistered = false;
        private BroadcastReceiver receiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Only the three actions in the filter reach this receiver.
                        String action = intent.getAction();
                        switch (action) {
                            case ACTION_PAY_SUCCESS:
                                // Resetting the counter makes the polling delays start again from
                                // the first entry of the delay table.
                                queryTime = 0;
                                // 查询支付结果
                                showDialog("查询支付结果...", false);
                                // Waits one second before the first query, reading the book key
                                // that was stored when the order was created.
                                new Handler()
                                        .postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        queryOrder(
                                                                SPUtils.getInstance()
                                                                        .getString("purchaseBook"));
                                                    }
                                                },
                                                1000);
                                break;
                            // Cancel or error ends the purchase with no server query: the receiver
                            // is dropped and the wait dialog closes.
                            default:
                                safeUnregisterReceiver();
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                break;
                        }
                    }
                };

        /**
         * Does nothing when the flag is clear. An IllegalArgumentException from the system is
         * swallowed, and the flag is cleared in both outcomes.
         */
        private void safeUnregisterReceiver() {
            if (!receiverRegistered) {
                return;
            }
            try {
                itemView.getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // 未注册或已解注册，忽略
            }
            receiverRegistered = false;
        }

        /** 拉起微信前注册微信支付结果广播 */
        private void registerPayReceiver() {
            // Dropping any earlier registration first means a repeated tap leaves just one active
            // registration of receiver.
            safeUnregisterReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_PAY_SUCCESS);
            intentFilter.addAction(ACTION_PAY_CANCEL);
            intentFilter.addAction(ACTION_PAY_ERROR);
            // TIRAMISU 起注册时需指定导出标志
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this
                // receiver.
                itemView
                        .getContext()
                        .registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                itemView.getContext().registerReceiver(receiver, intentFilter);
            }
            receiverRegistered = true;
        }

        TextView badgeRecommend;
        TextView badgeNew;
        /** 正标题下方的副标题，为去掉字数后的书名 */
        TextView subtitle;
        /**
         * Counts queries since the last reset. It selects the retry delay and caps the number of
         * polls.
         */
        int queryTime = 0;

        public BookHolder(View view) {
            super(view);
            // This single dialog is reused by showDialog for both the buying and querying stages,
            // and it is what every cleanup path dismisses.
            dialog = new Dialog(view.getContext());
            title = view.findViewById(R.id.book_title);
            subtitle = view.findViewById(R.id.book_subtitle);
            img = view.findViewById(R.id.book_img);
            buy = view.findViewById(R.id.book_buy);
            price = view.findViewById(R.id.book_price);
            badgeRecommend = view.findViewById(R.id.book_badge_recommend);
            badgeNew = view.findViewById(R.id.book_badge_new);

            // 初始化 WXAPI
            api = WXAPIFactory.createWXAPI(view.getContext(), "YOUR_WECHAT_APP_ID", false);
            // 注册微信APP_ID
            api.registerApp("YOUR_WECHAT_APP_ID");
        }

        /**
         * imgs is a drawable resource id, and position only decides which badges show.
         */
        void initBook(String bookName, Integer imgs, int position) {
            title.setText(formatDisplayTitle(bookName));
            if (subtitle != null) {
                subtitle.setText(formatSubtitle(bookName));
            }
            img.setImageResource(imgs);
            // Example: 9000 / 100 = 90.0, formatted with two decimals as ¥ 90.00.
            price.setText(
                    String.format(
                            Locale.CHINA,
                            "¥ %.2f",
                            (double) prices.get(bookName) / (double) 100));
            if (badgeRecommend != null) {
                // The null checks let a row layout that lacks these badge views still bind.
                badgeRecommend.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
            if (badgeNew != null) {
                badgeNew.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
            }
            // Keeps the four-character short key, e.g. 一年级上. It is the key checked for an earlier
            // purchase and the one queryOrder compares with the stored purchaseBook.
            name = bookName.substring(0, 4);
            ZDLog.d(TAG, "initBook");
            View.OnClickListener listener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // A missing token reads as non_token, and the value exit is treated
                            // the same way: both mean the user is not logged in.
                            final String uid =
                                    SPUtils.getInstance().getString("user_token", "non_token");
                            if ("non_token".equals(uid) || "exit".equals(uid)) {
                                // This local dialog hides the holder field, so the login prompt is
                                // separate from the wait dialog.
                                final Dialog dialog = new Dialog(itemView.getContext());
                                dialog.setContentView(R.layout.level_dialog_lock);
                                TextView text = dialog.findViewById(R.id.lock_text);
                                TextView button = dialog.findViewById(R.id.lock_buy);
                                text.setText("请先注册/登陆，再进行购买！");
                                button.setText("登陆");
                                button.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                ARouterUtil.go("/my/mymain_activity").navigation();
                                            }
                                        });
                                // Tapping the message text also goes to login, just like the
                                // button.
                                text.setOnClickListener(
                                        new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        ARouterUtil.go("/my/mymain_activity").navigation();
                                                    }
                                                });
                                dialog.show();
                                // The transparent background is set on the window after show, so
                                // only the dialog layout itself is visible.
                                dialog.getWindow()
                                        .setBackgroundDrawable(new ColorDrawable(0x00000000));
                            } else {
                                // The receiver is registered before the order exists, so a pay
                                // result from WeChat cannot arrive before the receiver is
                                // listening.
                                queryTime = 0;
                                registerPayReceiver();
                                showDialog("购 买 中", false);
                                String shortName = bookName.substring(0, 4);
                                // Stored so that the later success broadcast knows which book to
                                // query, and so that queryOrder can check the stored key against
                                // this holder's name.
                                SPUtils.getInstance().put("purchaseBook", shortName);
                                // Sends the short key, the price in fen, an order description made
                                // of the key plus 必会汉字, and the user token.
                                PayModel.INSTANCE.createOrder(shortName,
                                        prices.get(bookName), shortName + " 必会汉字",
                                        SPUtils.getInstance().getString("user_token"), new RspListener<PayResult<OrderBean>>() {
                                    @Override
                                    public void onComplete(PayResult<OrderBean> bookPayResult) {
                                        OrderBean order = null;
                                        // Code 0 means the order was created, and its data carries
                                        // the signed fields for the WeChat request.
                                        if (bookPayResult.getCode() == 0) {
                                            Log.i("payCreate","Create End");
                                            order = bookPayResult.getData();
                                            invokeWxPay(order);
                                        } else {
                                            // A non-zero code ends the purchase and shows the
                                            // server message.
                                            safeUnregisterReceiver();
                                            dialog.dismiss();
                                            Log.i("payCreate","Create onComplete");
                                            Toast.makeText(itemView.getContext(),
                                                    bookPayResult.getMsg(),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable e) {
                                        safeUnregisterReceiver();
                                        dialog.dismiss();
                                        Toast.makeText(itemView.getContext(), "下单失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }
                    };
            // A recycled holder keeps the label, listener and clickable state of its last book, so
            // each bind sets all three. A bought book shows 已购买 and takes no tap.
            if( !GetBuyBook.INSTANCE.isBuyTheBooK( name ) ){
                buy.setText("购买");
                buy.setOnClickListener(listener);
            }else{
                buy.setText("已购买");
                buy.setOnClickListener(null);
                buy.setClickable(false);
            }

        }

        /**
         * A null order, or a request the SDK refuses to send, ends the purchase at once, since no
         * result broadcast would follow.
         */
        private void invokeWxPay(OrderBean order) {
            if(order == null) {
                safeUnregisterReceiver();
                dialog.dismiss();
                return;
            }
            PayReq req = new PayReq();

            // Copies each field of the server-signed order into the request unchanged.
            req.appId = order.getAppid();
            req.partnerId = order.getPartnerid();
            req.prepayId = order.getPrepayid();
            req.packageValue = order.getPackageX();
            req.nonceStr = order.getNoncestr();
            req.timeStamp = order.getTimestamp();
            req.sign = order.getSign();
            if (!api.sendReq(req)) {
                // 拉起失败，避免广播永不触发
                safeUnregisterReceiver();
                dialog.dismiss();
                return;
            }
            // The order and merchant ids are saved only after WeChat was launched, and null values
            // are stored as empty strings.
            SPUtils.getInstance().put("preOrderId", order.getOrderid() != null ? order.getOrderid() : "");
            SPUtils.getInstance().put("mchId",order.getPartnerid() == null ? "" : order.getPartnerid());
        }

        /**
         * Runs only when the stored purchaseBook equals this holder's short name. Otherwise it
         * returns without querying or cleaning up.
         */
        void queryOrder(final String book) {
            ZDLog.d(TAG, "queryOrder");
            if( name.equals( SPUtils.getInstance().getString("purchaseBook") ) ){
                // The counter goes up before the call, so the first query runs with queryTime 1.
                queryTime ++;
                ZDLog.d(TAG, "queryOrder odird="+ SPUtils.getInstance().getString("preOrderId") );
                PayModel.INSTANCE.queryOrder(SPUtils.getInstance().getString("preOrderId"),
                        SPUtils.getInstance().getString("mchId"), SPUtils.getInstance().getString("user_token"), new RspListener<PayResult<String>>() {
                        @Override
                        public void onComplete(PayResult<String> bookPayQuery) {
                            String status = "";
                            if (bookPayQuery.getCode() == 0) {
                                status = bookPayQuery.getData();
                                // On SUCCESS the purchase is recorded, the button changes to 已购买
                                // and stops taking clicks, and the three stored keys are cleared.
                                if (status.equals("SUCCESS")) {
                                    safeUnregisterReceiver();
                                    dialog.dismiss();
                                    GetBuyBook.INSTANCE.addBuyBooKRecord(book);
                                    buy.setText("已购买");
                                    buy.setClickable(false);
                                    SPUtils.getInstance().remove("purchaseBook");
                                    SPUtils.getInstance().remove("preOrderId");
                                    SPUtils.getInstance().remove("mchId");
                                    Toast.makeText(itemView.getContext(), "购买成功", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    // Delay after query n is table entry n-1: 2s, 3s, 5s, 5s, 5s.
                                    // Counting the first 1s wait, a pending order is checked six
                                    // times, and the sixth non-success result (queryTime 6) gives
                                    // up.
                                    if (queryTime <= 5) {
                                        new Handler()
                                                .postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                queryOrder(book);
                                                            }
                                                        },
                                                        new long[]{2000, 3000, 5000, 5000, 5000}[queryTime - 1]);
                                    } else {
                                        safeUnregisterReceiver();
                                        Toast.makeText(itemView.getContext(), "查询超时，请稍后在订单中查看", Toast.LENGTH_LONG)
                                                .show();
                                        dialog.dismiss();
                                    }
                                }
                            } else {
                                // A non-zero code stops polling at once, without any retry.
                                safeUnregisterReceiver();
                                Toast.makeText(itemView.getContext(), "支付结果查询异常，请稍后在订单中查看", Toast.LENGTH_LONG)
                                        .show();
                                dialog.dismiss();
                            }
                        }
                        @Override
                        public void onFail(Throwable e) {
                            safeUnregisterReceiver();
                            Toast.makeText(itemView.getContext(), "支付结果查询失败，请检查网络后重试", Toast.LENGTH_LONG)
                                    .show();
                            dialog.dismiss();
                        }
                    });
            }
        }

        /**
         * Each call sets a freshly inflated account_wait view as the content of the shared dialog.
         * Both callers pass false, so a touch outside the dialog does not close it.
         */
        private void showDialog(String text, boolean isCanCel) {
            View inflate = View.inflate(itemView.getContext(), R.layout.account_wait, null);
            final MyLoad myLoad = (MyLoad) inflate.findViewById(R.id.myLoad);
            myLoad.setText(text);
            dialog.setCanceledOnTouchOutside(isCanCel);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.setContentView(inflate);
            dialog.show();
            //加载动画
            catoonShow(myLoad, 0.0f, 8.0f, 20000);
        }

        /**
         * Animates from start to end over time ms at a linear rate. With the values from
         * showDialog, 0 to 8 over 20000 ms, the progress passed to myLoad sweeps from 0 to 2 four
         * times, once every 5 seconds.
         */
        public void catoonShow(final MyLoad myLoad, float start, float end, int time) {
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(start, end);
            valueAnimator.setDuration(time);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            valueAnimator.setInterpolator(linearInterpolator);
            valueAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float value = (float) valueAnimator.getAnimatedValue();
                            // Taking the value modulo 2 wraps the progress back to 0, e.g. at 12.5
                            // s the value 5.0 gives progress 1.0.
                            myLoad.setProgress(value % 2.0f);
                        }
                    });
            valueAnimator.start();
        }
    }
}
