/*
 * Base fragment that resolves a ViewModel shared with its host activity and inflates the layout
 * named by getContentLayoutId. It calls subclass hooks in lifecycle order: initArguments in
 * onCreate, setupViews then subscribe in onViewCreated, and initData in onActivityCreated. The
 * keyboard helpers check the host activity before using the input method service. The show*
 * helpers all route to changeState.
 */
package com.fenritec.common.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.LayoutRes
import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import java.lang.reflect.ParameterizedType

abstract class BaseFragment<T: ViewModel> : Fragment() {
    protected var mContentView: View? = null
    protected var mViewModel: T? = null
    val mTag: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved in onCreate so it is ready for every later hook.
        mViewModel = initViewModel()
        // initArguments is called only when the fragment was given an arguments bundle.
        arguments?.let {
            initArguments(it)
        }
    }

    @Nullable
    override fun onCreateView(inflater: LayoutInflater, @Nullable container: ViewGroup?,
                              @Nullable savedInstanceState: Bundle?): View? {
        //如果getContentLayoutId()为具体的layoutId如果需要懒加载，请在继承的fragment里自己处理
        mContentView = inflater.inflate(getContentLayoutId(), container, false)
        // mContentView keeps the inflated root so subclasses can reach it after onCreateView.
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs before subscribe, so observers can update views that already exist.
        setupViews()
        subscribe()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initData runs after the view is created and after the host activity's onCreate has
        // finished.
        initData()
    }

    @LayoutRes
    protected abstract fun getContentLayoutId(): Int

    protected open fun initArguments(bundle: Bundle) {}

    protected open fun initData() {}

    protected open fun setupViews() {}

    protected open fun subscribe() {
    }

    protected open fun initViewModel(): T? {
        // Returns null when the superclass carries no type arguments or the fragment has no
        // activity yet.
        val type = javaClass.genericSuperclass as? ParameterizedType ?: return null
        val classes = type.actualTypeArguments
        if (classes.isNotEmpty()) {
            val cls = classes[0]
            val activity = activity ?: return null
            // Scoped to the host activity, so this fragment and the activity share one instance
            // when they ask for the same class.
            return ViewModelProviders.of(activity).get(cls as Class<T>)
        }
        return null
    }

    protected fun hideSoftKeyboard() {
        try {
            val activity = activity
            // Skipped when detached or finishing. The focused view is looked up across the whole
            // activity, not only inside this fragment.
            if (activity != null && !activity.isFinishing) {
                val view = activity.currentFocus
                if (view != null) {
                    val token = view.windowToken
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        } catch (e: Exception) {
            Log.e(mTag, e.message, e)
        }

    }

    protected fun showSoftKeyboard(editText: EditText?) {
        try {
            val activity = activity
            // Does nothing when the fragment is detached, the activity is finishing, or editText
            // is null.
            if (activity != null && !activity.isFinishing && editText != null) {
                editText.requestFocus()
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
            }
        } catch (e: Exception) {
            Log.e(mTag, e.message, e)
        }

    }

    /**
     * 显示加载中...状态
     */
    protected fun showLoading() {
        changeState(isLoading = true)
    }

    /**
     * 显示内容区域
     */
    protected fun showContent() {
        changeState(isLoading = false)
    }

    /**
     * 显示空布局
     */
    protected fun showEmpty() {
        changeState(isEmpty = true)
    }

    /**
     * 显示错误（加载失败）状态
     */
    protected fun showError() {
        changeState(isError = true)
    }

    /**
     * No-op by default; subclasses map the flags to their own loading, empty and error views.
     */
    protected open fun changeState(isLoading: Boolean = false, isEmpty: Boolean = false, isError: Boolean = false) {}
}
