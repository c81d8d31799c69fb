package com.fensazo.mgfy.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutID(), then calls initview(View) and initData().
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(getLayoutID(), container, false);
        // Both run before the view is returned, so getView() is still null inside them. Use the
        // view that is passed in.
        initview(view);
        initData();
        return view;
    }

    protected abstract int getLayoutID();

    protected abstract void initview(View view);

    protected abstract void initData();

    /**
     * Colours the activity's status bar; darkText asks for dark icons on a light bar.
     */
    protected void initStatuBar(int colorRes, boolean darkText) {
        ((BaseActivity) getActivity()).initStatuBar(colorRes, darkText);
    }
}
