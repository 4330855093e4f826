/*
 * Extends BaseAgentWebFragment with getAgentWebParent returning null, adding nothing else to the
 * base fragment.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.renvenia.taltato.a52education.base.BaseAgentWebFragment;

public class CommonWebFragment extends BaseAgentWebFragment {



    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return  null;
    }
}
