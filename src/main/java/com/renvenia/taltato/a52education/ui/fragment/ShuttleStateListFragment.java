/*
 * Shows one class's students for a pick-up state, SCAN or UNSCAN as given to newInstance, in a
 * four-column grid. Each load posts the class id, the session teacher's organization id and the
 * state to the shuttle list URL through getDataUpHttpParams, with a TypeToken for a list of
 * SignStudentBean. The UNSCAN list adds a footer button that opens CustomCaptureActivity. A
 * RefreshEvent triggers a reload with the class id carried by the event, not the one in the
 * arguments.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.i.c;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.google.gson.reflect.TypeToken;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.renvenia.taltato.a52education.base.BaseListFragment;
import com.renvenia.taltato.a52education.bean.SignStudentBean;
import com.renvenia.taltato.a52education.event.RefreshEvent;
import com.renvenia.taltato.a52education.tools.EventBusUtils;
import com.renvenia.taltato.a52education.scan_code.CustomCaptureActivity;
import com.renvenia.taltato.a52education.ui.adapter.ScanSignAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShuttleStateListFragment extends BaseListFragment<SignStudentBean> {
    /**
     * These values are sent as SCAN_TYPE. stateType must not be null, because equals is called on
     * it in getAdapter and in the click listener.
     */
    public static String SCAN_STATE = "SCAN";
    public static String UNSCAN_STATE = "UNSCAN";

    private static String CLASS_ID_KEY = "CLASSID_KEY";
    private static String stateTypeKey = "STATE_TYPE_KEY";

    /**
     * Both are read from the arguments in initBundle. refresh and the first load use classId.
     */
    private String classId;
    private String stateType;

    public static ShuttleStateListFragment newInstance(String ClassId, String stateType) {
        Bundle args = new Bundle();
        args.putString(CLASS_ID_KEY, ClassId);
        args.putString(stateTypeKey, stateType);
        ShuttleStateListFragment fragment = new ShuttleStateListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBusUtils.register(this);
    }

    @Override
    protected void initBundle() {
        classId = getArguments().getString(CLASS_ID_KEY);
        stateType = getArguments().getString(stateTypeKey);
    }

    @Override
    protected BaseQuickAdapter.OnItemClickListener OnItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (stateType.equals(SCAN_STATE)) {

                }
            }
        };
    }

    @Override
    public BaseQuickAdapter<SignStudentBean, ? extends BaseViewHolder> getAdapter(int layoutItem, List<SignStudentBean> list) {
        ScanSignAdapter signAdapter = new ScanSignAdapter(layoutItem, list);
        // Only the UNSCAN list gets the scan footer.
        if (stateType.equals(UNSCAN_STATE)) {
            signAdapter.b(createFootView());
        }
        return signAdapter;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_sign_type_layout;
    }

    @Override
    public void firstInitAutoRefresh() {
        loadData(classId);
    }

    @Override
    protected void refresh() {
        loadData(classId);
    }

    private void loadData(String id) {
        c params = new c();
        params.put(ParamKeys.CLASS_ID, id);
        params.put(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId());
        params.put(ParamKeys.SCAN_TYPE, stateType);
        getDataUpHttpParams(ApiUrls.SHUTTLE_STATE_LIST, params, new TypeToken<List<SignStudentBean>>() {
        });
    }

    public View createFootView() {
        // Inflating against the RecyclerView's parent without attaching gives the footer that
        // parent's layout parameters. mBaseRv must already exist, which holds when this is called
        // from getAdapter.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.no_sign_foot_view, (ViewGroup) mBaseRv.getParent(), false);

        SuperTextView superTextView = (SuperTextView) footerView.findViewById(R.id.sign_sp_btn);
        superTextView.setText("扫码签离");
        superTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only opens the scanning screen. It sends no request itself.
                startActivity(mContext, CustomCaptureActivity.class);
            }
        });
        return footerView;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, 4);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(RefreshEvent event) {
        // Uses the class id from the event, so this reload can target a class other than classId;
        // the next refresh goes back to classId. Both pages in ScanCodeFragment are registered at
        // once, so one event reloads both.
        loadData(event.getClassId());
    }

    @Override
    public void onDestroy() {
        // Ends the subscription that initView started.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }
}
