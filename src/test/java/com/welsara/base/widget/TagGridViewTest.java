package com.welsara.base.widget;

import com.welsara.base.widget.TagGridView.TagGridItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The tag grid's data items and its Add, Remove and Custom markers. */
@RunWith(RobolectricTestRunner.class)
public class TagGridViewTest {

    /** With custom editing on, removing the last removable item keeps the items that cannot be removed. */
    @Test
    public void removingLastRemovableItemKeepsFixedItems() {
        TagGridView grid = new TagGridView(RuntimeEnvironment.getApplication());
        grid.setEditable(TagGridView.EDIT_TYPE_ADD | TagGridView.EDIT_TYPE_REMOVE | TagGridView.EDIT_TYPE_CUSTOM);
        grid.setItems(Arrays.asList(new TagGridItem("A", false), new TagGridItem("B", false), new TagGridItem("C")));
        // A, B, C, Add, Remove, Custom: tap Remove, then C
        grid.performItemClick(null, 4, 4);
        grid.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList(new TagGridItem("A"), new TagGridItem("B")), grid.getItems());
    }

    /** Cancelling Remove, then Remove and Replace together, keeps Add editable. */
    @Test
    public void cancellingPartlyCancelledMaskKeepsOtherBits() {
        TagGridView grid = new TagGridView(RuntimeEnvironment.getApplication());
        grid.setItems(Arrays.asList(new TagGridItem("A"), new TagGridItem("B")));
        grid.cancelEditable(TagGridView.EDIT_TYPE_REMOVE);
        grid.cancelEditable(TagGridView.EDIT_TYPE_REMOVE | TagGridView.EDIT_TYPE_REPLACE);
        // A, B, Add
        assertEquals(3, grid.getAdapter().getCount());
    }

    /** A replacing listener that answers false keeps the current item. */
    @Test
    public void refusedReplaceKeepsItem() {
        TagGridView grid = new TagGridView(RuntimeEnvironment.getApplication());
        grid.setItems(Collections.singletonList(new TagGridItem("A")));
        grid.setItemReplacingListener((g, oldItem, newItem, callback) -> callback.onTagItemChangeCallback(false));
        grid.replaceItem(new TagGridItem("B"));
        assertEquals(Collections.singletonList(new TagGridItem("A")), grid.getItems());
    }

    /** In remove state, a view recycled from the hidden Add cell shows again as the Custom cell. */
    @Test
    public void customCellShowsOnViewRecycledFromHiddenCell() {
        TagGridView grid = new TagGridView(RuntimeEnvironment.getApplication());
        Object stub = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { TagGridView.ItemPopulation.class, TagGridView.CustomAction.class },
                (p, m, a) -> m.getReturnType() == int.class ? 0 : null);
        grid.setItemPopulation((TagGridView.ItemPopulation) stub);
        grid.setCustomAction((TagGridView.CustomAction) stub);
        grid.setEditable(TagGridView.EDIT_TYPE_ADD | TagGridView.EDIT_TYPE_REMOVE | TagGridView.EDIT_TYPE_CUSTOM);
        grid.setItems(Collections.singletonList(new TagGridItem("A")));
        // A, Add, Remove, Custom: tap Remove, then draw Add and reuse its view for Custom
        grid.performItemClick(null, 2, 2);
        View view = grid.getAdapter().getView(1, new View(grid.getContext()), grid);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(3, view, grid).getVisibility());
    }

    /** Replacing a New item, never saved, reports no removal. */
    @Test
    public void replacingNewItemReportsNoRemoval() {
        TagGridView grid = new TagGridView(RuntimeEnvironment.getApplication());
        grid.replaceItem(new TagGridItem("A").setChangeType(TagGridItem.ChangeType.New));
        grid.replaceItem(new TagGridItem("B").setChangeType(TagGridItem.ChangeType.New));
        assertEquals(Collections.singletonList(new TagGridItem("B")), grid.getChangedItems());
    }

    /** A listener that refuses to replace the items leaves the kept items unchanged. */
    @Test
    public void refusedReplaceItemsKeepsItemsUnchanged() {
        TagGridView grid = new TagGridView(RuntimeEnvironment.getApplication());
        grid.setItems(Arrays.asList(new TagGridItem("A"), new TagGridItem("B")));
        grid.setItemsReplacingListener((g, items, callback) -> callback.onTagItemChangeCallback(false));
        grid.replaceItems(Collections.singletonList(new TagGridItem("A")));
        assertEquals(TagGridItem.ChangeType.Unchanged, grid.getItems().get(1).getChangeType());
    }
}
