/*
 * Shows tags in a grid that does not scroll, with marker cells after the data items for adding,
 * removing, replacing and a custom action, and records which items were added or removed.
 * TagGridView creates one TagGridAdapter in init and passes its public calls to it. The adapter
 * holds data items and markers in one list and rebuilds the markers through populateData after
 * each change. Taps are routed by TagType to the action interfaces or to the adapter's remove
 * state. Optional listeners approve a change through an ItemChangingCallback before the adapter
 * applies it, and a caller-supplied ItemPopulation creates and fills the cell views.
 */
package com.welsara.base.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The public methods cast getAdapter() to TagGridAdapter, so setting an adapter of another type
 * makes them throw ClassCastException.
 */
public class TagGridView extends GridView {

    /**
     * Bit flags that the adapter tests with &. EDIT_TYPE_ALL is 7 and covers add, remove and
     * replace, so the custom marker appears only when EDIT_TYPE_CUSTOM (8) is included explicitly.
     */
    public final static int EDIT_TYPE_ADD = 1 << 0;
    public final static int EDIT_TYPE_REMOVE = 1 << 1;
    public final static int EDIT_TYPE_REPLACE = 1 << 2;
    public final static int EDIT_TYPE_CUSTOM = 1 << 3;
    public final static int EDIT_TYPE_ALL = EDIT_TYPE_ADD | EDIT_TYPE_REMOVE | EDIT_TYPE_REPLACE;

	/**
	 * These actions run when a marker cell is tapped. mCustomAction also supplies the icon that
	 * the adapter's getView reads for the custom cell.
	 */
	private AddAction mAddAction;
    private ReplaceAction mReplaceAction;
	private CustomAction mCustomAction;
    /**
     * Each listener is optional. When set, the removing and replacing listeners decide through a
     * callback whether the adapter applies the change.
     */
    private ItemClickedListener mItemClickedListener;
	private ItemAddingListener mItemAddingListener;
	private ItemRemovingListener mItemRemovingListener;
	private ItemReplacingListener mItemReplacingListener;
    private ItemsReplacingListener mItemsReplacingListener;

	public TagGridView(Context ctx) {
		super(ctx);
		init();
	}

