/*
 * Binds the parts of a member list row that several adapters share: the name with a role tag, the
 * portrait, and an alphabetical section header. Both methods are static and write straight into
 * views found through the holder, so a row layout needs customer_name, head_portrait, alpha_layout
 * and alpha.
 */
package com.welsara.modules.collaboration.ui.group;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.cyrofen.baoyi.R;

import java.util.List;

public class GroupMemberAdapterHelper {

    public static void displayCommInfo(AbsBaseAdapter.ViewHolder holder, GroupMember member) {
        TextView customerName = holder.getView(R.id.customer_name);
        ImageView headImg = holder.getView(R.id.head_portrait);
        if (member.getMemberRole() == GroupMemberRole.MasterAdmin) {
            // MasterAdmin and Admin each get their own tag drawable left of the name with 5px
            // padding, and any other role has its drawables cleared, so a recycled row does not
            // keep an earlier tag.
            customerName.setCompoundDrawablePadding(5);
            customerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_create_tag, 0, 0, 0);
        } else if (member.getMemberRole() == GroupMemberRole.Admin) {
            customerName.setCompoundDrawablePadding(5);
            customerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_admin_tag, 0, 0, 0);
        } else {
            customerName.setCompoundDrawables(null, null, null, null);
        }
        customerName.setText(member.getName());
        // Stored portrait bytes take precedence and are decoded here; without them the member's
        // fallback drawable resource is used.
        if (member.getHeadPortrait() != null) {
            headImg.setImageBitmap(BitmapFactory.decodeByteArray(member.getHeadPortrait(), 0, member.getHeadPortrait().length));
        } else {
            headImg.setImageResource(member.getHeadPortraitRes());
        }
    }


    public static void resetAlphaLayout(AbsBaseAdapter.ViewHolder viewHolder, GroupMember item, List<GroupMember> list, int position) {
        LinearLayout alphaLayout = viewHolder.getView(R.id.alpha_layout);
        TextView alphaView = viewHolder.getView(R.id.alpha);
        String currentAlpha = item.getAlphaString();
        // Position 0 has no earlier row, so it is compared with an empty string.
        String lastAlpha = position - 1 >= 0 ? list.get(position - 1).getAlphaString() : "";
        alphaView.setText(item.getAlphaString());
        // The header shows only where the letter changes from the row above; for letters A, A, B
        // it is hidden at the second row and shown at the third.
        alphaLayout.setVisibility(lastAlpha.equals(currentAlpha) ? View.GONE : View.VISIBLE);
    }

}
