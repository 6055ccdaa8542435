/*
 * Registration screen as a fragment. It uses the same pattern as login, with a confirmation field
 * that must exactly equal the password. After the consent, empty-field and match checks pass, it
 * sends a LuDesignUser to AccountViewModel.Register. The loadStatus observer shows a waiting
 * dialog while the request runs and reports an already registered number or a failure. On success
 * it saves the phone and password to SPUtils and pops back. No token claims are read here. The
 * dialog field is shared by showDialog, the observer and onDestroyView.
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

import com.fenritec.common.account.AccountViewModel;
import com.fenritec.common.account.LuDesignUser;
import com.fenritec.common.base.BaseFragment;
import com.fenritec.common.utils.ARouterUtil;
import com.fenritec.common.utils.SPUtils;
import com.fenritec.my.R;
import com.fenritec.my.activities.pay.MyLoad;
import com.fenritec.my.util.PasswordFieldHelper;

public class Registry extends BaseFragment {
    Button button;
    EditText phone;
    EditText pwd;
    EditText confirm;
    /**
     * The last dialog created by showDialog. The status observer dismisses it, and onDestroyView
     * dismisses it and then clears it.
     */
    Dialog dialog;
    CheckBox checkBox;
    /**
     * Updated only by the checkbox listener. Registration stays blocked until the box has been
     * ticked after the view is built.
     */
    Boolean isRead = false;
    LuDesignUser user;
    TextView privateRule;
    TextView userRule;
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_registry;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        init();
    }

    @Override
    public void onDestroyView() {
        // Dismisses an open waiting dialog before the view is destroyed. The field is then set to
        // null so nothing refers to the old dialog.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroyView();
    }

    private void init(){
        button = getView().findViewById(R.id.regButton);
        phone = getView().findViewById(R.id.account_phone);
        pwd = getView().findViewById(R.id.account_pwd);
        confirm = getView().findViewById(R.id.account_confirm);
        privateRule = getView().findViewById(R.id.privateRule);
        userRule = getView().findViewById(R.id.userRule);
        checkBox = getView().findViewById(R.id.checkBox);

        // The password field is given the "next" editor action and the confirm field the "done"
        // action, in that order, for moving through the form.
        PasswordFieldHelper.configure(pwd, EditorInfo.IME_ACTION_NEXT);
        PasswordFieldHelper.configure(confirm, EditorInfo.IME_ACTION_DONE);

        // Passing true shows the pencil in the header, where the login screen hides it.
        bindAuthHeader(getString(R.string.auth_register_title), getString(R.string.auth_register_subtitle), true);
        ImageView pwdToggle = getView().findViewById(R.id.pwd_toggle);
        if (pwdToggle != null) {
            bindPasswordToggle(pwd, pwdToggle);
        }
        // Each password field gets its own toggle when the layout has one. They switch
        // independently.
        ImageView confirmToggle = getView().findViewById(R.id.confirm_pwd_toggle);
        if (confirmToggle != null) {
            bindPasswordToggle(confirm, confirmToggle);
        }

        TextView goToLogin = getView().findViewById(R.id.go_to_login);
        if (goToLogin != null) {
            goToLogin.setOnClickListener(v ->
                    Navigation.findNavController(v).navigate(R.id.action_registry_to_login));
        }

        final AccountViewModel accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        // Observed with the view lifecycle owner, so callbacks end with the view. REGISTERIED and
        // FAIL both close the dialog and stay on this screen.
        accountViewModel.loadStatus.observe(getViewLifecycleOwner(), status -> {
            switch (status){
                case REGISTERIED:
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    Toast.makeText(getContext(), "该手机号码已注册", Toast.LENGTH_SHORT).show();
                    break;
                case FAIL:
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    Toast.makeText(getContext(), "注册出错，请重新检查", Toast.LENGTH_SHORT).show();
                    break;
                case SUCCESS:
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    // Success stores the view model user's phone and password under the same keys
                    // the login screen uses, then pops back.
                    SPUtils.getInstance().put("user_info_phone", accountViewModel.user.getPhone());
                    SPUtils.getInstance().put("user_info_pwd", accountViewModel.user.getPasswordcode());
                    Navigation.findNavController(getView()).popBackStack();
                    Toast.makeText(getContext(), "注册成功！", Toast.LENGTH_SHORT).show();
                    break;
                case PROCESSING:
                    showDialog("注 册 中",false);
                    break;
            }
        });

        //注册
        button.setOnClickListener(v -> {
            // Consent is checked before any field, so an unticked box is reported even when every
            // field is empty.
            if(!isRead){
                Toast.makeText(getContext(), "请阅读并同意，再进行注册", Toast.LENGTH_SHORT).show();
                return;
            }
            String phoneNum = String.valueOf(phone.getText());
            if(phoneNum.isEmpty()){
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // The confirm field is never checked for empty on its own. An empty confirm fails the
            // equality test below unless the password is empty too, and that case has already been
            // rejected.
            String pwdNum = String.valueOf(pwd.getText());
            String confirmNum = String.valueOf(confirm.getText());
            if(pwdNum.isEmpty()){
                Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Exact, case-sensitive comparison: "Abc" and "abc" count as different and only show
            // the mismatch toast.
            if (pwdNum.equals(confirmNum)) {
                user = new LuDesignUser();
                user.setPhone(phoneNum);
                user.setPasswordcode(pwdNum);
                accountViewModel.Register(user);
            }else{
                Toast.makeText(getContext(), "密码不相同，请重新输入", Toast.LENGTH_SHORT).show();
            }
        });

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> isRead = isChecked);

        privateRule.setOnClickListener(v->{
            ARouterUtil.go("/my/private_activity").navigation();
        });

        userRule.setOnClickListener(v->{
            ARouterUtil.go("/main/RuleActivity").withString("url","file:////android_asset/userRule.html").withBoolean("privateRule",false).navigation();
        });
    }

    /**
     * Header views that the layout does not contain are skipped. featureOn only controls whether
     * the pencil is visible.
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
            // Clears the mask if the field is masked, and masks it otherwise.
            if (method instanceof PasswordTransformationMethod) {
                field.setTransformationMethod(null);
            } else {
                field.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor after the last character once the display mode changes.
            field.setSelection(field.getText().length());
        });
    }

    /**
     * Makes a new dialog on each call and stores it in the dialog field. CanceledOnTouchOutside
     * false means tapping outside does not close it while registration is in progress.
     */
    private void showDialog(String txt, boolean CanceledOnTouchOutside){
        View loaddialog = View.inflate(getContext(),R.layout.account_wait,null);
        MyLoad load = loaddialog.findViewById(R.id.myLoad);
        load.setText(txt);
        dialog = new Dialog(this.requireContext());
        dialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setContentView(loaddialog);
        dialog.show();

        // Runs the MyLoad progress from 0 to 8 over 20000 ms while the dialog is shown.
        catoonShow(load,0,8f,20000);
    }

    public void catoonShow(MyLoad load, float start, float end, int time){
        ValueAnimator animator = ObjectAnimator.ofFloat(start, end);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float cVal = (Float) animation.getAnimatedValue();
            // Linear values taken modulo 2 make the progress climb from 0 to 2 and restart. At
            // 12500 ms the value is 5, so the progress is 1.
            load.setProgress(cVal % 2f);
        });
        animator.start();
    }
}