	public TagGridView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init();
	}

	/**
	 * Both constructors call this, so the adapter exists before any setter is used. With no data
	 * and EDIT_TYPE_ALL, the adapter starts out holding only the Add marker.
	 */
	private void init() {
		// 无需默认的Selector效果。
		setSelector(new ColorDrawable(0));

		setAdapter(new TagGridAdapter(getContext(), getNumColumns()));

		// Taps on marker cells start an action or enter remove state. A tap on a Normal item
		// removes it in remove state, and otherwise is reported to mItemClickedListener.
		setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final TagGridAdapter adapter = (TagGridAdapter) getAdapter();
                final TagGridItem item = adapter.getItem(position);

                if (item.getTagType() == TagGridItem.TagType.Add) { // 如果是添加按钮。
                    if (mAddAction != null) {
                        mAddAction.doTagGridAddAction(TagGridView.this);
                    } else {
                        // Without an AddAction, the Add marker only shows a short toast, so
                        // callers that allow EDIT_TYPE_ADD should also call setAddAction.
                        Toast.makeText(getContext(), "AddAction should be set by setAddAction", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTagType() == TagGridItem.TagType.Remove) { // 如果是移除按钮，进入移除状态。
                    adapter.changeToRemoveState();
                } else if (item.getTagType() == TagGridItem.TagType.Custom) { // 如果是自定义按钮。
                    if (mCustomAction != null) {
                        mCustomAction.doTagGridCustomAction(TagGridView.this);
                    }
                } else if (item.getTagType() == TagGridItem.TagType.Normal) { // 如果是常规按钮。
                    if (adapter.isRemoveState()) { // 如果是在移除状态。
                        if (mItemRemovingListener != null) { // 如果允许使用移除监听器。
                            // The item goes only if the listener passes true to the callback.
                            // removeItem then drops it without a backup, so getChangedItems will
                            // not list it as Removed.
                            mItemRemovingListener.onTagItemRemoving(getGrid(), item, new ItemChangingCallback() {
                                @Override
                                public void onTagItemChangeCallback(boolean isChange) {
                                    if (isChange) {
                                        adapter.removeItem(item);
                                    }
                                }
                            });
                        } else { // 否则直接移除Item，并对未改变的Item做备份。
                            adapter.removeItemAndBackup(item);
                        }
                    } else { // 非移除状态时，才回调Item点击。
                        if (mItemClickedListener != null) {
                            mItemClickedListener.onTagItemClicked(TagGridView.this, item);
                        }
                    }
                } else if (item.getTagType() == TagGridItem.TagType.Replace) {
                    if (mReplaceAction != null) {
                        mReplaceAction.doTagGridReplaceAction(TagGridView.this);
                    }
                }
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) { // 这个move用作禁止TagGrid中的GridView进行滑动，或者导致其它组件滑动。
			// Returning true consumes the move without calling super, so neither the grid nor its
			// children see drags; DOWN and UP still reach super, so taps keep working.
			return true;
		}

		// 如果是移除状态，则点击空白区域后退出移除状态。
		if (pointToPosition((int) ev.getX(), (int) ev.getY()) == -1 && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The event still goes on to super below, so leaving remove state here does not
			// swallow the tap.
			final TagGridAdapter adapter = ((TagGridAdapter) getAdapter());
			if (adapter.isRemoveState()) {
				adapter.changeToNormalState();
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setItemPopulation(ItemPopulation population) {
		((TagGridAdapter) getAdapter()).setItemPopulation(population);
	}

    public void setMaxCount(int count) {
        ((TagGridAdapter) getAdapter()).setMaxCount(count);
    }

    public void setEditable(int type) {
        ((TagGridAdapter) getAdapter()).setEditable(type);
    }

    public void cancelEditable(int type) {
        ((TagGridAdapter) getAdapter()).cancelEditable(type);
    }

	public void setItems(List<TagGridItem> itemList) {
		((TagGridAdapter) getAdapter()).setItems(itemList);
	}

	/**
	 * The change goes through mItemReplacingListener when one is set, so the grid may stay
	 * unchanged until its callback runs.
	 */
	public void replaceItem(TagGridItem item) {
		((TagGridAdapter) getAdapter()).replaceItem(this, item, mItemReplacingListener);
	}

	/**
	 * The change goes through mItemsReplacingListener when one is set, and waits for its callback
	 * in the same way.
	 */
	public void replaceItems(List<TagGridItem> itemList) {
		((TagGridAdapter) getAdapter()).replaceItems(this, itemList, mItemsReplacingListener);
	}

	public void resetItems() {
		((TagGridAdapter) getAdapter()).resetItems();
	}
	
	public List<TagGridItem> getItems() {
		return ((TagGridAdapter) getAdapter()).getItems();
	}

	public List<TagGridItem> getChangedItems() {
		return ((TagGridAdapter) getAdapter()).getChangedItems();
	}

	public List<TagGridItem> getAllItems() {
		return ((TagGridAdapter) getAdapter()).getAllItems();
	}

	/**
	 * 使用WRAP_CONTENT开启最小高度自适应，并禁止GridView进行滑动。
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Integer.MAX_VALUE >> 2 is 536870911, which fits the 30-bit size field of a MeasureSpec
	    // (the top two bits hold the mode); with AT_MOST, the GridView measures every row and
	    // takes its full content height.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST); // 第一个值并不一定准确，但是能保证不需要滑动即可。
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Passed to listeners. Calling it with true applies the pending change; passing false or never
	 * calling it leaves the grid as it is. It may be called after the listener returns, because
	 * the adapter reads its list again at that time.
	 */
	public static interface ItemChangingCallback {
		public void onTagItemChangeCallback(boolean isChange);
	}

	public static interface ItemClickedListener {
        public void onTagItemClicked(TagGridView grid, final TagGridItem item);
	}

	public static interface ItemAddingListener {
		public void onTagItemAdding(TagGridView grid, TagGridItem newItem, ItemChangingCallback callback);
	}

	public static interface ItemRemovingListener {
		public void onTagItemRemoving(TagGridView grid, TagGridItem removedItem, ItemChangingCallback callback);
	}

	public static interface ItemReplacingListener {
		public void onTagItemReplacing(TagGridView grid, TagGridItem oldItem, TagGridItem newItem, ItemChangingCallback callback);
	}

	public static interface ItemsReplacingListener {
		public void onTagItemsReplacing(TagGridView grid, List<TagGridItem> newItemList, ItemChangingCallback callback);
	}

    public static interface AddAction {
        public void doTagGridAddAction(TagGridView grid);
    }

    public static interface ReplaceAction {
        public void doTagGridReplaceAction(TagGridView grid);
    }

    /**
     * getCustomActionIconRes is read each time the custom cell is bound, so a CustomAction must be
     * set whenever EDIT_TYPE_CUSTOM is on and an ItemPopulation is present.
     */
    public static interface CustomAction {
        public void doTagGridCustomAction(TagGridView grid);

        public int getCustomActionIconRes();
    }

	/**
	 * getTagGridItemView runs only when the grid has no view to recycle. The show methods then
	 * restyle the same view for whatever item now sits at that position, so each must set every
	 * property the others may change.
	 */
	public static interface ItemPopulation {
		public View getTagGridItemView(Context context, int position);

		public void showAsTagGridAddItem(Context ctx, View itemView, int position);

		public void showAsTagGridRemoveItem(Context ctx, View itemView, int position);

		public void showAsTagGridChangeItem(Context ctx, View itemView, int position);

		public void showAsActionTagGridItem(Context ctx, View itemView, int position, int actionIconRes);

		/**
		 * onEditState is true only in remove state and only for removable items.
		 */
		public void showTagGridItemData(Context ctx, View itemView, TagGridItem item, boolean onEditState, int position);
	}

    /**
     * TagGridItem一共有五种TagType，区分每项种类，使其可以改变Item的样式。
     *
     * 1. Normal Item 常规条目。并非特殊条目，符合通常的使用风格。 2. Add Item
     * ADD功能的焦点条目，使用多个TAG作为Grid的数据分界线。 3. Remove Item 移除Item的入口。 4.
     * Replace Item 修改Item的入口。 5. Custom Item 自定义操作的入口。
     *
     */
    public static class TagGridItem {

		public static enum TagType {
			Normal, 	// 常规数据项。
			Add, 		// 添加项，防止误加，在最大数之前，唯一。
			Remove,		// 移除项，防止误删，在最大数之前，唯一。
			Replace,	// 替换项，防止误更改，在最大数之前，唯一。
            Custom      // 自定义项，在最大数之前唯一。
		}

		public static enum ChangeType {
			New, 		// 标识为新加项，在保存时新加。移除项将在最后被删除。
			Removed, 	// 在目前的gridview中被删除的项，最后保存中被删除。
			Unchanged 	// 未被改变的项，保存时不进行处理。
		}

		private TagType tagType;
		private Object data;
		private boolean removable = true;
		/**
		 * Every item starts Unchanged. Shown code never sets New itself, so callers mark incoming
		 * items New; the adapter marks dropped items Removed.
		 */
		private ChangeType changeType = ChangeType.Unchanged;

		/**
		 * Marker items come from the TagType constructor and carry null data.
		 */
		private TagGridItem(TagType type, Object obj, boolean removable) {
			this.data = obj;
			this.tagType = type;
			this.removable = removable;
		}

		public TagGridItem(Object obj) {
			this(TagType.Normal, obj, true);
		}

		public TagGridItem(Object obj, boolean removable) {
			this(TagType.Normal, obj, removable);
		}

		public TagGridItem(TagType type) {
			this(type, null, true);
		}

        public TagType getTagType() {
            return tagType;
        }

		public ChangeType getChangeType() {
			return changeType;
		}

		public TagGridItem setChangeType(ChangeType changeType) {
			this.changeType = changeType;
			return this;
		}

		public Object getData() {
			return data;
		}

		public boolean isRemovable() {
			return removable;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (!(o instanceof TagGridItem)) {
				return false;
			}
			TagGridItem another = (TagGridItem) o;
			// Only two Normal items with equal data count as equal, so marker items match nothing,
			// not even themselves, and List.contains and List.remove find data items only. Normal
			// items need non-null data, because getData().equals is called on them.
			if (getTagType() == TagType.Normal && another.getTagType() == TagType.Normal && getData().equals(another.getData())) {
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			return String.format("TagGridItem (type = %s, data = %s)", tagType.name(), data);
		}
	}

	/**
	 * As an inner class, the adapter reads the view's mCustomAction. The first mDataCount entries
	 * of mItemList are data items, followed by markers in the order Replace, Add, Remove, Custom.
	 * mRemovedItemList keeps items that were dropped while still Unchanged.
	 */
	public class TagGridAdapter extends BaseAdapter {
		private Context mContext;
		private int mNumColumns;
		private boolean mRemoveState;
		private int mDataCount;
		private List<TagGridItem> mItemList = new ArrayList<TagGridItem>();
		private List<TagGridItem> mRemovedItemList = new ArrayList<TagGridItem>();
		private ItemPopulation mItemPopulation;
        private int mEditable = EDIT_TYPE_ALL;
        /**
         * Compared with the size of the whole list, markers included, not with mDataCount alone.
         */
        private int mMaxCount = Integer.MAX_VALUE;

		/**
		 * Field initializers run before this body, so populateData sees EDIT_TYPE_ALL and no data
		 * and appends only the Add marker.
		 */
		public TagGridAdapter(Context ctx, int numColumns) {
			this.mContext = ctx;
			this.mNumColumns = numColumns;
			populateData();
		}

        /**
         * tolerance is the index where the next marker belongs. A marker is appended only when the
         * list ends exactly at that index, and a wrong marker at a fixed index is overwritten.
         * Example: three removable data items with flags 7 give tolerance 3, so Replace is
         * skipped, Add is appended at index 3 and Remove at index 4.
         */
        private void populateData() {
            boolean hasRemovable = false;
            int tolerance = mDataCount; // 放入数据不改变时，可以有一个容差，使已经存在的标志不被移除。

            if (isEditable()) {
                // 如果允许替换标志，且当前仅有一个数据时，那么可以显示替换标志。
                if (canReplace() && tolerance == 1) {
                    // Example: the list [d] becomes [d, Replace], and tolerance rises to 2 so that
                    // the next marker goes at index 2.
                    if (mItemList.size() == tolerance) {
                        mItemList.add(new TagGridItem(TagGridItem.TagType.Replace));
                    } else {
                        // Index 1 is the Replace slot whenever exactly one data item exists, so
                        // whatever marker sits there is swapped out.
                        if (mItemList.get(1).getTagType() != TagGridItem.TagType.Replace) {
                            mItemList.remove(1);
                            mItemList.add(1, new TagGridItem(TagGridItem.TagType.Replace));
                        }
                    }
                    tolerance++;
                }

                // 如果允许添加，而且条数不超过最大值，尝试添加标志。
                if (canAdd() && mItemList.size() < mMaxCount) {
                    // tolerance advances even when the Add marker is already in place, so later
                    // markers keep their slots.
                    if (mItemList.size() == tolerance) { // 没有添加过Add标志，尝试添加新的。
                        mItemList.add(new TagGridItem(TagGridItem.TagType.Add));
                    }
                    tolerance++;
                }

                // 如果允许移除呢，并且有允许被移除的按钮，尝试添加移除标志。
                hasRemovable = hasRemovableItem();
                // The Remove marker is only added when it is the next missing slot. If no
                // removable item remains, the last entry is dropped; when that is the Custom
                // marker, the Custom step below puts it in the Remove marker's place.
                if (hasRemovable && mItemList.size() == tolerance) {
                    mItemList.add(new TagGridItem(TagGridItem.TagType.Remove));
                    tolerance++;
                } else if (!hasRemovable && mItemList.size() > tolerance) {
                    mItemList.remove(mItemList.size() - 1); // 尝试移除最后一个Remove标志。放在最后，可保住容差。
                }

                // 如果允许自定义项，尝试将自定义项添加在替换之后。
                if (canCustom()) {
                    // With no data, this places Custom at index 0, or at index 1 after Add.
                    if (mItemList.size() == tolerance) {
                        mItemList.add(new TagGridItem(TagGridItem.TagType.Custom));
                    } else {
                        if (mItemList.get(tolerance).getTagType() != TagGridItem.TagType.Custom) {
                            mItemList.remove(tolerance);
                            mItemList.add(tolerance, new TagGridItem(TagGridItem.TagType.Custom));
                        }
                    }
                }
            } else {
                // With every flag cleared, all markers are trimmed and only the leading data items
                // remain.
                while (mItemList.size() > mDataCount) {
                    mItemList.remove(mItemList.size() - 1);
                }
            }
        }

        /**
         * Only stored. The markers change at the next call that runs populateData, such as
         * setItems.
         */
        public void setMaxCount(int count) {
            mMaxCount = count;
        }

        public void setEditable(int type) {
            // Replaces all flags at once. Like setMaxCount, it neither rebuilds the markers nor
            // refreshes the grid.
            mEditable = type;
        }

        public void cancelEditable(int type) {
            // Acts only if at least one given bit is set. Example: with flags 7,
            // cancelEditable(EDIT_TYPE_REPLACE) leaves 3, then populateData runs and the grid
            // refreshes.
            if ((mEditable & type) > 0) {
                mEditable &= ~type;
                populateData();
                notifyDataSetChanged();
            }
        }

        public boolean isEditable() {
            // True when any flag is set.
            return mEditable > 0;
        }

        public boolean canAdd() {
            return (mEditable & EDIT_TYPE_ADD) > 0;
        }

        public boolean canRemove() {
            return (mEditable & EDIT_TYPE_REMOVE) > 0;
        }

        public boolean canReplace() {
            return (mEditable & EDIT_TYPE_REPLACE) > 0;
        }

        public boolean canCustom() {
            return (mEditable & EDIT_TYPE_CUSTOM) > 0;
        }

		private boolean hasRemovableItem() {
			// No data, or a cleared remove flag, gives false. Otherwise, one removable Normal item
			// is enough.
			if (mDataCount == 0) {
				return false;
			}

            if (!canRemove()) {
                return false;
            }

            for (TagGridItem item : mItemList) {
                if (item.getTagType() == TagGridItem.TagType.Normal && item.isRemovable()) {
                    return true;
                }
            }

			return false;
		}

		@Override
		public int getCount() {
			// The count includes marker cells as well as data items.
			return mItemList.size();
		}

		@Override
		public TagGridItem getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so ids shift when items are inserted or removed.
			return position;
		}

		/**
		 * 视图类型有两种：设置了ItemPopulation时为0，否则为1。
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The separate type keeps blank Views made while no population was set from being
			// passed back as convertView once one is set.
			if (mItemPopulation == null) {
				return 1;
			} else {
				return 0;
			}
		}

		/**
		 * 按条目的TagType，交由ItemPopulation显示常规项、添加项、移除项、替换项或自定义项。
		 * 未设置ItemPopulation时返回空白View。
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (mItemPopulation == null) {
				return new View(mContext);
			}
			if (convertView == null) {
				convertView = mItemPopulation.getTagGridItemView(mContext, position);
			}

			TagGridItem item = mItemList.get(position);
			if (item.getTagType() == TagGridItem.TagType.Add) {
				// In remove state, the Add and Remove markers are hidden but keep their cells, so
				// the data items do not shift position.
				if (mRemoveState) {
					convertView.setVisibility(View.INVISIBLE);
				} else {
					convertView.setVisibility(View.VISIBLE);
					mItemPopulation.showAsTagGridAddItem(mContext, convertView, position);
				}
			} else if (item.getTagType() == TagGridItem.TagType.Remove) {
				if (mRemoveState) {
					convertView.setVisibility(View.INVISIBLE);
				} else {
					convertView.setVisibility(View.VISIBLE);
					mItemPopulation.showAsTagGridRemoveItem(mContext, convertView, position);
				}
            } else if (item.getTagType() == TagGridItem.TagType.Custom) {
                convertView.setVisibility(View.VISIBLE);
                // Throws if no CustomAction has been set on the grid.
                mItemPopulation.showAsActionTagGridItem(mContext, convertView, position, mCustomAction.getCustomActionIconRes());
			} else if (item.getTagType() == TagGridItem.TagType.Normal) {
				convertView.setVisibility(View.VISIBLE);
				mItemPopulation.showTagGridItemData(mContext, convertView, item, mRemoveState && item.isRemovable(), position);
			} else if (item.getTagType() == TagGridItem.TagType.Replace) {
				convertView.setVisibility(View.VISIBLE);
				mItemPopulation.showAsTagGridChangeItem(mContext, convertView, position);
			} else {
				convertView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * 替换单项。移除首个常规项后，将新项放在首位；设置了替换监听器时，由回调完成替换。
		 */
        public void replaceItem(final TagGridView grid, final TagGridItem item, final ItemReplacingListener replacingListener) {
            if (replacingListener == null) {
                // The previous first data item, if any, is dropped. If it was Unchanged, it is
                // marked Removed and backed up so getChangedItems reports it.
                if (mItemList.size() > 0 && mItemList.get(0).getTagType() == TagGridItem.TagType.Normal) {
                    if (mItemList.get(0).getChangeType() == TagGridItem.ChangeType.Unchanged) {
                        mItemList.get(0).setChangeType(TagGridItem.ChangeType.Removed);
                        mRemovedItemList.add(mItemList.get(0));
                    }
                    mItemList.remove(0);
                }
                // The new item always goes to index 0 and mDataCount becomes 1, so afterwards the
                // grid counts one data item and populateData puts Replace at index 1.
                mItemList.add(0, item);
                mDataCount = 1;
                populateData();
                notifyDataSetChanged();
            } else {
                // The listener gets null as the old item when index 0 holds no data item, for
                // example when only markers are present.
                TagGridItem removingItem = null;
                if (mItemList.size() > 0 && mItemList.get(0).getTagType() == TagGridItem.TagType.Normal) {
                    removingItem = mItemList.get(0);
                }
                replacingListener.onTagItemReplacing(grid, removingItem, item, new ItemChangingCallback() {
					@Override
					public void onTagItemChangeCallback(boolean isChange) {
						if (isChange) {
							// Checked again because the list may have changed before the callback
							// ran. Unlike the direct path, the replaced item is not backed up as
							// Removed.
							if (mItemList.size() > 0 && mItemList.get(0).getTagType() == TagGridItem.TagType.Normal) {
								mItemList.remove(0);
							}
                            mItemList.add(0, item);
                            mDataCount = 1;
							populateData();
							notifyDataSetChanged();
						}
					}
				});
            }
        }

	    /**
	     * 替换多项一组。设置了替换监听器时，由回调完成替换。
	     */
        public void replaceItems(final TagGridView grid, final List<TagGridItem> itemList, final ItemsReplacingListener replacingListener) {
            if (replacingListener == null) {
                // Every Normal item is dropped, and Unchanged ones are backed up, while markers
                // stay at the end. The new items then go in front, and populateData realigns the
                // markers after them.
                Iterator<TagGridItem> iter = mItemList.iterator();
                while (iter.hasNext()) {
                    TagGridItem item = iter.next();
                    if (item.getTagType() == TagGridItem.TagType.Normal) {
                        if (item.getChangeType() == TagGridItem.ChangeType.Unchanged) {
                            item.setChangeType(TagGridItem.ChangeType.Removed);
                            mRemovedItemList.add(item);
                        }
                        iter.remove();
                    }
                }

                mItemList.addAll(0, itemList);
                mDataCount = itemList.size();
                populateData();
                notifyDataSetChanged();
            } else {
                // 从原始结构上，添加New条目，标为Removed条目。
                final List<TagGridItem> changeList = new ArrayList<TagGridItem>();
                // changeList holds incoming items not already present (matched by data), then
                // every current Normal item. Items missing from itemList are passed as Removed
                // copies, so a refusal leaves the grid's items as they were, and the listener
                // tells them apart by ChangeType. Callers should mark incoming items
                // New, because only New is reset to Unchanged below.
                for (TagGridItem newItem : itemList) {
                    if (!mItemList.contains(newItem)) {
                        changeList.add(newItem);
                    }
                }
                for (TagGridItem removeItem : mItemList) {
                    if (removeItem.getTagType() == TagGridItem.TagType.Normal) {
                        if (!itemList.contains(removeItem)) {
                            removeItem = new TagGridItem(removeItem.getData(), removeItem.isRemovable()).setChangeType(TagGridItem.ChangeType.Removed);
                        }
                        changeList.add(removeItem);
                    }
                }
                replacingListener.onTagItemsReplacing(grid, changeList, new ItemChangingCallback() {
					@Override
					public void onTagItemChangeCallback(boolean isChange) {
						if (isChange) { // True表示新项进行保存，恢复为未改变状态，移除项直接删除。
							Iterator<TagGridItem> iter = changeList.iterator();
							while (iter.hasNext()) {
								TagGridItem item = iter.next();
								if (item.getChangeType() == TagGridItem.ChangeType.Removed) {
									iter.remove();
								} else if (item.getChangeType() == TagGridItem.ChangeType.New) {
									item.setChangeType(TagGridItem.ChangeType.Unchanged);
								}
							}

							// The markers are cleared along with the old entries, and populateData
							// rebuilds them. Entries marked Removed are discarded rather than
							// added to mRemovedItemList, so getChangedItems does not report them.
							mItemList.clear();
							mItemList.addAll(changeList);
							mDataCount = changeList.size();
                            populateData();
							notifyDataSetChanged();
						}
					}
				});
            }
        }

        public void removeItemAndBackup(TagGridItem item) {
            // A New item, or one already marked Removed, is dropped without a backup.
            if (item.getChangeType() == TagGridItem.ChangeType.Unchanged) { // 只有未改变项，才能做有价值的备份，否则这个备份无意义。
                item.setChangeType(TagGridItem.ChangeType.Removed);
                mRemovedItemList.add(item);
            }
            removeItem(item);
        }

		public void removeItem(TagGridItem item) {
			// 直接移除，不做备份。
			mItemList.remove(item);
            mDataCount--;

            if (mDataCount == 0) { // 最后一个Item被移除后，取消移除状态。
                changeToNormalState();
            }

            populateData();
			notifyDataSetChanged();
		}

		public void resetItems() {
			// Change tracking starts over. With no data, populateData adds only the Add marker
			// (when allowed and under mMaxCount) and Custom if it is enabled.
			mItemList.clear();
			mRemovedItemList.clear();
            mDataCount = 0;
            populateData();
			notifyDataSetChanged();
		}

		public void setItems(List<TagGridItem> itemList) {
			// Clearing the backups makes the given items the new baseline for change tracking.
			// Markers in the old list are dropped and rebuilt.
			mItemList.clear();
			mItemList.addAll(itemList);
			mRemovedItemList.clear();
            mDataCount = itemList.size();
            populateData();
			notifyDataSetChanged();
		}

		public void changeToRemoveState() {
		    if (!canRemove()) { // 无法移除时，禁止进入移除状态。
                return;
            }

			if (mDataCount < 1) { // 没有数据时，不能进行移除。
				return;
			}

			if (mRemoveState) { // 已经在移除状态，不需要再次转换。
				return;
			}

			// Only the redraw changes here. Taps on data items are routed by isRemoveState, and
			// getView hides the Add and Remove markers.
			mRemoveState = true;
			notifyDataSetChanged();
		}

		public void changeToNormalState() {
			if (!mRemoveState) {
				return;
			}

			mRemoveState = false;
			notifyDataSetChanged();
		}

		/**
		 * 只获取当前条目。
		 */
		public List<TagGridItem> getItems() {
			// The list is new, but it holds the adapter's own item objects, so changing their
			// ChangeType affects the adapter.
			List<TagGridItem> itemList = new ArrayList<TagGridItem>();
			for (TagGridItem item : mItemList) {
				if (item.getTagType() == TagGridItem.TagType.Normal) {
					itemList.add(item);
				}
			}
			return itemList;
		}

		/**
		 * 获取由当前Adapter处理过后，产生的结果：New项与Removed项。
		 */
		public List<TagGridItem> getChangedItems() {
            // Calling this can change state, because getAllItems(boolean) may reset items and drop
            // backups.
            return getAllItems(false);
        }

        /**
         * 全量返回，相对于变量，则是非全。
         */
        public List<TagGridItem> getAllItems() {
            return getAllItems(true);
        }

        public List<TagGridItem> getAllItems(boolean hasUnchanged) {
            // 该方法中加入了对于Removed的纠错机制，将Removed标脏后，若继续利用New添加，则标记为未修改。
            List<TagGridItem> itemList = new ArrayList<TagGridItem>();
            for (TagGridItem item : mItemList) {
                if (item.getTagType() == TagGridItem.TagType.Normal) {
                    // Example: an Unchanged item with data a is removed and backed up, then a New
                    // item with data a is added. This loop resets the new item to Unchanged and
                    // drops the backup, so getChangedItems lists neither.
                    if (item.getChangeType() == TagGridItem.ChangeType.New && mRemovedItemList.size() > 0) {
                        // 判断曾经被移除的Item，是否与当前New的Item重复，若重复，则将曾经被移除的Item去掉。
                        Iterator<TagGridItem> iter = mRemovedItemList.iterator();
                        while (iter.hasNext()) {
                            TagGridItem exist = iter.next();
                            if (exist.getData().equals(item.getData())) {
                                item.setChangeType(TagGridItem.ChangeType.Unchanged);
                                iter.remove();
                            }
                        }
                    }
                    // With hasUnchanged false, only New items pass this check.
                    if (!hasUnchanged && item.getChangeType() != TagGridItem.ChangeType.New) {
                        continue;
                    }
                    itemList.add(item);
                }
            }

            // The backups always follow the data items in the result.
            itemList.addAll(mRemovedItemList);

            return itemList;
        }

		public boolean isRemoveState() {
			return mRemoveState;
		}

		public void setItemPopulation(ItemPopulation ip) {
			// Not followed by notifyDataSetChanged, so cells already drawn keep their old views
			// until the next refresh.
			this.mItemPopulation = ip;
		}
	}

	private TagGridView getGrid() {
		// Lets the anonymous callbacks in init pass the grid to listeners.
		return this;
	}

	public void setItemClickedListener(ItemClickedListener l) {
	    this.mItemClickedListener = l;
	}

	public void setItemAddingListener(ItemAddingListener l) {
		this.mItemAddingListener = l;
	}

	/**
	 * When set, tapping a data item in remove state waits for this listener's callback instead of
	 * removing and backing it up at once.
	 */
	public void setItemRemovingListener(ItemRemovingListener l) {
		this.mItemRemovingListener = l;
	}

	/**
	 * replaceItem reads this at call time, so setting it affects only later calls.
	 */
	public void setItemReplacingListener(ItemReplacingListener l) {
		this.mItemReplacingListener = l;
	}

	public void setItemsReplacingListener(ItemsReplacingListener l) {
		this.mItemsReplacingListener = l;
	}

    public void setAddAction(AddAction a) {
        this.mAddAction = a;
    }

    public void setReplaceAction(ReplaceAction a) {
        this.mReplaceAction = a;
    }

    /**
     * Set this before enabling EDIT_TYPE_CUSTOM, because the adapter reads the icon from it when
     * binding the custom cell.
     */
    public void setCustomAction(CustomAction a) {
        this.mCustomAction = a;
    }
}
