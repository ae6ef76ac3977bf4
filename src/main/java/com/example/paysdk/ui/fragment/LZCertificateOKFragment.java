/*
 * Shows the verified real name and ID number from PersonalCenterModel. onCreateView finds the two
 * text views, and onResume fills them through setUi each time the fragment comes back to the
 * foreground. refreshUi runs the same fill on demand.
 */
package com.example.paysdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;

public class LZCertificateOKFragment extends Fragment {
    private static final String TAG = "LZCertificateFragment";

    private View inflate;
    private FragmentActivity activity;
    /**
     * Null until onCreateView runs, which setUi and refreshUi check through id_card before
     * writing.
     */
    private TextView real_name, id_card;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(SDKInflaterUtils.getLayout(getActivity(), "fragment_lz_certificate_ok"), null);
        activity = getActivity();
        TextView view = inflate.findViewById(SDKInflaterUtils.getControl(activity, "tv_lz_certificate_user_account"));
        real_name = inflate.findViewById(SDKInflaterUtils.getControl(activity, "tv_lz_certificate_name"));
        id_card = inflate.findViewById(SDKInflaterUtils.getControl(activity, "tv_lz_certificate_card"));
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUi();
    }

    private void setUi() {
        String realname =  PersonalCenterModel.getInstance().getReal_name();
        String idCard =  PersonalCenterModel.getInstance().getIdcard();
        // Text is written only when both values are non-empty; otherwise the views keep whatever
        // they showed before.
        if (!StringUtils.isEmpty(realname) &&!StringUtils.isEmpty(idCard)){
            // If the views have not been created yet, a toast is shown instead of writing text.
            if (id_card==null){
                ToastUtil.show(getContext(),"555");
            }else {
                id_card.setText(idCard);
                real_name.setText(realname);
            }
        }
    }

    /**
     * Public copy of setUi with identical logic, callable outside the lifecycle callbacks.
     */
    public void refreshUi() {
        String realname =  PersonalCenterModel.getInstance().getReal_name();
        String idCard =  PersonalCenterModel.getInstance().getIdcard();
        if (!StringUtils.isEmpty(realname) &&!StringUtils.isEmpty(idCard)){
            if (id_card==null){
                ToastUtil.show(getContext(),"555");
            }else {
                id_card.setText(idCard);
                real_name.setText(realname);
            }
        }
    }
}
