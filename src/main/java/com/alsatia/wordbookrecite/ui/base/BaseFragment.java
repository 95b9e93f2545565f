/*
 * Base fragment that inflates its layout once, keeps it, and lets subclasses wire up views in
 * initViews. It supplies a Handler that routes messages to the overridable onHandleMessage and a
 * helper that hides the soft keyboard. It also has empty hooks for clicks, back presses, analytics
 * events and page entry that subclasses may override.
 */
package com.alsatia.wordbookrecite.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

/**
 * 此类描写叙述了 BaseFragment
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener{

    public static final int DEFAULT_REQUEST_CODE = 10001;

    protected View rootView;

    /**
     * Built with no Looper argument, so it handles messages on the Looper of the thread that
     * constructs the fragment; the subclass hook runs before the default handling.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
            super.handleMessage(msg);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = this.getLayoutId();
        // A layout id of 0 is rejected, so a subclass with no layout resource must override
        // onCreateView itself.
        if (layoutId == 0) {
            throw new IllegalArgumentException("getLayoutRes() returned 0, which is not allowed. If you don't want to use getLayoutRes() but implement your own view for this fragment manually, then you have to override onCreateView();");
        }
        // The view is inflated and initViews runs only on the first call. Later calls return the
        // same cached view, so initViews never runs twice for one fragment instance.
        if(rootView == null){
            rootView = inflater.inflate(layoutId, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    protected abstract void initViews(View rootView);

    @Override
    public void onClick(View v) {

    }

    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    //返回键响应事件   正确与否

    public boolean onBackPressed() {
        return false;
    }

    //事件分析

    public void trackEvent(String description) {

    }

    public void trackEventWithValue(String description, String value) {

    }

    public void trackEventWithParams(String description, Map<String, String> values) {

    }

    /**
     * Callback before page enter
     */

    public void onPageEnter() {

    }

    public abstract int getLayoutId();
    //隐藏键盘
    protected void hideKeyboard() {
        // The keyboard is hidden only when the fragment is attached and some view holds focus with
        // a window token; otherwise nothing happens.
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }
}
