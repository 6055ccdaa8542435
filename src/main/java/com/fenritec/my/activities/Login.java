/*
 * Login screen as a fragment. init wires the phone and password form, a consent checkbox, links to
 * the rule pages, and an observer on the shared AccountViewModel's loadStatus. A valid tap on the
 * button sends a LuDesignUser to the view model. The observer shows a waiting dialog while the
 * request runs. On success it saves the credentials, pops this screen, and copies the
 * purchased-book ids and login uid from the stored JWT into SPUtils. The dialog field links
 * showDialog, the observer and onDestroyView.
 */
package com.fenritec.my.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.auth0.android.jwt.JWT;
import com.fenritec.common.account.AccountViewModel;
import com.fenritec.common.account.LuDesignUser;
import com.fenritec.common.base.BaseFragment;
import com.fenritec.common.constants.Books;
import com.fenritec.common.utils.ARouterUtil;
import com.fenritec.common.utils.GetBuyBook;
import com.fenritec.common.utils.SPUtils;
import com.fenritec.my.R;
import com.fenritec.my.activities.pay.MyLoad;
import com.fenritec.my.util.PasswordFieldHelper;

import java.util.Arrays;
import java.util.Set;

public class Login extends BaseFragment {
    Button button;
    EditText phone;
    EditText pwd;
    /**
     * Holds the most recent waiting dialog from showDialog. The observer and onDestroyView dismiss
     * it, and onDestroyView then sets it to null.
     */
    Dialog dialog;
    CheckBox checkBox;
    /**
     * Kept in step with the consent checkbox by its change listener. While it is false, the login
     * button only shows a toast.
     */
    Boolean isRead = false;
    LuDesignUser user;
    TextView privateRule;
    TextView userRule;
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        init();
    }



    @Override
    public void onDestroyView() {
        // Closes a dialog that is still open before the view goes away, so its window does not
        // outlive the fragment's view. Setting the field to null stops later code from reaching
        // the old dialog.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroyView();
    }

    private void init(){
        button = getView().findViewById(R.id.logButton);
        phone = getView().findViewById(R.id.account_phone);
        pwd = getView().findViewById(R.id.account_pwd);
        privateRule = getView().findViewById(R.id.privateRule);
        userRule = getView().findViewById(R.id.userRule);
        checkBox = getView().findViewById(R.id.checkBox);

        PasswordFieldHelper.configure(pwd, EditorInfo.IME_ACTION_DONE);

        bindAuthHeader(getString(R.string.auth_login_title), getString(R.string.auth_login_subtitle), false);
        ImageView pwdToggle = getView().findViewById(R.id.pwd_toggle);
        if (pwdToggle != null) {
            bindPasswordToggle(pwd, pwdToggle);
        }

        TextView goToRegister = getView().findViewById(R.id.go_to_register);
        if (goToRegister != null) {
            goToRegister.setOnClickListener(v ->
                    Navigation.findNavController(v).navigate(R.id.action_login_to_registry));
        }

        // prefill the phone number from a previously stored token
        String old_token = SPUtils.getInstance().getString("user_token", "non_token");
        // "non_token" is the default returned when no token is stored. "exit" is also treated as
        // having no token. The JWT constructor throws if the stored value is not a well-formed
        // token.
        if (!old_token.equals("non_token") && !"exit".equals(old_token)){
            JWT jwt = new JWT(old_token);
            // asString gives null when the token has no phone claim, and String.valueOf then puts
            // the text "null" in the field.
            phone.setText(String.valueOf(jwt.getClaim("phone").asString()));
        }
        final AccountViewModel accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        // The view lifecycle owner is used so status callbacks stop once the view is destroyed.
        // Each PROCESSING status opens a new dialog. FAIL and SUCCESS dismiss the one the field
        // currently holds.
        accountViewModel.loadStatus.observe(getViewLifecycleOwner(), status -> {
            switch (status) {
                case FAIL:
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    Toast.makeText(getContext(), "用户名或密码错误，请重新检查", Toast.LENGTH_SHORT).show();
                    break;
                case SUCCESS:
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    // The saved values come from the view model's user, not straight from the text
                    // fields.
                    SPUtils.getInstance().put("user_info_phone", accountViewModel.user.getPhone());
                    SPUtils.getInstance().put("user_info_pwd", accountViewModel.user.getPasswordcode());
                    Navigation.findNavController(getView()).popBackStack();
                    // loginAction runs after the pop. It uses only SPUtils, so it does not need
                    // this fragment's view.
                    loginAction();
                    Toast.makeText(getContext(), "登陆成功！", Toast.LENGTH_SHORT).show();
                    break;
                case PROCESSING:
                    showDialog("登 录 中", false);
                    break;
            }
        });

        //login
        button.setOnClickListener(v -> {
            // The consent check comes first, so an unticked box blocks login even when both fields
            // are filled.
            if(!isRead){
                Toast.makeText(getContext(), "请阅读并同意，再进行登录", Toast.LENGTH_SHORT).show();
                return;
            }
            String phoneNum = String.valueOf(phone.getText());
            String pwdNum = String.valueOf(pwd.getText());
            // Input is not trimmed, so a phone or password made only of spaces passes these
            // checks.
            if(phoneNum.isEmpty()){
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if(pwdNum.isEmpty()){
                Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // A fresh LuDesignUser is built on each valid tap and kept in the user field.
            user = new LuDesignUser();
            user.setPhone(phoneNum);
            user.setPasswordcode(pwdNum);
            accountViewModel.Login(user);
        });

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> isRead = isChecked);

        privateRule.setOnClickListener(v->{
            ARouterUtil.go("/my/private_activity").navigation();
        });

        userRule.setOnClickListener(v->{
            ARouterUtil.go("/main/RuleActivity").withString("url","file:////android_asset/userRule.html").withBoolean("privateRule",false).navigation();
        });
    }

    // stores the purchased books and login uid carried by the new token
    private void loginAction() {
        // Reads whatever token is in SPUtils when this runs, using the same "non_token"/"exit"
        // guard as the prefill in init.
        String token_buyed = SPUtils.getInstance().getString("user_token", "non_token");
        if (token_buyed.equals("non_token") || "exit".equals(token_buyed)) return;
        JWT jwt = new JWT(token_buyed);
        String[] booksid = jwt.getClaim("buyarryproductid").asArray(String.class);
        if (booksid != null && booksid.length > 0) {
            // The raw claim array passes through GetBuyBook.normalizePurchaseSet, and the set it
            // returns is stored under the Books key.
            Set<String> sanitized = GetBuyBook.normalizePurchaseSet(Arrays.asList(booksid));
            SPUtils.getInstance().put(Books.INSTANCE.getSpKeyBook(), sanitized);
        } else {
            // A token with no purchase claim, or an empty one, removes the stored set, so a
            // previous account's books are not kept.
            SPUtils.getInstance().remove(Books.INSTANCE.getSpKeyBook());
        }
        String loginUid = jwt.getClaim("login_uid").asString();
        // If the claim is missing, any login_uid stored earlier stays unchanged.
        if (loginUid != null) {
            SPUtils.getInstance().put("login_uid", loginUid);
        }
    }

    /**
     * Each header view may be absent from the layout and is then skipped. featureOn shows or hides
     * the pencil; this screen passes false, so it is hidden.
     */
    private void bindAuthHeader(String title, String subtitle, boolean featureOn) {
        TextView titleView = getView().findViewById(R.id.auth_title);
        TextView subtitleView = getView().findViewById(R.id.auth_subtitle);
        View pencil = getView().findViewById(R.id.auth_pencil);
        if (titleView != null) titleView.setText(title);
        if (subtitleView != null) subtitleView.setText(subtitle);
        if (pencil != null) pencil.setVisibility(featureOn ? View.VISIBLE : View.GONE);
    }

    private void bindPasswordToggle(EditText field, View toggle) {
        toggle.setOnClickListener(v -> {
            TransformationMethod method = field.getTransformationMethod();
            // A masked field gets a null transformation and shows plain text. Any other state is
            // masked again.
            if (method instanceof PasswordTransformationMethod) {
                field.setTransformationMethod(null);
            } else {
                field.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor to the end of the text after the switch.
            field.setSelection(field.getText().length());
        });
    }

    /**
     * The dialog gets a transparent window background, so only the inflated account_wait layout is
     * visible. The cancelable argument only decides whether a touch outside closes it.
     */
    private void showDialog(String text, boolean cancelable){
        View loaddialog = View.inflate(getContext(),R.layout.account_wait,null);
        MyLoad load = loaddialog.findViewById(R.id.myLoad);
        load.setText(text);
        dialog = new Dialog(this.requireContext());
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setContentView(loaddialog);
        dialog.show();

        // Starts the progress animation on the MyLoad inside the dialog: 0 to 8 over 20000 ms.
        catoonShow(load,0,8f,20000);
    }

    public void catoonShow(MyLoad load, float start, float end, int duration){
        ValueAnimator animator = ObjectAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float cVal = (Float) animation.getAnimatedValue();
            // The value runs from start to end in a straight line and wraps modulo 2. With 0 to 8
            // over 20000 ms, the progress sweeps 0 to 2 four times. At 7500 ms the value is 3,
            // which gives progress 1.
            load.setProgress(cVal % 2f);
        });
        animator.start();
    }
}
