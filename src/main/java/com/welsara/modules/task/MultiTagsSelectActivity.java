/*
 * Shows a picker of tags grouped by the TagsKey list passed in the intent, and returns the first
 * tag whose check box changes. start launches it for a result with request code 1010. onCreate
 * sets the layout and title, then initData builds one section per key, each holding check boxes
 * for the tags TagProvider loads for that key. A change on any box puts its Tag under
 * "selectionReturn", sets RESULT_OK and finishes. The sections are rebuilt on every onResume.
 */
package com.welsara.modules.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.bean.TagsKey;
import com.welsara.common.BaseActivity;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.customer.CustomerInfoUtil;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiTagsSelectActivity extends BaseActivity {


    /**
     * The list is cast to Serializable, so callers must pass a List implementation that is
     * serializable, such as ArrayList; the calling fragment receives the result under request code
     * 1010.
     */
    public static void start(Fragment fragment, String title, List<TagsKey> list_key) {
        Intent intent = new Intent(fragment.getContext(), MultiTagsSelectActivity.class)
                .putExtra("keyList", (Serializable) list_key)
                .putExtra("title", title);
        fragment.startActivityForResult(intent, 1010);
    }

    @ViewInject(R.id.ll_body)
    LinearLayout ll_body;

    CustomerInfoUtil infoUtil;

    /**
     * Gathers the boxes from every section; it is cleared before each rebuild so it holds only the
     * current boxes.
     */
    List<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_service_list);
        infoUtil = new CustomerInfoUtil(mContext, ViewUtil.getScreenWidth(mContext) - ViewUtil.dip2px(40.0F));
        initView();
        initData();
    }

    private void initView() {
        String title = getIntent().getStringExtra("title");
        // Falls back to a fixed title when the extra is absent or empty.
        title = TextUtils.isEmpty(title) ? "选择" : title;
        setTitle(title);
    }

    private void addTags(TagsKey key) {
        View view_item = View.inflate(mContext, R.layout.activity_tags_service_list_item, null);
        TextView tv_title = (TextView) view_item.findViewById(R.id.tv_title);
        view_item.findViewById(R.id.btn_edit).setVisibility(View.GONE);
        tv_title.setText(key.title);
        LinearLayout ll_tags = (LinearLayout) view_item.findViewById(R.id.ll_tags);
        ll_tags.removeAllViews();
        List list_tag = TagProvider.loadTags(key.key);
        // The listener ignores isChecked, so any state change, checking or unchecking, returns the
        // Tag stored on that box and closes the screen.
        List<CheckBox> cBoxes = infoUtil.addTagsCheckBox(ll_tags, list_tag, (buttonView, isChecked) -> {
            Tag tag = (Tag) buttonView.getTag();
            Intent intent = new Intent();
            intent.putExtra("selectionReturn", tag);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        checkBoxes.addAll(cBoxes);

        ll_body.addView(view_item);
    }

    private void initData() {
        // onCreate and onResume both call this on first launch, so clearing first keeps the
        // sections and boxes from being added twice.
        ll_body.removeAllViews();
        checkBoxes.clear();
        List<TagsKey> list_key = (List<TagsKey>) getIntent().getSerializableExtra("keyList");
        if (list_key != null && list_key.size() > 0) {
            for (TagsKey key : list_key) {
                addTags(key);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
