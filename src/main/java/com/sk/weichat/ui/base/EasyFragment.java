/*
 * Base fragment that inflates the subclass's layout without attaching it, creates a CoreManager
 * for the host context, and calls lazyLoad from onActivityCreated, which runs after onViewCreated.
 * The started flag lives on the instance, so the first view creation passes isFirstStart true and
 * later recreations of the view on the same instance pass false.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that inflates {@link #inflateLayoutId()} and loads its content in
 * {@link #lazyLoad(Bundle, boolean)} once its view and the subclass's onViewCreated are done.
 */
public abstract class EasyFragment extends Fragment {
    protected CoreManager coreManager;
    private View rootView;
    private boolean started;

    protected abstract int inflateLayoutId();

    protected abstract void lazyLoad(Bundle savedInstanceState, boolean isFirstStart);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        coreManager = new CoreManager(requireContext());
        rootView = inflater.inflate(inflateLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad(savedInstanceState, !started);
        started = true;
    }

    /**
     * Only valid after onCreateView, since rootView is null before that.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
