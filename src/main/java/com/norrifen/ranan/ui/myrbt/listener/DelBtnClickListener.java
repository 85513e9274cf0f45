/*
 * Handles the delete button on the group member assignment screen. It first checks that a setting
 * exists and that members are selected, then asks for confirmation in a dialog, and only then does
 * deleteGroupMembers split the selection. If any selected contact is personal, a separate
 * personal-setting delete goes through MyRBTSettingProxy. The remaining chosen contacts are
 * encoded into a form-style POST body of groupcode, type, uid and name fields joined by '&', with
 * per-contact values joined by '|'. GroupMemberManagerHandler routes the reply back to the
 * activity or turns error codes into toasts.
 */
package com.norrifen.ranan.ui.myrbt.listener;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.norrifen.common.request.AbsRequest;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.GroupMemberManageRequest;
import com.norrifen.ranan.model.RBTContact;
import com.norrifen.ranan.service.MyRBTSettingProxy;
import com.norrifen.ranan.ui.myrbt.MyAssignListActivity;
import com.norrifen.ranan.ui.myrbt.adapter.GroupMemberListAdapter;
import com.norrifen.ranan.ui.myrbt.handler.DelPersonalSetToneHandler;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class DelBtnClickListener implements View.OnClickListener {

    /**
     * Screen this listener acts on: every request, toast and dialog uses it as context, and its
     * adapter supplies the selected and unselected contacts.
     */
    private final transient MyAssignListActivity activity;

    /** 操作标识删除. */
    private static final int OPERATE_FLAG_DEL = 2;

    /**
     * Separates per-contact values inside one field; each builder below strips the trailing one it
     * leaves.
     */
    private static final String UID_SEPERATOR = "|";
    /**
     * Key under which the phone numbers of the contacts left unselected are attached to the
     * request.
     */
    public static final String DELETE_MEMBERS_KEY = "delete_members";

    public static final String WITHSIGN = "&";
    public static final String LOG_TAG = "--DelBtnClickListener--";

    public MyAssignListActivity getActivity() {
        return activity;
    }

    public DelBtnClickListener(MyAssignListActivity parent) {
        activity = parent;
    }

    /**
     * Set while scanning a selection when any chosen contact is personal; reset at the start of
     * each deleteGroupMembers call.
     */
    private boolean isPersonalSetExits = false;

    @Override
    public void onClick(View view) {

        // With neither a set id nor a personal contact there is nothing to delete, so only a
        // notice is shown.
        if (activity.getSetid() == null && activity.personalContact == null) {
            ToastUtils.showCustomeToast(
                    activity,
                    activity.getString(R.string.myrbt_del_myrbt_dialog_noset_text),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // 删除成员
        final GroupMemberListAdapter adapter = activity.getAdapter();
        // The confirmation dialog is offered only for a non-empty list with at least one checked
        // contact.
        if (adapter == null || adapter.getCount() <= 0
                || adapter.getSelectedContacts().isEmpty()) {
            ToastUtils.showCustomeToast(activity,
                    R.string.myrbt_group_member_select_tip, Toast.LENGTH_LONG)
                    .show();
            return;
        } else {
            // 删除设置
            String[] arr = activity.getIntent().getExtras()
                    .getStringArray("detail_fields");
            // The first entry of the detail_fields string-array extra is the name inserted into
            // the confirmation text, so that extra must be present with at least one element.
            String name = arr[0];
            String msg = String.format(
                    activity.getString(R.string.myrbt_del_groupset_dialog_text),
                    name);
            // 删除设置提示会弹出
            RBTDialog dlg = new RBTDialog(activity, activity.getString(
                    R.string.myrbt_del_myrbt_dialog_caption), msg);
            dlg.setDialogCallback(new RBTDialog.DialogCallback() {
                // Deletion runs only from this confirm callback, never directly from the click.
                public boolean doOk(RBTDialog dlg) {
                    deleteGroupMembers();
                    return true;
                }
            });
            dlg.show();
        }
    }

    private void deletePersonalSet() {
        LogX.getInstance().debug("cyy", "deletePersonalSet");
        // The reply to this single delete goes to DelPersonalSetToneHandler bound to the activity;
        // the request carries the activity's personalSetting.
        DelPersonalSetToneHandler delHandler = new DelPersonalSetToneHandler(
                activity);
        MyRBTSettingProxy.getInstance().requestDeleteSingleData(activity,
                activity.personalSetting, delHandler);
    }

    /**
     * Joins names with '|', e.g. A and B give "A|B"; the last-character delete needs a non-empty
     * list, which deleteGroupMembers ensures before calling.
     */
    private String createNameStr(List<RBTContact> datas) {
        StringBuffer sb = new StringBuffer();
        for (RBTContact data : datas)

        {
            sb.append(data.getName());
            sb.append(UID_SEPERATOR);
        }

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    // 构造电话号码参数
    private String createNumberStr(List<RBTContact> datas) {
        StringBuffer sb = new StringBuffer();
        String phoneNumber = "";
        for (RBTContact data : datas) {
            phoneNumber = data.getPhoneNumber();
            // Numbers longer than 8 characters keep their last 9 characters behind a 966 prefix,
            // so "0501234567" becomes "966501234567"; shorter or null numbers leave an empty slot,
            // keeping positions aligned with the other fields.
            if (phoneNumber != null && phoneNumber.length() > 8) {
                phoneNumber = "966"
                        + phoneNumber.substring(phoneNumber.length() - 9);
            } else {
                phoneNumber = "";
            }
            sb.append(phoneNumber);
            sb.append(UID_SEPERATOR);
        }
        // Guard needed because this builder also runs on the unselected list, which can be empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    // 构造type参数
    private String createTypeStr(List<RBTContact> datas) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < datas.size(); i++) {
            // Emits one delete flag per contact, e.g. three contacts give "2|2|2", so the type
            // field lines up position by position with uid and name.
            sb.append(OPERATE_FLAG_DEL);
            sb.append(UID_SEPERATOR);
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private void deleteGroupMembers() {

        final GroupMemberListAdapter adapter = activity.getAdapter();
        if (adapter == null) {
            ToastUtils.showCustomeToast(activity,
                    R.string.myrbt_group_member_select_tip, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        List<RBTContact> chosenDatas = adapter.getSelectedContacts();
        isPersonalSetExits = false;
        // Unselected contacts are read before the chosen list is changed below; their numbers
        // become the delete_members extra.
        List<RBTContact> remainDatas = adapter.getUnselectedContacts();
        Iterator<RBTContact> items = chosenDatas.iterator();
        RBTContact ch;
        while (items.hasNext()) {
            ch = items.next();
            if (ch.isPersonal()) {
                isPersonalSetExits = true;
            }
        }

        if (isPersonalSetExits) {
            // Takes index 0 out of the chosen list before the group request is built; the personal
            // setting goes through its own delete request instead.
            chosenDatas.remove(0);
            deletePersonalSet();
        }

        // Reached only with no personal contact and an empty selection; after a personal delete
        // with nothing else chosen, the method simply ends without a group request.
        if (chosenDatas.isEmpty() && !isPersonalSetExits) {
            ToastUtils.showCustomeToast(activity,
                    R.string.myrbt_group_member_select_tip, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // 选中的联系人名字，电话号码，type，删除的记录tag
        if (!chosenDatas.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            String typeStr = createTypeStr(chosenDatas);// type字段
            LogX.getInstance().info("cyy", "type:" + typeStr);
            String numberStr = createNumberStr(chosenDatas);// uid字段
            // Holds the numbers of the unselected contacts, passed as the delete_members extra.
            String deleteStr = createNumberStr(remainDatas);// 未选中的联系人列表
            LogX.getInstance().info("cyy", "number:" + numberStr);
            String nameStr = createNameStr(chosenDatas);
            LogX.getInstance().info("cyy", "name:" + nameStr);
            // For two chosen contacts A and B the body reads
            // "groupcode=G&type=2|2&uid=966501234567|966501234568&name=A|B".
            sb.append("groupcode=" + activity.getGroupCode()).append(WITHSIGN)
                    .append("type=" + typeStr).append(WITHSIGN)
                    .append("uid=" + numberStr).append(WITHSIGN)
                    .append("name=" + nameStr);

            GroupMemberManagerHandler memberMgrHandler = new GroupMemberManagerHandler(
                    activity);
            AbsRequest mgrReq = new GroupMemberManageRequest(activity,
                    memberMgrHandler, null);
            // These values are attached to the request object, separate from the POST body.
            mgrReq.putAlphaData("groupcode", activity.getGroupCode());
            mgrReq.putAlphaData("delete_obj", chosenDatas);
            mgrReq.setRequestMethod(IHttpRequest.RequestMethod.POST);
            mgrReq.putAlphaData(DELETE_MEMBERS_KEY, deleteStr);
            try {
                // UTF-8 support is required on every Java platform, so the catch should not run;
                // if it does, a log line is written and the failure surfaces as an
                // IllegalArgumentException.
                mgrReq.setBody(sb.toString().getBytes("UTF-8"));
                mgrReq.sendHttpRequest();
            } catch (UnsupportedEncodingException e) {
                LogX.getInstance().info(LOG_TAG, "UnsupportedEncodingException");
                throw new IllegalArgumentException(e);
            }

        }
    }

    /**
     * Reply handler for the member delete request: success goes to handleSaveGroupMemberOKAAA,
     * interface error codes become activity calls or toasts, and the remaining hooks defer to
     * CommonResponseHandler.
     */
    private static class GroupMemberManagerHandler extends
            CommonResponseHandler<MyAssignListActivity> {
        public GroupMemberManagerHandler(MyAssignListActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        protected void handleInterfaceErrorCode(int retcode) {
            MyAssignListActivity activity = this.activity.get();
            // the activity may already be gone when the response arrives
            if (activity == null) {
                return;
            }
            // Code 301907 reports partial success to the activity; 302128 and 303003 share the
            // group-count toast; 303013 and 307004 share the member-count toast; any other code
            // shows the generic save-failed toast.
            switch (retcode) {
            case 301907:
                if (activity != null) {
                    activity.handleSaveGroupMemberPartlySucceedAAA();
                }
                break;
            case 302128:
                ToastUtils.showCustomeToast(
                        activity,
                        activity.getResources().getString(
                                R.string.group_count_reach_maximum),
                        Toast.LENGTH_LONG).show();
                break;
            case 303003:
                ToastUtils.showCustomeToast(
                        activity,
                        activity.getResources().getString(
                                R.string.group_count_reach_maximum),
                        Toast.LENGTH_LONG).show();
                break;
            case 303013:
                ToastUtils.showCustomeToast(
                        activity,
                        activity.getResources().getString(
                                R.string.group_member_count_reach_maximum),
                        Toast.LENGTH_LONG).show();
                break;
            case 307004:
                ToastUtils.showCustomeToast(
                        activity,
                        activity.getResources().getString(
                                R.string.group_member_count_reach_maximum),
                        Toast.LENGTH_LONG).show();
                break;
            default:
                ToastUtils.showCustomeToast(
                        activity,
                        activity.getResources().getString(
                                R.string.myrbt_group_member_save_failed),
                        Toast.LENGTH_LONG).show();

            }

        }

        @Override
        protected void handleSuccess(Object objReq) {
            // The held reference may return null once the screen is gone, in which case the result
            // is dropped.
            MyAssignListActivity activity = this.activity.get();
            if (activity != null) {
                activity.handleSaveGroupMemberOKAAA(objReq);
            }
        }

        @Override
        protected void handleUserUnloginOrTimeout() {
            super.handleUserUnloginOrTimeout();
        }
    }

}
