package com.welsara.modules.smscenter.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.modules.smscenter.ui.CustomExpandableListView;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发短信选择联系人的三级列表：
 * 一级为FirstModel（分组、状态、价值、关系、全部），二级为SecondModel（具体分组或标签值），
 * 三级为ThirdModel（一个手机号码）。两级的FirstModel（全部）直接显示ThirdModel。
 * 二级用嵌套的CustomExpandableListView展开。选中的号码保存在mSelectList中。
 */
public class ExpandListViewAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<FirstModel> mData = new ArrayList<>();
    private List<ThirdModel> mSelectList = new ArrayList<>();
    private IExpandListViewAdapterListener mListener;
    // 展开的二级节点；嵌套列表每次绑定时重新创建，展开状态记在这里
    private List<SecondModel> mExpandedSeconds = new ArrayList<>();

    public ExpandListViewAdapter(List<FirstModel> data, Context context) {
        mContext = context;
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void setIExpandListViewAdapterListener(IExpandListViewAdapterListener listener) {
        mListener = listener;
    }

    /**
     * 设置已选中的号码，null表示没有
     */
    public void setSelectList(List<ThirdModel> selectList) {
        mSelectList = new ArrayList<>();
        if (selectList != null) {
            mSelectList.addAll(selectList);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加选中的号码（来自搜索页），已选中的不重复添加
     */
    public void addSelectAll(List<ThirdModel> selectList) {
        if (selectList != null) {
            for (ThirdModel model : selectList) {
                if (!mSelectList.contains(model)) {
                    mSelectList.add(model);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 当前选中的号码，返回一个新的ArrayList
     */
    public List<ThirdModel> getChildSelection() {
        return new ArrayList<>(mSelectList);
    }

    public void replaceAll(List<FirstModel> data) {
        mData.clear();
        mExpandedSeconds.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    private boolean isSelected(ThirdModel model) {
        return mSelectList.contains(model);
    }

    /**
     * 选中或取消一个号码；取消时同一号码的所有条目都取消
     */
    private void select(ThirdModel model, boolean selected) {
        if (selected) {
            if (!mSelectList.contains(model)) {
                mSelectList.add(model);
            }
        } else {
            while (mSelectList.remove(model)) {
                // 同一号码可能在多个分组中出现
            }
        }
    }

    private boolean isAllSelected(List<ThirdModel> models) {
        if (models == null || models.isEmpty()) {
            return false;
        }
        for (ThirdModel model : models) {
            if (!isSelected(model)) {
                return false;
            }
        }
        return true;
    }

    private void notifySelectionChanged() {
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onClickItemAction();
        }
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        FirstModel firstModel = mData.get(groupPosition);
        if (firstModel.isTowLevel()) {
            return firstModel.getThirdModels() == null ? 0 : firstModel.getThirdModels().size();
        }
        return firstModel.getListSecondModel() == null ? 0 : firstModel.getListSecondModel().size();
    }

    @Override
    public FirstModel getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        FirstModel firstModel = mData.get(groupPosition);
        if (firstModel.isTowLevel()) {
            return firstModel.getThirdModels().get(childPosition);
        }
        return firstModel.getListSecondModel().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return mData.get(groupPosition).isTowLevel() ? 0 : 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.expand_list_group_item, null);
        }
        FirstModel firstModel = mData.get(groupPosition);
        bindGroupView(convertView, firstModel.getTitle(), countThirdModels(firstModel), isExpanded);
        return convertView;
    }

    private static int countThirdModels(FirstModel firstModel) {
        if (firstModel.isTowLevel()) {
            return firstModel.getThirdModels() == null ? 0 : firstModel.getThirdModels().size();
        }
        int count = 0;
        if (firstModel.getListSecondModel() != null) {
            for (SecondModel secondModel : firstModel.getListSecondModel()) {
                count += secondModel.getListThirdModel() == null ? 0 : secondModel.getListThirdModel().size();
            }
        }
        return count;
    }

    private void bindGroupView(View view, String title, int count, boolean isExpanded) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_expand_group_title);
        TextView tvSummary = (TextView) view.findViewById(R.id.tv_expand_group_title2);
        ImageView ivIndicator = (ImageView) view.findViewById(R.id.tv_expand_group_count);
        tvTitle.setText(title);
        tvSummary.setText(String.valueOf(count));
        ivIndicator.setImageResource(R.drawable.ic_expand_indicator);
        ivIndicator.setRotation(isExpanded ? 180f : 0);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FirstModel firstModel = mData.get(groupPosition);
        if (firstModel.isTowLevel()) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_expand_lv_third, null);
            }
            bindThirdView(convertView, firstModel.getThirdModels().get(childPosition));
            return convertView;
        }

        CustomExpandableListView listView;
        if (convertView instanceof CustomExpandableListView) {
            listView = (CustomExpandableListView) convertView;
        } else {
            listView = new CustomExpandableListView(mContext);
            listView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.setGroupIndicator(null);
        }
        final SecondModel secondModel = firstModel.getListSecondModel().get(childPosition);
        listView.setAdapter(new SecondLevelAdapter(secondModel));
        if (isExpanded(secondModel)) {
            listView.expandGroup(0);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 嵌套列表的高度随展开改变，由外层列表重新绑定
                if (isExpanded(secondModel)) {
                    removeExpanded(secondModel);
                } else {
                    mExpandedSeconds.add(secondModel);
                }
                notifyDataSetChanged();
                return true;
            }
        });
        return listView;
    }

    private boolean isExpanded(SecondModel secondModel) {
        for (SecondModel model : mExpandedSeconds) {
            if (model == secondModel) {
                return true;
            }
        }
        return false;
    }

    private void removeExpanded(SecondModel secondModel) {
        for (int i = mExpandedSeconds.size() - 1; i >= 0; i--) {
            if (mExpandedSeconds.get(i) == secondModel) {
                mExpandedSeconds.remove(i);
            }
        }
    }

    private void bindThirdView(View view, final ThirdModel model) {
        view.findViewById(R.id.customer_expand_indicator).setVisibility(View.GONE);
        TextView tvName = (TextView) view.findViewById(R.id.tv_lv_third);
        TextView tvPhone = (TextView) view.findViewById(R.id.tv_lv_third_content);
        final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_lv_third);
        tvName.setText(model.getTitle());
        tvPhone.setText(model.getContactEntity() == null ? "" : model.getContactEntity().getConcatNumber());
        cb.setChecked(isSelected(model));
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(model, cb.isChecked());
                notifySelectionChanged();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.setChecked(!cb.isChecked());
                select(model, cb.isChecked());
                notifySelectionChanged();
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 二级列表：一个SecondModel及其下的号码，组头的勾选框选中或取消整组
     */
    private class SecondLevelAdapter extends BaseExpandableListAdapter {

        private final SecondModel mSecondModel;

        SecondLevelAdapter(SecondModel secondModel) {
            mSecondModel = secondModel;
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mSecondModel.getListThirdModel() == null ? 0 : mSecondModel.getListThirdModel().size();
        }

        @Override
        public SecondModel getGroup(int groupPosition) {
            return mSecondModel;
        }

        @Override
        public ThirdModel getChild(int groupPosition, int childPosition) {
            return mSecondModel.getListThirdModel().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_expand_lv_third, null);
            }
            final List<ThirdModel> models = mSecondModel.getListThirdModel();
            ImageView indicator = (ImageView) convertView.findViewById(R.id.customer_expand_indicator);
            indicator.setVisibility(View.VISIBLE);
            indicator.setImageResource(R.drawable.ic_expand_indicator);
            indicator.setRotation(isExpanded ? 180f : 0);
            ((TextView) convertView.findViewById(R.id.tv_lv_third)).setText(mSecondModel.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_lv_third_content))
                    .setText(String.valueOf(models == null ? 0 : models.size()));
            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_lv_third);
            cb.setChecked(isAllSelected(models));
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (models != null) {
                        for (ThirdModel model : models) {
                            select(model, cb.isChecked());
                        }
                    }
                    notifySelectionChanged();
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_expand_lv_third, null);
            }
            bindThirdView(convertView, getChild(groupPosition, childPosition));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
