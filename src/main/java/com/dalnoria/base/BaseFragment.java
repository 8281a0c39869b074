/*
 * Abstract base for fragments that mirrors the activity base: onCreateView inflates R_layout into
 * mContentView, registers with EventBus, creates the loading dialog on the host activity, calls
 * initView, starts the push SDK and warns when offline. Messages from postActivity reach
 * onEventMainThread, which matches them against the fragment's own class. Bus registration and the
 * dialog follow the view's lifetime and end in onDestroyView.
 */
package com.dalnoria.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.dalnoria.bean.base.PostActivityMessage;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.loading.CircularProgressDialog;
import com.ypy.eventbus.EventBus;

import java.util.Map;

public abstract class BaseFragment extends Fragment {

    public static final int ACTIVITY_REFRESH = -999;
    public static final int ACTIVITY_FINISH = -888;
    public static final int ACTIVITY_RETURN = -777;

    //页面layout
    public int R_layout;

    //控件View
    View mContentView;

    //Dialog
    public CircularProgressDialog loadingDialog;
    /**
     * Number of pending showLoading calls for this fragment; the dialog hides only once at most
     * one of them remains.
     */
    int totalDialog = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // R_layout must be set before the view is created; the layout uses container for its
        // layout parameters but is not attached, because the framework attaches the returned view.
        mContentView = inflater.inflate(R_layout, container, false);
        EventBus.getDefault().register(this);
        loadingDialog = new CircularProgressDialog(getActivity());
        // initView runs after mContentView and the dialog exist, so subclasses can look up
        // controls in mContentView and call showLoading.
        initView();
        PushManager.getInstance().initialize(getActivity());
        if (!HY_isNetWork()) {
            HY_no_network_todo();
        }
        return mContentView;
    }

    /**
     * 是否有网络
     * 
     * @return
     */
    protected boolean HY_isNetWork() {
        return Tools.isNetworkAvailable(getActivity());
    }

    /**
     * 负责控件的初始化及事件的绑定
     */
    protected abstract void initView();
    
    /**
     * 无网络情况下的处理
     */
    public void HY_no_network_todo() {
        Toast.makeText(getActivity(), "网络无连接，请检查！", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 收到刷新消息时的处理 由 postActivity(classTypeArray, type, value)
     * 方法发送
     */
    protected abstract void HY_activity_refresh(Map<String, String> value);

    /**
     * 收到返回消息时的处理
     */
    protected abstract void HY_activity_return(Map<String, String> value);


    public void showLoading() {
        totalDialog ++;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setColor("#2ADDA6");
        }
    }

    public void dismissLoading() {
        // Example: two showLoading calls raise the count to 2; the first dismissLoading leaves the
        // dialog shown and the count at 1, and the second hides it and sets the count to 0.
        if (totalDialog <= 1) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        totalDialog --;
    }
    
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 接收消息
     * **/
    public void onEventMainThread(PostActivityMessage message) {
        for (int i = 0; i < message.getClassTypeArray().length; i++) {
            // Here the address is this fragment's own runtime class, compared with ==, so a
            // subclass does not match its parent's entry.
            if (message.getClassTypeArray()[i] == this.getClass()) {
                switch (message.getType()) {
                case ACTIVITY_REFRESH:
                    HY_activity_refresh(message.getValue());
                    break;
                case ACTIVITY_FINISH:
                    // A finish message addressed to the fragment closes the whole host activity.
                    getActivity().finish();
                    break;
                case ACTIVITY_RETURN:
                    HY_activity_return(message.getValue());
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * 消息通讯机制
     * @param  classTypeArray 传输对象
     * @param type 状态
     * @param value 传输的数据
     */
    public void postActivity(Class<?>[] classTypeArray, int type, Map<String, String> value) {
        EventBus event = EventBus.getDefault();
        PostActivityMessage message = new PostActivityMessage(classTypeArray, type, value);
        event.post(message);
    }
    
    @Override  
    public void onDestroyView() {
        // A fragment whose view is recreated registers again in onCreateView, so unregistering
        // here keeps register and unregister paired for each view.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // 注销EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroyView();  
    }

}
